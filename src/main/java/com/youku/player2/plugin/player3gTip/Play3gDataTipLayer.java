/*
 * Lazily inflated overlay that shows one line of text about cellular data use. The presenter
 * supplies the text and whether the player is full screen, and the layer shifts itself to match.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;

public class Play3gDataTipLayer extends LazyInflatedView implements Play3gDataTipView {

    private Play3gDataTipPresenter presenter;
    private LinearLayout layout;
    private TextView textView;
    /**
     * Downward shift used in full-screen mode, read once in the constructor from a dimension
     * resource.
     */
    private float translationOffset;

    @Override
    public void setPresenter(BasePresenter presenter) {
        setPresenter((Play3gDataTipPresenter) presenter);
    }

    public Play3gDataTipLayer(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.play_3g_data_tip);
        translationOffset = context.getResources().getDimension(R.dimen.fullscreen_dialog_btn_width);
    }

    public void setPresenter(Play3gDataTipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View rootView) {
        textView = (TextView) rootView.findViewById(R.id.tip_3g_data_text);
        layout = (LinearLayout) rootView.findViewById(R.id.tip_3g_data_layout);
    }

    @Override
    public void showContent(CharSequence content, boolean fullMode) {
        // The layout and text view are only looked up in onInflate, so inflating here guarantees
        // both are non-null before they are touched.
        if (!isInflated()) {
            inflate();
        }
        // The translation persists on the view, so the small-player case must reset it to 0 after
        // an earlier full-screen showing.
        if (fullMode) {
            layout.setTranslationY(translationOffset);
        } else {
            layout.setTranslationY(0);
        }

        textView.setText(content);
        show();
    }

}
