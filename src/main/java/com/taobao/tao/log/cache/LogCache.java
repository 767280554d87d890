/*
 * Singleton that turns LogRecords into text lines and routes them through one background
 * HandlerThread served by LogCacheHandler. enqueue starts that thread on first use, adds each
 * record's length to cachedBytes and posts the record. "normal" records go to the log file (code
 * 1) or to RealtimeUploader (code 4), depending on canUpload(). Records of any other type go to
 * LogStorage (code 9). The handler subtracts the length again when it takes a record, so
 * cachedBytes counts bytes posted but not yet handled. The handler creates fileManager on the
 * first file write, and stop closes it.
 */
package com.taobao.tao.log.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.tao.log.LogConstants;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.LogRecord;
import com.taobao.tao.log.TLogFileUtils;
import com.taobao.tao.log.upload.RealtimeUploader;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * log缓存
 */
public class LogCache{
	
	private volatile boolean started=false;
	/**
	 * isCacheFull turns true once more than 512,000 pending bytes are counted.
	 */
	long cachedBytes=0,cacheLimit=512*1000l;//0.5M
	LogFileManager fileManager;
	private StringBuilder builder=new StringBuilder(512);
	private StringBuilder formatBuilder=new StringBuilder(512);
	private Formatter formatter=new Formatter(formatBuilder,Locale.getDefault());
	HandlerThread handlerThread;
	Handler handler;
	// lowest thread priority
	private int threadPriority=19;
	private LogCache(){}
	   private static AtomicInteger normalCount=new AtomicInteger();
		private static LogCache instance=new LogCache();

		public static LogCache getInstance(){
			return instance;
		}
	/**
	 * The two builders and the Formatter are reused across calls, so calls must not overlap; in
	 * the shown code only the handler thread calls this. Any exception yields null, and the
	 * handler then drops the record.
	 */
	final String formatLog(LogRecord record){
		if(record==null)
		return null;
		try{
		builder.setLength(0);
		if(record.level!=null)
		builder.append(record.level.getName());
		builder.append(LogConstants.SEPARATOR).append(record.timestamp)
		.append(LogConstants.SEPARATOR).append(record.type)
		.append(LogConstants.SEPARATOR).append(record.extra).append(",").append(record.sessionId)
		.append(LogConstants.SEPARATOR).append(record.duration)
		.append(LogConstants.SEPARATOR).append(record.tag)
		.append(LogConstants.SEPARATOR);
		if(TextUtils.isEmpty(record.format)){
			// With no format string the args are joined with single spaces, e.g. {"a", 1} becomes
			// "a 1".
			for(int i=0;record.args!=null&&i<record.args.length;i++){
				builder.append(record.args[i]);
				if(i!=record.args.length-1)
				builder.append(" ");
			}
		}else{
			// The Formatter appends to formatBuilder, so it is cleared first or earlier messages
			// would be repeated in front of this one.
			formatBuilder.setLength(0);
			builder.append(formatter.format(record.format, record.args).toString());
		}
		builder.append(LogConstants.NEWLINE);
		return builder.substring(0);
		}catch(Exception e){
			return null;
		}
	}
	public synchronized void start(){
		if(started)
		    return;
		handlerThread=new HandlerThread("LogCache",threadPriority);
		handlerThread.start();
		handler= new LogCacheHandler(this,handlerThread.getLooper());
		started=true;
		// The startup marker is posted as code 1 directly, so it is written to the file whatever
		// canUpload() returns.
		Message msg=handler.obtainMessage();
		LogRecord record=new LogRecord();
		record.level=LogLevel.W;
		record.tag="StartRecordLog";
		record.type="C";
		record.extra="";
		record.sessionId="";
		record.timestamp=System.currentTimeMillis();
		record.duration=0;
		record.args=new String[]{"start to record tlog!"};
		record.length=TLogFileUtils.computeLength(record);
		msg.obj=record;
		msg.what=1;
		handler.sendMessage(msg);
	}
    public void enqueue(LogRecord record, String type) {
    	if(!started){
    	start();
    	}
		if (started&&record!=null) {
			cachedBytes += record.length;
			if(type.equals("normal")){
			normalCount.incrementAndGet();
			Message msg=handler.obtainMessage();
			msg.obj=record;
			// 判断当前模式是否是实时模式
			if (!RealtimeUploader.getInstance().canUpload()) {
				if(handler.getLooper().getThread().isAlive()){
				msg.what=4;
				handler.sendMessage(msg);
				}
			} else {
				if(handler.getLooper().getThread().isAlive()){
				msg.what=1;
				handler.sendMessage(msg);
				}
			}
			}else{
				Message msg=handler.obtainMessage();
				msg.obj=record;
				if(handler.getLooper().getThread().isAlive()){
				msg.what=9;
				handler.sendMessage(msg);
				}
			}
	  }
 }

	public boolean isCacheFull(){
		return cachedBytes>cacheLimit;
	}
	public void stop(){
		started=false;
		if(handler!=null){
			// Only pending file writes (code 1) are removed before the looper quits; closing
			// fileManager afterwards flushes its buffer.
			handler.removeMessages(1);
			handler.getLooper().quit();
		}
	    
		if(fileManager==null){
			return;
		}
		fileManager.close();
	}
	public void flush(){
		if(handler!=null&&handler.getLooper().getThread().isAlive()){
		Message msg=handler.obtainMessage();
		msg.what=2;
		// Posted at the front so the flush runs before any records already queued.
		handler.sendMessageAtFrontOfQueue(msg);
	}
	}
	
}
