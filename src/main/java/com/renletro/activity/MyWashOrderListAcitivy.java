/*
 * Lists the user's wash orders and lets them delete several at once. The action-bar right button
 * enters delete mode: it shows the cancel and delete controls and turns on sticky and delete in
 * the adapter. The adapter gets this activity as its IOnUpdateUI and calls onRefreshViewer, which
 * shows the selected count on the delete label. Delete leaves the mode and posts the selected ids
 * to "RemoveOrder". Only a zero errCode makes the adapter drop the removed rows, and the server's
 * errMsg is toasted either way.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.MyWashOrderListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadWashListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.manager.UserManager;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWashOrderListAcitivy extends BaseListWithStickyActivity implements IOnUpdateUI, View.OnClickListener {

  private static String TAG = "MyWashOrderListAcitivy";

  public static Intent intentWithParams(Context context) {
    return new Intent(context, MyWashOrderListAcitivy.class);
  }

  private MyWashOrderListAdapter mOrderListAdapter;
  private OkHttpPostTask mHttpTask;

  private View mControlGroup;
  private View mVCancel;
  private TextView mTvDelete;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppBus.main.register(this);
    setTitle(R.string.my_wash_order_list);
    setActionBarRightButton("", R.drawable.ease_mm_title_remove);
    enableActionBarRightButton();
    showStickyButton(false);

    getListView().setDivider(null);
    mOrderListAdapter = new MyWashOrderListAdapter(this, false, this);
    getListView().setAdapter(mOrderListAdapter);

    mControlGroup = findViewById(R.id.g_controls);
    mControlGroup.setVisibility(View.GONE);
    mVCancel = findViewById(R.id.v_cancel);
    mTvDelete = (TextView) findViewById(R.id.v_delete);
    mTvDelete.setText(String.format(getString(R.string.delete_format), 0));
    mVCancel.setOnClickListener(this);
    mTvDelete.setOnClickListener(this);
  }

  @Override
  protected void onCompleteLoadInstance(boolean isExist) {
    super.onCompleteLoadInstance(isExist);
    mOrderListAdapter.setRemainingData(true);
  }

  @Override
  public void onClickActionBarRight(View view) {
    // Does nothing when the list is empty or delete mode is already on.
    if(mOrderListAdapter.getRealCount() == 0) {
      return;
    }
    if (mControlGroup.getVisibility() == View.GONE) {
      mTvDelete.setText(String.format(getString(R.string.delete_format), 0));
      mControlGroup.setVisibility(View.VISIBLE);
      mOrderListAdapter.setHasSticky(true);
      mOrderListAdapter.setEnableDelete(true);
    }
  }

  @Override
  protected void onDestroy() {
    AppBus.main.unregister(this);
    super.onDestroy();
  }

  @Override
  protected void refreshLists() {
    // While delete mode is on, pull-to-refresh only stops the spinner and no reload takes place.
    if (mOrderListAdapter.getEnableDelete()) {
      swipeRefreshLayout.setRefreshing(false);
      return;
    }
    mOrderListAdapter.refresh();
  }

  @Subscribe
  public void onFinishLoadList(FinishLoadWashListEvent event) {
    swipeRefreshLayout.setRefreshing(false);
    showEmptyResults((mOrderListAdapter.getRealCount() == 0));
  }

  @Override
  public void onRefreshViewer() {
    // Keeps the delete label in step with the selection, for example a format filled with 3 after
    // three orders are ticked.
    mTvDelete.setText(String.format(getString(R.string.delete_format),
        mOrderListAdapter.getSelectedIds().size()));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.v_cancel: {
        // Cancel turns off delete mode and hides the controls without sending anything.
        mOrderListAdapter.setHasSticky(false);
        mOrderListAdapter.setEnableDelete(false);
        mControlGroup.setVisibility(View.GONE);
        break;
      }
      case R.id.v_delete: {
        mOrderListAdapter.setEnableDelete(false);
        mOrderListAdapter.setHasSticky(false);
        mControlGroup.setVisibility(View.GONE);

        requestDelete();
        break;
      }
    }
  }

  /**
   * RemoveIDs carries the ids as one comma-separated string, sent with the current user id and sn.
   */
  public JSONObject getHttpParams74(String ids) {
    JSONObject jsonData = new JSONObject();
    try {
      jsonData.put("UserId", UserManager.getInstance().getCurrentUserId());
      jsonData.put("sn", UserManager.getInstance().getCurrentUserSN());
      jsonData.put("RemoveIDs", ids);
      return jsonData;
    } catch (JSONException e) {
      Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
    }
    return null;
  }

  private void requestDelete() {
    // With nothing selected, a toast is shown and no request is sent. Delete mode has already been
    // left in onClick by this point.
    if (mOrderListAdapter.getSelectedIds().size() == 0) {
      toShowToast("请选择项目");
      return;
    }
    showLoader(true, false);
    // A selection of 12 and 34 gives "[12, 34]" here, and after the bracket strip below RemoveIDs
    // becomes "12, 34".
    String strIds = mOrderListAdapter.getSelectedIds().toString();
    // strip the surrounding brackets of the list's string form
    strIds = strIds.substring(1, strIds.length() - 1);
    FormBody body = new FormBody.Builder()
        .add("data", getHttpParams74(strIds).toString()).build();
    if (body != null) {
      if (mHttpTask != null) mHttpTask.doCancel();
      mHttpTask = OkHttpPostTask.newInstance("RemoveOrder");
      mHttpTask.doRequest(this, body, new HttpCallListener() {
        @Override
        public void onReceived(String result) {
          try {
            showLoader(false);
            JSONObject dataJson = MiscUtils.checkValidHttpResponse(MyWashOrderListAcitivy.this, result);
            // An invalid response ends the callback silently, since the loader was already hidden
            // above.
            if (dataJson == null) return;
            String errMsg = dataJson.getString("errMsg");
            int errCode = dataJson.getInt("errCode");
            if (errCode == 0) {
              // The adapter removes the deleted rows locally instead of reloading, and the empty
              // view is rechecked right after.
              mOrderListAdapter.refreshAfterDelete();
              showEmptyResults((mOrderListAdapter.getRealCount() == 0));
            }
            toShowToast(errMsg);
          } catch (JSONException e) {
            Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
          }
        }
      });
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ay_wash_car;
  }

}
