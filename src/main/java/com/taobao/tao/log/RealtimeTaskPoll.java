/*
 * Keeps a sender, context and host so that, when a Handler runs it, it calls startSwitch with
 * exactly the values captured at construction.
 */
package com.taobao.tao.log;

import android.content.Context;

/**
 * The next poll of a real-time task, which TLogSender.scheduleRealtimeTask posts.
 */
class RealtimeTaskPoll implements Runnable {
	final TLogSender sender;
	final Context context;
	final String host;

	RealtimeTaskPoll(TLogSender sender, Context context, String host) {
		this.sender = sender;
		this.context = context;
		this.host = host;
	}

	@Override
	public void run() {
		sender.startSwitch(context, host);
	}
}
