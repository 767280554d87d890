// Stand-in for the player SDK's inflate callback (com.youku.oneplayer.view, not in this tree).
package com.youku.oneplayer.view;

public interface OnInflateListener {
    void onInflate();
}
