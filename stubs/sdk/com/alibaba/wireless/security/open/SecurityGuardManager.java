// Stand-in for the SecurityGuard client (com.alibaba.wireless.security.open). The secured key
// store is a device part this build doesn't have.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String key, String data, String authCode) {
                // Every call throws here, whereas SecurityGuard returns the data encrypted under
                // its stored key.
                throw new IllegalStateException("no secured key store in this build");
            }
        };
    }
}
