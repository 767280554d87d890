/*
 * Creates an identifier by hashing a 15-character timestamp, one random digit and the UTDevice id
 * with MD5 into lowercase hex.
 */
package com.youku.playerservice.util;

import android.content.Context;

import com.ut.device.UTDevice;
import com.youku.player.log.PlayerLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备相关辅助类
 *
 */
public class DeviceIdUtil {
    public static String sessionId;
    private static boolean initialized = false;
    public static Map<String, String> cache = new HashMap<>();

    public static String generateId(Context ctx) {
      // Calls within the same second differ only through the random digit.
      initialized = true;
      String timeStamp = currentTimeStamp();
      int randomDigit = randomDigit();
      String utdid = UTDevice.getUtdid(ctx);
      return md5( timeStamp + randomDigit + utdid);
    }

    /**
     * generate a random number below 10
     */
    public static int randomDigit() {
      // Math.random is in [0,1), so the result is 0 through 9.
      return (int) (Math.random() * 10);
    }

    /**
     * md5算法，返回小写十六进制字符串
     */
    public static String md5(String str) {
      String result = "";
      try {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(str.getBytes());
        byte b[] = md.digest();

        int i;

        StringBuffer buf = new StringBuffer();
        // Java bytes are signed, so -1 becomes 255 and prints ff, while 10 prints a and is padded
        // to 0a; 16 digest bytes give 32 characters.
        for (int offset = 0; offset < b.length; offset++) {
          i = b[offset];
          if (i < 0) i += 256;
          String resultTmp = Integer.toHexString(i);
          while (resultTmp.length() < 2) {
            resultTmp = "0" + resultTmp;
          }
          buf.append(resultTmp);
        }
        result = buf.toString(); // md32
      } catch (NoSuchAlgorithmException e) {
          PlayerLogger.errorTagThrowable("Util.md5()", e);
      }
      return result;
    }

    /**
     * 获取当前时间戳，格式为yyMMddhhmmss后接000
     */
    public static String currentTimeStamp() {
      // Stripping dashes, colons and the space leaves 14 digits. substring(2) drops the first two
      // year digits and 000 is appended, giving 15 characters; hh is the 12-hour clock.
      return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date())
          .replace("-", "").replace("-", "").replace(":", "").replace(":", "").replace(" ", "").substring(2) + "000";
    }
}
