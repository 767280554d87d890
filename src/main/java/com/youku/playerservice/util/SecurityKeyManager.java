/*
 * Keeps process-wide static key state. A key index is read once from SharedPreferences and cached.
 * A six-digit random key is regenerated by encryptWithRandomKey and passed to the Security Guard
 * static data encryption component. getRandomKey returns the key from the latest
 * encryptWithRandomKey call, so read it before the next call.
 */
package com.youku.playerservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import java.security.SecureRandom;
import java.util.Random;

/**
 * ups密钥加密管理
 *
 */
public class SecurityKeyManager {
	public static final String TAG = "short";
	public static String randomKey = "123456";
	public static String latestKeyIndex = "";

	public static String getKeyIndex(Context paramContext){
		// Once a non-empty index is cached, preferences are not read again in this process; an
		// empty stored value leaves the cache empty, so the next call reads again.
		if(!TextUtils.isEmpty(latestKeyIndex)) {
			Log.d(TAG,"getKeyIndex latestKeyIndex:" + latestKeyIndex);
			return latestKeyIndex;
		}else {
			SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("KEY_INDEX",Context.MODE_PRIVATE);
			String keyIndex = localSharedPreferences.getString("key_index", "YOUR_KEY_INDEX");
			Log.d(TAG,"get latestKeyIndex:" + latestKeyIndex);
			latestKeyIndex = keyIndex;
			return keyIndex;
		}
	}

	/*
	 * 生成随机密钥-6个数字
	 */
	public static void generateRandomKey(){
		StringBuilder stringBuilder = new StringBuilder();
		Random mRandom = new SecureRandom();
		for(int i = 0;i < 6;i++){
			// Digits are appended as text, so leading zeros survive, e.g. 0, 4, 8 give 048.
			stringBuilder.append(mRandom.nextInt(10));
		}
		randomKey = stringBuilder.toString();
	}

	/*
	 * 获取随机密钥
	 */
	public static String getRandomKey(){
		return randomKey;
	}

	/*
	 * 生成新的随机密钥，并用它通过WSG加密
	 */
	public static String encryptWithRandomKey(Context ctx,String appKey,String aliasString){
		// Regenerating first keeps randomKey equal to the value just encrypted, even when
		// encryption fails.
		generateRandomKey();
		String safeEncryptData = encryptByWsg(ctx,randomKey,appKey,aliasString);
		return safeEncryptData;
	}

	public static String encryptByWsg(Context paramContext,String keySignType, String key, String aliasString){
		String encryptResult = "";
		try {
			SecurityGuardManager localSecurityGuardManager = SecurityGuardManager.getInstance(paramContext);
			IStaticDataEncryptComponent localIStaticDataEncryptComponent = localSecurityGuardManager.getStaticDataEncryptComp();
			encryptResult = localIStaticDataEncryptComponent.staticSafeEncrypt(16,key,keySignType, aliasString);
		} catch (Exception localException) {
			Log.d(TAG,"encryptRSAByWsg fail:" +localException.getMessage());
			localException.printStackTrace();
		}
		return encryptResult;
	}

}
