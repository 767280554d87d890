// Stand-in for the player SDK's plugin view contract (com.youku.oneplayer.view, not in this tree).
package com.youku.oneplayer.view;

import android.view.View;

public interface BaseView<P extends BasePresenter> {
    View getView();

    boolean isInflated();

    void inflate();

    void show();

    void hide();

    void setPresenter(P presenter);
}
