// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.app.view): a stack of child layers, one shown at a time.
package com.yunos.tvhelper.ui.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LayerLayout extends FrameLayout {
    public LayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showOneLayer(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
