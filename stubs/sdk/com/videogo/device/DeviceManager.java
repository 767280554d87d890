// Stand-in for the EZVIZ SDK's DeviceManager: checks a device password. A device that encrypts
// keeps MD5(MD5(password)), so a password is right when it hashes to that; one that does not
// accepts any non-empty password.
package com.videogo.device;

import com.videogo.exception.PPVClientException;
import com.videogo.util.MD5Util;

public class DeviceManager {
	public static final int ERROR_EMPTY_PASSWORD = 330001;
	public static final int ERROR_WRONG_PASSWORD = 330002;

	private static final DeviceManager INSTANCE = new DeviceManager();

	public static DeviceManager getInstance() {
		return INSTANCE;
	}

	public void validatePwdByPPV(DeviceInfoEx device, String password) throws PPVClientException {
		if (password == null || password.isEmpty()) {
			throw new PPVClientException("empty device password", ERROR_EMPTY_PASSWORD);
		}
		String kept = device.getEncryptPwd();
		if (kept != null && !kept.equals(MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
			throw new PPVClientException("wrong device password", ERROR_WRONG_PASSWORD);
		}
	}
}
