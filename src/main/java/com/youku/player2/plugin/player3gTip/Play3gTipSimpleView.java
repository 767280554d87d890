/*
 * Lazily inflated cellular tip with a continue button and a back button. Clicks go to the
 * presenter: continue passes the button label, and back calls exit. The label shows the estimated
 * traffic when it is positive and a default text otherwise, and each showing reports an exposure
 * with that label.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.plugin.player3gTip.cellular.Play3gTipPresenter;
import com.youku.player2.plugin.player3gTip.cellular.Play3gTipView;

public class Play3gTipSimpleView extends LazyInflatedView implements
        View.OnClickListener, Play3gTipView {

    private RelativeLayout watchLayout;
    private TextView watchText;
    private RelativeLayout smallTipLayout;
    private View backView;
    private Play3gTipPresenter presenter;

    /**
     * The presenter must be a Play3gTipPlugin; any other type fails the cast.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        setPresenter((Play3gTipPlugin) presenter);
    }

    public Play3gTipSimpleView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_overlay_3g_simple2);
    }

    public void setPresenter(Play3gTipPlugin presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View rootView) {
        // 消费点击，避免触摸事件穿透到下层视图
        rootView.setClickable(true);
        smallTipLayout = (RelativeLayout) rootView.findViewById(R.id.plugin_small_3g_tip);
        watchLayout = (RelativeLayout) rootView.findViewById(R.id.plugin_3g_tip_watch_layout);
        watchText = (TextView) rootView.findViewById(R.id.plugin_3g_tip_watch_txt);
        watchLayout.setOnClickListener(this);

        backView = rootView.findViewById(R.id.simple_3g_tip_back);
        backView.setClickable(true);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plugin_3g_tip_watch_layout) {
            if (watchText != null) {
                // The label passed on is whatever showTipWithTraffic last set: either the traffic
                // figure or the default text.
                presenter.onContinuePlay(watchText.getText().toString());
            }
        } else if (v.getId() == R.id.simple_3g_tip_back){
            presenter.exit();
        }
    }

    /**
     * A traffic value of 0 makes buildTrafficSpan return its default label.
     */
    @Override
    public void showTipDefault(boolean toContinuePlay) {
        showTipWithTraffic(0, -1, toContinuePlay);
    }

    @Override
    public void showTipWithTraffic(float traffic, int quality, boolean toContinuePlay) {
        // Uses views bound in onInflate, so show must have run first.
        watchLayout.setVisibility(View.VISIBLE);
        // For example, 2.5 gives an enlarged "2M" plus a suffix; 0 or less gives the default text.
        watchText.setText(Player3gUtil.buildTrafficSpan(traffic));
        presenter.trackCellularExposure(watchText.getText().toString(), null);
    }

    @Override
    public void showBackButton() {
        // backView exists only after inflation, and the isShow check keeps these calls from
        // touching it before the layer is shown.
        if(isShow())
            setVisibility(backView, View.VISIBLE);
    }

    @Override
    public void hideBackButton() {
        if(isShow())
            setVisibility(backView, View.GONE);
    }

    @Override
    public void setSmallTipBackground() {
        smallTipLayout.setBackgroundResource(R.drawable.player_small_loading_view_bg);
    }

    @Override
    public void show(){
        // Inflating first ensures onInflate has bound the fields before the base class shows the
        // layer.
        if (!isInflated) {
            inflate();
        }
        super.show();
    }

}
