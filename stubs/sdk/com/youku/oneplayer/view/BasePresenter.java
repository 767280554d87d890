// Stand-in for the player SDK's presenter marker (com.youku.oneplayer.view, not in this tree):
// what drives a plugin view.
package com.youku.oneplayer.view;

public interface BasePresenter {
}
