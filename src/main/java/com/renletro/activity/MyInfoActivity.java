/*
 * Lets the signed-in user edit their profile and send the changes to the server. After the base
 * class finishes loading, onCompleteLoadInstance clones the current user into mTempUser, and every
 * edit goes into that copy. OK sends the form through getHttpParamsUpdate and requestUpdate to
 * "UpdateMyInfo". On success, onReceiveUpdate copies the fields into the shared current user and
 * posts UpdateMyInfoEvent. Because this activity is itself registered on that bus, the post also
 * reaches onUpdateMyInfo. Whenever the signup status is 429, every way of leaving the screen first
 * opens the settings activity.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jjobes.slidedatetimepicker.EShowMode;
import com.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.enums.EGender;
import com.renletro.events.AppBus;
import com.renletro.events.UpdateMyInfoEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.User;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

  protected RadioGroup mRdoGGender;
  protected RadioButton mRdoBMan;
  protected RadioButton mRdoBWoman;
  protected View mVBtnBirthday;
  protected TextView mTvBirthday;
  protected EditText mEvNickName;
  protected EditText mEvRealName;
  protected EditText mEvPhoneNum;
  protected EditText mEvQQ;
  protected EditText mEvEmail;

  protected Button mBtnOK;
  protected Button mBtnCancel;

  /**
   * Working copy of the current user. Edits land here, so the shared user object changes only
   * after the server accepts the update.
   */
  protected User mTempUser;

  /**
   * Last request sent. It is cancelled before a new one starts and in onDestroy, so no callback
   * runs after the screen is gone.
   */
  protected OkHttpPostTask mHttpTask;
  protected SlideDateTimeListener mDateTimeListener = null;

  public static Intent intentWithParams(Context context) {
    return new Intent(context, MyInfoActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppBus.main.register(this);

    setTitle(R.string.my_main_info);

    mEvPhoneNum = (EditText) findViewById(R.id.ev_phone_num);
    mEvRealName = (EditText) findViewById(R.id.ev_name);
    mEvNickName = (EditText) findViewById(R.id.ev_nickname);
    mVBtnBirthday = findViewById(R.id.lay_cb_birthday);
    mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
    mRdoGGender = (RadioGroup) findViewById(R.id.rdog_gender);
    mRdoBMan = (RadioButton) findViewById(R.id.rdo_man);
    mRdoBWoman = (RadioButton) findViewById(R.id.rdo_woman);
    mEvEmail = (EditText) findViewById(R.id.ev_email);
    mEvQQ = (EditText) findViewById(R.id.ev_qq);
    mBtnOK = (Button) findViewById(R.id.btn_ok);
    mBtnCancel = (Button) findViewById(R.id.btn_cancel);

    // Gender is stored as an EGender ordinal, and a checked id other than the two buttons leaves
    // it unchanged.
    mRdoGGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rdo_man) {
          mTempUser.setGender(EGender.MAN.ordinal());
        } else if (checkedId == R.id.rdo_woman) {
          mTempUser.setGender(EGender.WOMAN.ordinal());
        }
      }
    });

    mDateTimeListener = new SlideDateTimeListener() {
      @Override
      public void onDateTimeSet(Date date) {
        // The time of day is zeroed, so the birthday is midnight of the picked day, matching the
        // date-only picker mode.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        mTempUser.setBirthday(date);
        updateViewBirthday();
      }

      @Override
      public void onDateTimeCancel() {
      }
    };

    mVBtnBirthday.setOnClickListener(this);
    mBtnOK.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
  }

  @Override
  protected void onCompleteLoadInstance(boolean isExist) {
    super.onCompleteLoadInstance(isExist);
    // Cloned, so unsaved edits never touch the user object that UserManager hands out elsewhere.
    mTempUser = (User) UserManager.getInstance().getCurrentUser().clone();
    // With signup status 429, the nickname field starts with the default chat name string instead
    // of the stored one.
    if (UserManager.getInstance().getSignupStatus() == 429) {
      mTempUser.setNickName(getString(R.string.chat_default_name));
    }
    updateViews();
  }

  @Override
  public void onClickActionBarLeft(View view) {
    // With signup status 429, leaving this screen also opens the settings activity before the base
    // handler runs.
    if(UserManager.getInstance().getSignupStatus() == 429) {
      gotoSettingActivity();
    }
    super.onClickActionBarLeft(view);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.lay_cb_birthday: {
        // The picker always opens on today's date, not on the user's saved birthday.
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(mDateTimeListener)
                .setInitialDate(new Date())
                .setShowMode(EShowMode.ONLY_DATE.ordinal())
                .build()
                .show();
        break;
      }
      case R.id.btn_ok: {
        requestUpdate();
        break;
      }
      case R.id.btn_cancel: {
        if(UserManager.getInstance().getSignupStatus() == 429) {
          gotoSettingActivity();
        }
        finish();
        break;
      }
    }
  }

  private void gotoSettingActivity() {
    startActivity(AYSetting.intentNewTask(MyInfoActivity.this));
  }

  @Override
  public void onBackPressed() {
    // Back goes through the action-bar handler, so the status-429 redirect applies to the hardware
    // back key too.
    onClickActionBarLeft(null);
  }

  @Override
  public void onDestroy() {
    if (mHttpTask != null) mHttpTask.doCancel();
    AppBus.main.unregister(this);
    super.onDestroy();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_my_info;
  }

  private void updateViews() {
    mEvPhoneNum.setText(mTempUser.getPhoneNum());
    mEvRealName.setText(mTempUser.getName());
    mEvNickName.setText(mTempUser.getNickName());
    mEvEmail.setText(mTempUser.getEmail());
    mEvQQ.setText(mTempUser.getQQ());
    updateViewBirthday();
    updateViewGender();
  }

  private void updateViewBirthday() {
    // A null birthday leaves the label as it was, with no placeholder written.
    if (mTempUser.getBirthday() != null) {
      mTvBirthday.setText(DateTimeUtils.DATE_FORMAT_CHINA_YMD.format(mTempUser.getBirthday()));
    }
  }

  private void updateViewGender() {
    // Any gender value other than the WOMAN ordinal checks the man button. Checking it fires the
    // group listener, so mTempUser's gender is rewritten to MAN: a stored value of 7 becomes MAN's
    // ordinal.
    if (mTempUser.getGender() == EGender.WOMAN.ordinal()) mRdoBWoman.setChecked(true);
    else mRdoBMan.setChecked(true);
  }

  @Subscribe
  public void onUpdateMyInfo(UpdateMyInfoEvent event) {
    // Reloading from the current user discards any unsaved edits on screen.
    mTempUser = (User) UserManager.getInstance().getCurrentUser().clone();
    updateViews();
  }

  /**
   * Returns null when the phone number or nickname fails MiscUtils.checkValidContentInfo; real
   * name, email and QQ are sent unchecked. The trimmed text is copied into mTempUser before the
   * JSON is built, so those values stay in the working copy even if the request later fails.
   * BirthDay is sent as an empty string when no birthday is set.
   */
  protected JSONObject getHttpParamsUpdate() {
    String sPhoneNum = mEvPhoneNum.getText().toString().trim();
    String sName = mEvRealName.getText().toString().trim();
    String sNickName = mEvNickName.getText().toString().trim();
    String sEmail = mEvEmail.getText().toString().trim();
    String sQQ = mEvQQ.getText().toString().trim();

    if (!MiscUtils.checkValidContentInfo(MyInfoActivity.this, sPhoneNum, R.string.phone_num)) {
      return null;
    }
    if (!MiscUtils.checkValidContentInfo(MyInfoActivity.this, sNickName, R.string.nickname)) {
      return null;
    }

    mTempUser.setPhoneNum(sPhoneNum);
    mTempUser.setName(sName);
    mTempUser.setNickName(sNickName);
    mTempUser.setEmail(sEmail);
    mTempUser.setQQ(sQQ);

    JSONObject jsonData = new JSONObject();
    try {
      jsonData.put("Name", mTempUser.getName());
      jsonData.put("NickName", mTempUser.getNickName());
      jsonData.put("Phone", mTempUser.getPhoneNum());
      jsonData.put("Email", mTempUser.getEmail());
      jsonData.put("QQ", mTempUser.getQQ());
      if (mTempUser.getBirthday() != null) {
        jsonData.put("BirthDay",
            DateTimeUtils.DATE_FORMAT_DASH_YMD.format(mTempUser.getBirthday()));
      } else {
        jsonData.put("BirthDay", "");
      }
      jsonData.put("Gender", mTempUser.getGender());
      jsonData.put("UserId", UserManager.getInstance().getCurrentUserId());
      jsonData.put("sn", UserManager.getInstance().getCurrentUserSN());
      return jsonData;
    } catch (JSONException e) {
      Log.e("YouTu", "MyInfoActivity::getHttpParamsUpdate() -> " + e.getMessage());
    }
    return null;
  }

  private void requestUpdate() {
    JSONObject params = getHttpParamsUpdate();
    // invalid input was already reported to the user
    if (params == null) {
      return;
    }
    // The whole JSON object travels as the text of a single form field named "data".
    FormBody body = new FormBody.Builder()
        .add("data", params.toString()).build();
    if (body != null) {
      if (mHttpTask != null) mHttpTask.doCancel();
      showLoader(true);
      mHttpTask = OkHttpPostTask.newInstance("UpdateMyInfo");
      mHttpTask.doRequest(this, body, new HttpCallListener() {
        @Override
        public void onReceived(String result) {
          // The loader is hidden before parsing, so it also disappears when the response is
          // invalid or throws.
          showLoader(false);

          try {
            boolean isSuccess = false;
            // A null from checkValidHttpResponse, or a nonzero errCode (whose errMsg is toasted),
            // leaves isSuccess false. A JSONException skips onReceiveUpdate entirely.
            JSONObject dataJson = MiscUtils.checkValidHttpResponse(MyInfoActivity.this, result);
            if (dataJson != null) {
              int errCode = dataJson.getInt("errCode");
              String errMsg = dataJson.getString("errMsg");
              if (errCode == 0) {
                isSuccess = true;
              } else {
                toShowToast(errMsg);
              }
            }
            onReceiveUpdate(isSuccess);
          } catch (JSONException e) {
            Log.e("YouTu", "MyInfoActivity::requestUpdate() -> " + e.getMessage());
          }
        }
      });
    }
  }

  /**
   * On success, writes each edited field into the shared current user, posts UpdateMyInfoEvent,
   * and closes after 500 ms. On failure the screen stays open unless the signup status is 429, in
   * which case it opens settings and closes.
   */
  private void onReceiveUpdate(boolean success) {
    if (success) {
      toShowToast(R.string.msg_update_my_info);
      User user = UserManager.getInstance().getCurrentUser();
      user.setPhoneNum(mTempUser.getPhoneNum());
      user.setName(mTempUser.getName());
      user.setNickName(mTempUser.getNickName());
      user.setBirthday(mTempUser.getBirthday());
      user.setGender(mTempUser.getGender());
      user.setEmail(mTempUser.getEmail());
      user.setQQ(mTempUser.getQQ());
      // The isBuyDianxin flag is copied from the clone as well, although nothing on this screen
      // edits it.
      user.setIsBuyDianxin(mTempUser.getmIsBuyDianxin());

      AppBus.main.post(new UpdateMyInfoEvent(success));

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if(UserManager.getInstance().getSignupStatus() == 429) {
            gotoSettingActivity();
          }
          finish();
        }
      }, 500);
    } else {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if(UserManager.getInstance().getSignupStatus() == 429) {
            gotoSettingActivity();
            finish();
          }
        }
      }, 500);
    }
  }

}
