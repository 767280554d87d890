/*
 * Writes play-flow and media-player messages to TLog through its error-level call under fixed
 * tags, with no check of PlayerLogger's switches.
 */
package com.youku.player.log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class PlayFlowLog {
	private static String emptyTag = "";
	public static void logPlayFlow(String msg) {
		log("YKPlayer.PlayFlow", msg);
	}

	public static void logAliMediaPlayer(String msg) {
		log("YKPlayer.AliMediaPlayer", msg);
	}

	public static void log(String tag, String msg) {

		// Every helper in this class funnels into this single call.
		AdapterForTLog.loge(tag, msg);
	}
}
