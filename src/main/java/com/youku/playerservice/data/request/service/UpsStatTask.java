package com.youku.playerservice.data.request.service;

import com.youku.playerservice.data.request.UpsCallback;
import com.youku.upsplayer.stat.UpsStat;

/**
 * Delivers request statistics to onStat. A null callback drops them.
 */
class UpsStatTask implements Runnable{
	final UpsRequestService this$0;
	final UpsCallback val$callBack;
	final UpsStat val$stat;
	UpsStatTask(UpsRequestService service, UpsCallback callBack, UpsStat stat)
	{
	this.this$0 = service;
	this.val$callBack = callBack;
	this.val$stat = stat;
	
	}
	@Override
	public void run()
	{
	if (this.val$callBack != null){
	this.val$callBack.onStat(this.val$stat);
	}
	}
}
