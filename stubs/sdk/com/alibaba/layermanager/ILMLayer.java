// Stand-in for LayerManager's layer (com.alibaba.layermanager): one named layer of the player's
// view stack and the container plugins put their views in.
package com.alibaba.layermanager;

public interface ILMLayer<T> {
    String getId();

    T getUIContainer();
}
