// Stand-in for the player SDK's deferred layout (com.youku.oneplayer.view, not in this tree): a
// layout inflated only when its view is first needed.
package com.youku.oneplayer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewPlaceholder {
    private final Context context;
    private final int layoutId;

    public ViewPlaceholder(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public View inflate(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
