// Stand-in for LayerManager's bad-config exception (com.alibaba.layermanager.exception).
package com.alibaba.layermanager.exception;

public class LMLayerConfigException extends Exception {
    public LMLayerConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
