/*
 * Decides once per process, in the static initializer, whether UPS V2 is used and whether
 * compression is allowed. A marker file in /sdcard overrides the Orange config for the V2 switch.
 * Compression always comes from Orange and is narrowed by device memory on the first
 * shouldCompress call. isUseUpsV2 ignores its Context.
 */
package com.youku.playerservice.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLogger;

import java.io.File;

/**
 * UPS V2开关。<br>
 * 修改开关的方法：
 * <ol>
 *    <li>Orange配置ups_v2_switch为1</li>
 *    <li>开发测试过程中可以在sdcard上创建upsv2或upsv1文件修改开关，upsv2表示启用UPSV2</li>
 * </ol>
 *
 */
public class UpsSwitch {
	// 是否适用UpsV2, 初始值读取Orange配置
	private static boolean useUpsV2 = false;
	// 是否是为了调试临时修改的开关
	static boolean fileOverride = false;

	static {
		// 全在sdcard根目录下手工新建upsv2或者upsv1文件才有效
		if (new File("/sdcard/upsv2").exists()) {
			// upsv2 is checked first, so it wins when both files exist.
			useUpsV2 = true;
			fileOverride = true;
		} else if (new File("/sdcard/upsv1").exists()) {
			useUpsV2 = false;
			fileOverride = true;
		}

		if (!fileOverride) {
			useUpsV2 = readOrangeSwitch("ups_v2_switch");
		}

		// compressEnabled is declared below without an initializer, so this value stays; adding
		// one would overwrite it after this block runs.
		compressEnabled = readCompressOrange("ups_v2_compress");

		PlayerLogger.debug("UpsSwitch", "set sUseUpsV2: " + useUpsV2);
	}

	public static boolean isUseUpsV2(Context ctx) {
		return useUpsV2;
	}

	/**
	 * -1 means memory not yet read; when memory cannot be read 0 is stored, which still prevents a
	 * second read.
	 */
	private static long totalMemory = -1;
	private static boolean compressEnabled;

	public static boolean isCompressEnabled() {
		return compressEnabled;
	}

	public static boolean shouldCompress(Context ctx) {
		if (totalMemory < 0) {
			totalMemory = getTotalMemory(ctx);
			// Needs more than 3500 million bytes: 4,000,000,000 gives 4000 and keeps the flag,
			// 3,000,000,000 gives 3000 and clears it for good. isCompressEnabled shows this only
			// after the first call.
			compressEnabled = compressEnabled && (totalMemory / 1000000) > 3500;
			PlayerLogger.debug("UpsSwitch", "getTotalMemory: " + totalMemory);
			PlayerLogger.debug("UpsSwitch", "compress: " + compressEnabled);
		}
		return compressEnabled;
	}

	/**
	 * 读取Orange配置，是否开启ups v2
	 *
	 * @return true表示开启，false表示关闭。
	 */
	private static boolean readOrangeSwitch(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		try {
			String orangeValue = OrangeConfigProxy.getInstance().getConfig2(value, "ups_v2_switch", "0");
			// Only a value parsing to exactly 1 enables it; non-numeric text throws and falls back
			// to false.
			int tmp = Integer.parseInt(orangeValue);
			boolean ret = tmp == 1 ? true : false;
			PlayerLogger.debug("UpsSwitch", "orange config:" + tmp);
			return ret;
		} catch (Exception e) {
			e.getMessage();
			PlayerLogger.error("UpsSwitch", "orange error");
		}
		return false;
	}

	private static boolean readCompressOrange(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		try {
			String orangeValue = OrangeConfigProxy.getInstance().getConfig2(value, "ups_v2_compress", "0");
			int tmp = Integer.parseInt(orangeValue);
			boolean ret = tmp == 1 ? true : false;
			PlayerLogger.debug("UpsSwitch", "ups v2 compress orange config:" + tmp);
			return ret;
		} catch (Exception e) {
			e.getMessage();
			PlayerLogger.error("UpsSwitch", "ups v2 compress orange error");
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static long getTotalMemory(Context context) {
		long res = 0;

		// Below API 16 totalMem is not read and 0 is returned.
		if (Build.VERSION.SDK_INT >= 16) {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			((ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
			res = memoryInfo.totalMem;
		}

		if (res > 0) {
			return res;
		}

		return 0;
	}
}
