// Stand-in for SecurityGuard's static data encryption component interface.
package com.alibaba.wireless.security.open.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data, String authCode);
}
