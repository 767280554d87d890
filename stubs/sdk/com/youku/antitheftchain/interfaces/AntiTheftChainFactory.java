// Stand-in for the anti-theft chain (com.youku.antitheftchain.interfaces, not in this tree). The
// ckey is signed by a native security library this build doesn't have: getCkey always fails.
package com.youku.antitheftchain.interfaces;

import com.youku.antitheftchain.exception.AntiTheftChainException;

public class AntiTheftChainFactory {
    public static AntiTheftChainFactory create() {
        return new AntiTheftChainFactory();
    }

    public String getCkey(AntiTheftChainRequest request) throws AntiTheftChainException {
        throw new AntiTheftChainException("no ckey signer in this build");
    }
}
