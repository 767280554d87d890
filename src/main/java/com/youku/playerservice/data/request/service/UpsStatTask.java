/*
 * A runnable that carries one statistics record to a callback; run calls onStat with it when the
 * callback is set.
 */
package com.youku.playerservice.data.request.service;

import com.youku.playerservice.data.request.UpsCallback;
import com.youku.upsplayer.stat.UpsStat;

/**
 * Delivers request statistics to onStat. A null callback drops them.
 */
class UpsStatTask implements Runnable{
	final UpsRequestService service;
	final UpsCallback callBack;
	final UpsStat stat;
	UpsStatTask(UpsRequestService service, UpsCallback callBack, UpsStat stat)
	{
	this.service = service;
	this.callBack = callBack;
	this.stat = stat;
	
	}
	@Override
	public void run()
	{
	if (this.callBack != null){
	this.callBack.onStat(this.stat);
	}
	}
}
