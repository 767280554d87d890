/*
 * Loads player tuning flags (decode type, loading native libraries from SD, H.265) once from the
 * "player_egg" SharedPreferences. init must run after PlayerInit.appContext is set; if the context
 * is still null it returns without marking itself done, so a later call can try again. The getters
 * answer false and log an error until init has succeeded.
 */
package com.youku.player.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.youku.nativeplayer.PlayerInit;
import com.youku.uplayer.LogTag;

/**
 * 播放器内部用来控制某些功能的总控制类
 * 
 */
public class PlayerEggConfig {

	private String decodeType = "player_decode_default";
	private boolean loadSoFromSd;
	private SharedPreferences prefs;
	/**
	 * Becomes true only after the prefs have been read, which both blocks a second load and
	 * unlocks the getters.
	 */
	private boolean initialized = false;
	private boolean useH265;

	PlayerEggConfig() {
	}

	public void init() {
		PlayerLogger.debug(LogTag.TAG_PLAYER, "PlayerEgg init --> Profile.mContext != null :"
				+ (PlayerInit.appContext != null) + " / isInitData :"
				+ (initialized));
		if (PlayerInit.appContext == null) {
			// 没有设置context直接返回
			return;
		}

		if (initialized) {
			// 已经初始化数据，就直接返回
			return;
		}

		// On API 9 and above the file is opened in multi-process mode so values written by another
		// process are re-read; older versions use private mode.
		prefs = PlayerInit.appContext.getSharedPreferences("player_egg",
				isSdkSupported() ? Context.MODE_MULTI_PROCESS
						: Context.MODE_PRIVATE);
		if (prefs != null) {
			// 播放器优化选项之解码
			decodeType = prefs.getString("player_decode",
					"player_decode_default");
			// 播放器优化选项之so包加载方式
			loadSoFromSd = prefs.getBoolean("player_load_so", false);
			
			// 播放器优化选项之so包加载方式
			int is_load = SystemProps.getInt(
					"debug.youkuplayer.nativeload", 0);
			// The system property can only force SD loading on: a value of 0 or an unset property
			// leaves the stored preference in effect.
			if (is_load == 1) {
				loadSoFromSd = true;
			}
			
			useH265 = prefs.getBoolean("player_use_h265", false);

			initialized = true;
			PlayerLogger.debug(LogTag.TAG_PLAYER,
					"PlayerEgg init --> player_decode :" + decodeType
							+ " / player_load_so :" + loadSoFromSd);
		}
	}

	public static PlayerEggConfig getInstance() {
		return PlayerEggHolder.INSTANCE;
	}

	public boolean isLoadSoFromSd() {
		// Called before init, this logs an error and reports false instead of the stored value.
		if (!initialized) {
			PlayerLogger.error(LogTag.TAG_PLAYER,
					"PlayerEgg isLoadSoFromSD --> is not init data.");
			return false;
		}
		return loadSoFromSd;
	}
	
    public boolean isUseH265() {
        if (!initialized) {
            PlayerLogger.error(LogTag.TAG_PLAYER, "PlayerEgg useH265 --> is not init data.");
            return false;
        }
        return useH265;
    }

	/**
	 * 判断SDK版本是否支持的方法
	 */
	private static boolean isSdkSupported() {
		return Build.VERSION.SDK_INT >= 9;
	}
}
