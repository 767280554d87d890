// Stand-in for LayerManager's missing-layer exception (com.alibaba.layermanager.exception).
package com.alibaba.layermanager.exception;

public class LMLayerDataSourceException extends Exception {
    public LMLayerDataSourceException(String message) {
        super(message);
    }
}
