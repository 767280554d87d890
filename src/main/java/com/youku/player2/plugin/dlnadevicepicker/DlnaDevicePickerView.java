/*
 * Shows a lazily inflated layer that lists DLNA devices to cast to, and hands the chosen device to
 * a DevicePickerPresenter. On first inflation, initUI wires the views and registers a connectivity
 * listener and a device listener. It also starts a searching indicator that times out after five
 * seconds. Each hidden-to-shown change runs updateModel, which fills mDevs from online and recent
 * devices on Wi-Fi, or switches to a tips layer otherwise, and then requests a search. When a
 * search completes, refreshData redraws the list. A tapped device that the DLNA module does not
 * list yet waits in mPendingDev until onDevOnline reports it. mDevs, mIsViewCreated and
 * mPendingDev are shared by the adapter, the item holder and the listeners.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.WifiUtil;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.widget.DividerItemDecoration;
import com.youku.player2.view.DlnaPopupItemView;
import com.youku.player2.view2.ViewAnimUtil;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.SupportApiBu;
import com.yunos.tvhelper.ui.app.view.LayerLayout;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.ui.bridge.mtop.MtopMemberSceneReq;
import com.yunos.tvhelper.ui.bridge.mtop.MtopMemberSceneResp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class DlnaDevicePickerView extends LazyInflatedView implements DevicePickerView {
    private static final String MTOP_SCENE_NAME = "play_tv";
    /**
     * Used as a delay in milliseconds, not as a message id: after 5000 ms, mSearchDevsRunalbe
     * swaps the searching title back to the refresh icon.
     */
    private static final int MSG_NODEVICE_TIMEOUT = 5000;

    DevicePickerPresenter mPresenter;
    FragmentActivity mActivity;

    /**
     * Set at the end of initUI. The item holder ignores taps until then, and refreshData
     * re-registers the connectivity listener only once this is true.
     */
    boolean mIsViewCreated = false;
    private LayerLayout mLayerView;
    private LinearLayout mTipsView;
    private TextView mFeedbackView, mProjTipsView, mTitleView, mWifiDeivceView, mWifiSettingView;
    TextView mSearchTitleView, mProjSenceView;
    ImageView mSearchIconView;

    /**
     * Routes clicks by view id. The Wi-Fi setting label only hides the layer, the refresh icon
     * starts a new search, and the scene label goes to handleProjSence. Other views given this
     * listener match no branch.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int vId = v.getId();
            if (vId == R.id.dlna_wifi_setting) {
                hide();
            } else if (vId == R.id.dlna_refresh_btn) {
                handleDeviceRefresh();
            } else if (vId == R.id.dlna_proj_sence) {
                handleProjSence();
            }
        }
    };

    /**
     * Backing list the adapter reads directly. updateModel rebuilds it, onDestroyView sets it to
     * null, and updateModel or onSearchDlnaCompleted recreate it when it is null.
     */
    List<Client> mDevs = new ArrayList<Client>();
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root is inflated with the application context. onBindViewHolder casts it to
            // DlnaPopupItemView, so the item layout's root must be that view type.
            ViewGroup itemView = (ViewGroup)LayoutInflater.from(LegoApp.ctx()).inflate(R.layout.full_func_dev_list_item, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            // The holder is its item's click listener, so it can resolve its own adapter position
            // when tapped.
            itemView.setOnClickListener(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Client data = mDevs.get(position);
            DlnaPopupItemView itemView = (DlnaPopupItemView)holder.itemView;
            itemView.setDev(data);
        }

        @Override
        public int getItemCount() {
            // Returns 0 after onDestroyView has nulled the list.
            return mDevs != null ? mDevs.size() : 0;
        }
    };

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(ViewGroup itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // The position is checked against the current list because a tap can arrive after
            // mDevs was cleared or rebuilt. getAdapterPosition returns -1 for an item being
            // removed. A tap before initUI finishes, or at a stale position, yields null.
            Client dev = (mIsViewCreated && (getAdapterPosition() >= 0) && (getAdapterPosition() < mDevs.size())) ? mDevs.get(getAdapterPosition()) : null;
            // A device is projected at once only if the DLNA module currently lists it. Otherwise
            // the device, possibly null, is remembered and a new search runs, so onDevOnline can
            // project it when it appears.
            if (dev != null && DlnaApiBu.api().devs().devs().contains(dev)) {
                mPresenter.projectToDevice(dev);
                hide();
            } else {
                mPendingDev = dev;
                handleDeviceRefresh();
            }
        }
    }

    final String tag() {
        return LogEx.tag(this);
    }

    public DlnaDevicePickerView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
        super(context, layerManager, layerName, R.layout.plugin_dlna_device);
        // Construction throws ClassCastException unless the context is a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Narrows the generic presenter to DevicePickerPresenter; any other presenter type throws
        // ClassCastException.
        setPresenter((DevicePickerPresenter)presenter);
    }

    @Override
    protected void onInflate(View inflatedView) {
        initUI(inflatedView);
    }

    private void initUI(View view) {
        mTitleView = (TextView)view.findViewById(R.id.dlna_dev_text);
        mLayerView = (LayerLayout)view.findViewById(R.id.dlna_layerlout);
        mFeedbackView = (TextView)view.findViewById(R.id.dlna_feedback_btn);
        mProjTipsView = (TextView)view.findViewById(R.id.dlna_proj_tips);
        mTipsView = (LinearLayout)view.findViewById(R.id.dlna_tips_view);
        mWifiDeivceView = (TextView)view.findViewById(R.id.wifi_no_device);
        mWifiSettingView = (TextView)view.findViewById(R.id.dlna_wifi_setting);
        mSearchTitleView = (TextView)view.findViewById(R.id.dlna_refresh_title);
        mSearchIconView = (ImageView)view.findViewById(R.id.dlna_refresh_btn);
        mProjSenceView = (TextView)view.findViewById(R.id.dlna_proj_sence);
        mProjTipsView.setOnClickListener(mOnClickListener);
        mFeedbackView.setOnClickListener(mOnClickListener);
        mWifiSettingView.setOnClickListener(mOnClickListener);
        mSearchIconView.setOnClickListener(mOnClickListener);
        mProjSenceView.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.device_picker_contaniner).setOnClickListener(mOnClickListener);

        RecyclerView devList = (RecyclerView)view.findViewById(R.id.dlna_dev_list);
        devList.setHasFixedSize(true);
        devList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        devList.setAdapter(mAdapter);
        DividerItemDecoration decorator = new DividerItemDecoration(this.getContext(), 1);
        devList.addItemDecoration(decorator);
        // Both listeners are registered once per inflation. hide unregisters only the connectivity
        // listener, while onDestroyView releases both.
        ConnectivityMgr.getInst().registerConnectivityListener(mConnListener);
        DlnaApiBu.api().devs().registerListener(mDevsListener);
        // Enters the searching state and arms its timeout. The search itself is requested later by
        // updateModel, which show calls when the connection is Wi-Fi.
        showDeviceRefresh();
        mIsViewCreated = true;
        // Returning true consumes every touch the root receives, and the layer hides when the
        // finger lifts.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hide();
                }
                return true;
            }
        });
    }

    /**
     * Shows the searching title, hides the refresh icon, asks for a search and posts the restore
     * runnable. Earlier posts are not removed here, so each call's restore fires 5000 ms after
     * that call.
     */
    final void handleDeviceRefresh() {
        if (mSearchTitleView.getVisibility() == View.INVISIBLE) {
            mSearchTitleView.setVisibility(View.VISIBLE);
        }

        mSearchIconView.setVisibility(View.INVISIBLE);
        DlnaApiBu.api().devs().search();
        LegoApp.handler().postDelayed(mSearchDevsRunalbe, MSG_NODEVICE_TIMEOUT);
    }

    /**
     * The tag holds the URI that mSenceListener stores from the first scene model. It is null
     * until a scene response succeeds.
     */
    final void handleProjSence() {
        String packageName = (String)mProjSenceView.getTag();
        if (StrUtil.isValidStr(packageName)) {
        }
    }

    private void showDeviceRefresh() {
        // Guards calls that arrive before initUI has bound these views.
        if (mSearchIconView == null || mSearchTitleView == null) {
            return;
        }

        if (mSearchTitleView.getVisibility() == View.INVISIBLE) {
            mSearchTitleView.setVisibility(View.VISIBLE);
        }

        mSearchIconView.setVisibility(View.INVISIBLE);
        LegoApp.handler().postDelayed(mSearchDevsRunalbe, MSG_NODEVICE_TIMEOUT);
    }

    /**
     * Runs when a search completes. It redraws the list from mDevs as it stands without reloading
     * it. It then re-registers the connectivity listener, which hide may have removed. On Wi-Fi it
     * restarts the searching indicator with a fresh timeout.
     */
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();

            if (mIsViewCreated) {
                ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
                ConnectivityMgr.getInst().registerConnectivityListener(mConnListener);
            }
        }
        if (ConnectivityMgr.getInst().getCurrentConnectivity() == ConnectivityMgr.ConnectivityType.WIFI) {
            // Drops every pending restore, so the one that showDeviceRefresh posts next is the
            // only timeout left.
            LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
            showDeviceRefresh();
        }
    }

    /**
     * Releases both listeners, the pending timeout and any scene request still in flight. Nulling
     * mDevs makes getItemCount return 0 until updateModel or onSearchDlnaCompleted recreate the
     * list.
     */
    public void onDestroyView() {
        ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
        LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
        DlnaApiBu.api().devs().unregisterListenerIf(mDevsListener);
        SupportApiBu.api().mtop().cancelReqIf(mSenceListener);
        mDevs = null;
    }

    public void onBack(final int fromStack) {
        LogEx.i("DevpickerFragment", "onBack:" + fromStack);
    }

    public void setPresenter(DevicePickerPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Rebuilds the list and the visible layer from the current connectivity type. Wi-Fi shows
     * online devices followed by recent ones, or the no-device layer naming the SSID when both are
     * empty. No network, or any other type, clears the list and shows layer 1 with the Wi-Fi
     * setting label.
     */
    final void updateModel() {
        ConnectivityMgr.ConnectivityType type = ConnectivityMgr.getInst().getCurrentConnectivity();
        LogEx.i(tag(), "conn type: " + type);
        if (mDevs == null) {
            mDevs = new ArrayList<Client>();
        }
        if (ConnectivityMgr.ConnectivityType.WIFI == type) {
            mDevs.clear();
            // The order of these two calls sets the display order: online devices first, then
            // recent ones.
            mDevs.addAll(DevsSort.getInst().onlineDevs());
            mDevs.addAll(DevsSort.getInst().recentDevs());
            if (mDevs.isEmpty()) {
                mWifiDeivceView.
                        setText(LegoApp.ctx().getString(
                                R.string.devs_title_wifi_nodev, WifiUtil.getSSID()));
                // Index 1 is the layer used whenever there is no list to show; index 0 is used
                // only with a non-empty Wi-Fi list.
                mLayerView.showOneLayer(1);
                mTipsView.setVisibility(View.VISIBLE);
                mFeedbackView.setVisibility(View.VISIBLE);
                mProjSenceView.setVisibility(View.GONE);
                mTitleView.setText(R.string.dlna_not_device_tishi);

            } else {
                mWifiDeivceView.
                        setText(LegoApp.ctx().getString(
                                R.string.devs_title_wifi, WifiUtil.getSSID()));
                mTitleView.setText(R.string.dlna_select_device);
                mLayerView.showOneLayer(0);
                // The adapter reads mDevs directly, so it is notified after the list has been
                // refilled.
                mAdapter.notifyDataSetChanged();
                mProjSenceView.setVisibility(View.VISIBLE);
            }
            mWifiSettingView.setVisibility(View.GONE);
        } else if (ConnectivityMgr.ConnectivityType.NONE == type){
            mWifiDeivceView.setText(R.string.devs_title_no_network);
            mLayerView.showOneLayer(1);
            mTipsView.setVisibility(View.GONE);
            mFeedbackView.setVisibility(View.GONE);
            mProjSenceView.setVisibility(View.VISIBLE);
            mWifiSettingView.setVisibility(View.VISIBLE);
            mDevs.clear();
        }else {
            mWifiDeivceView.setText(R.string.devs_title_mobile);
            mLayerView.showOneLayer(1);
            mTipsView.setVisibility(View.VISIBLE);
            mFeedbackView.setVisibility(View.GONE);
            mProjSenceView.setVisibility(View.VISIBLE);
            mWifiSettingView.setVisibility(View.VISIBLE);
            mDevs.clear();
        }

        // A search is requested only on Wi-Fi. Results come back through onSearchDlnaCompleted.
        if (ConnectivityMgr.ConnectivityType.WIFI == type) {
            DlnaApiBu.api().devs().search();
        }
    }


    /**
     * Sends a member-scene request for the play_tv scene, with every other field fixed. The reply
     * goes to mSenceListener, which puts the first model's title and URI on the scene label.
     */
    public void requestScence() {
        MtopMemberSceneReq req = new MtopMemberSceneReq();

        req.scene = MTOP_SCENE_NAME;
        req.device = "6";
        req.ytid = "0";
        req.videoId = "0";
        req.channel = "0";
        req.psid = "0";
        req.mediaId = "0";
        req.platform = "0";
        req.uid = "0";
        req.mediaType = "0";

        SupportApiBu.api().mtop().sendReq(req, MtopMemberSceneResp.class, mSenceListener);
    }

    /**
     * Timeout action that ends the searching state. It shows the refresh icon and hides the title;
     * the null check covers a run before the views are bound.
     */
    private Runnable mSearchDevsRunalbe = new Runnable() {
        @Override
        public void run() {
            if (mSearchIconView != null) {
                mSearchIconView.setVisibility(View.VISIBLE);
                mSearchTitleView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Device that was tapped while the DLNA module did not list it. onDevOnline clears it once a
     * matching device comes online.
     */
    Client mPendingDev;
    private DlnaPublic.IDlnaDevsListener mDevsListener = new DlnaPublic.IDlnaDevsListener() {
        @Override
        public void onSearchDlnaCompleted() {
            if (mDevs == null) {
                mDevs = new ArrayList<Client>();
            }
            refreshData();
            if (mDevs != null && mDevs.size() > 0) {
                LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
            }
        }

        @Override
        public void onSearchDlnaFaild() {
        }

        @Override
        public void onPlaySuccess() {
        }

        @Override
        public void onPlayFaile() {
        }

        @Override
        public void onPushVideoSuccess() {

        }

        @Override
        public void onDevOnline(Client dev) {
            // Matching uses Client.equals. On a match, the pending timeout is dropped, the device
            // is projected and the layer hides, just as a direct tap on a listed device would do.
            if (mPendingDev != null && mPendingDev.equals(dev)) {
                mPendingDev = null;
                LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
                mPresenter.projectToDevice(dev);
                hide();
            }
        }
    };

    private ConnectivityMgr.IConnectivityListener mConnListener = new ConnectivityMgr.IConnectivityListener() {
        @Override
        public void onConnectivityChanged(ConnectivityMgr.ConnectivityType fromType, ConnectivityMgr.ConnectivityType toType) {
            // Any change of connectivity type rebuilds the list and the shown layer.
            updateModel();
        }
    };

    private MtopPublic.IMtopListener<MtopMemberSceneResp> mSenceListener =
            new MtopPublic.IMtopListener<MtopMemberSceneResp>() {
                @Override
                public void onSucc(MtopMemberSceneResp reuslt) {
                    // Each level of the response is checked, so an empty or partial reply leaves
                    // the label and its tag unchanged.
                    if (reuslt != null
                            && reuslt.getResultModel() != null
                            && reuslt.getResultModel().getModels() != null
                            && reuslt.getResultModel().getModels().size() > 0) {

                        mProjSenceView.
                                setText(reuslt.getResultModel().getModels().get(0).getTitle());
                        // The URI is stored as the view's tag for handleProjSence to read.
                        mProjSenceView.setTag(reuslt.getResultModel().getModels().get(0).getUri());
                    }
                }

                @Override
                public void onFailed(MtopResponse response) {

                }
            };

    @Override
    public void show() {
        // Captured before super.show, so the model rebuild and fade-in run only on a
        // hidden-to-shown change and not on repeated show calls.
        boolean toShow = !isShow();
        super.show();
        if (toShow) {
            updateModel();
            ViewAnimUtil.fadeIn(mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        if (isInflated) {
            // The fade-out runs only if the root was visible before super.hide. Every hide of an
            // inflated view still drops the connectivity listener and the timeout.
            boolean toHide = (mInflatedView.getVisibility() == View.VISIBLE);
            super.hide();
            if (toHide) {
                ViewAnimUtil.fadeOut(mInflatedView, null);
            }

            ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
            LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
        }
    }
}
