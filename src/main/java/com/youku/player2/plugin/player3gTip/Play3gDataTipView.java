/*
 * Shows the tip's text; fullMode picks the full form over the short one.
 */
package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * The mobile-data tip: a line of text, short or full.
 */
public interface Play3gDataTipView extends BaseView<BasePresenter> {
    void showContent(CharSequence content, boolean fullMode);
}
