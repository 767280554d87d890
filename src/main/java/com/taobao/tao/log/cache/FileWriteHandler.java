/*
 * Runs on the looper it is given and passes each what==1 message's string to the owning
 * LogFileManager's appendToBuffer; other codes are ignored.
 */
package com.taobao.tao.log.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FileWriteHandler extends Handler {
    final LogFileManager owner;
	FileWriteHandler(LogFileManager owner,Looper looper) {
		super(looper);
		this.owner=owner;
	}
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==1){
			final String log=  (String) msg.obj;
			owner.appendToBuffer(log);
		}
	}
}
