// Stand-in for the anti-theft chain's failure (com.youku.antitheftchain.exception, not in this
// tree).
package com.youku.antitheftchain.exception;

public class AntiTheftChainException extends Exception {
    public AntiTheftChainException(String message) {
        super(message);
    }
}
