/*
 * Lazily inflated tip view. onInflate looks up the text view and the content layout, and showText
 * shows the layer through the superclass before setting the text. ChangeQualityTipPlugin calls
 * showText from a runnable run through runOnUiThread.
 */
package com.youku.player2.plugin.changequalitytip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;

/**
 * 清晰度变化提示 UI
 */
public class QualityTipView extends LazyInflatedView {
    private static final String TAG = "byte";
    private TextView textView ;
    private ChangeQualityTipPlugin tipPlugin;
    private LinearLayout contentLayout;
    private View rootView;
    private float tipAlpha=0.0f;
    private boolean pendingShow = false;


    public QualityTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String mLayerId) {
        super(context,layerManager,mLayerId, R.layout.yp_plugin_changequality_tip);
    }

    public void setTipPlugin(ChangeQualityTipPlugin tipPlugin) {
        this.tipPlugin = tipPlugin;
    }

    @Override
    protected void onInflate(View inflatedView) {
        // The root is kept, and the child views are looked up once for each inflation.
        rootView=inflatedView;
        textView = (TextView) rootView.findViewById(R.id.functip_quality_text);
        contentLayout= (LinearLayout) rootView.findViewById(R.id.content_layout_quality);
    }

    /**
     * 显示清晰度变化提示UI
     */
    public void showText(CharSequence text) {
        // show is called before setText; textView is assigned only in onInflate, so the text can
        // be set only after inflation.
        super.show();
    textView.setText(text);
    }
}
