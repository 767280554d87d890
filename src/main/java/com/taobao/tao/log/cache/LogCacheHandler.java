/*
 * Runs on LogCache's background thread and acts on its message codes. Code 1 formats a record and
 * writes it to the log file, and code 4 formats it and hands the text to RealtimeUploader. Code 9
 * stores the raw record in LogStorage, code 2 flushes the file buffer, code 3 rotates the file and
 * code 5 sets the thread priority. The LogFileManager is created here lazily on the first code 1
 * message, and every later file operation goes through that shared owner field.
 */
package com.taobao.tao.log.cache;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.LogRecord;
import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogFileUtils;
import com.taobao.tao.log.storage.LogStorage;
import com.taobao.tao.log.upload.RealtimeUploader;
import com.taobao.tao.log.upload.UploadPlan;

class LogCacheHandler extends Handler{
	
	final LogCache owner;

	LogCacheHandler(LogCache owner,Looper looper) {
		super(looper);
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		   case 1:
		   {
			LogRecord record=(LogRecord) msg.obj;
	    	// The length is subtracted before formatting so the pending count drops even when
	    	// formatting fails and the record is dropped.
	    	owner.cachedBytes-=record.length;
		 	String log=owner.formatLog(record);
			if(log==null){
				return;
			}
			if (owner.fileManager == null) {
			   String filePath=null;
			    // Under MOREFILE the path saved by LogFileManager.open is read back, so the
			    // process keeps appending to its previous file; if none is stored a new path is
			    // built.
			    if(TLogContext.getSaveStrategy()==TLogFileSaveStrategy.MOREFILE){
			    	SharedPreferences sharedPref = PreferenceManager
							.getDefaultSharedPreferences(TLogContext.getContext());
			         filePath = sharedPref.getString("tlog_current_file_name"+TLogFileUtils.getProcessSuffix(TLogContext.getContext()), null);
			            if(TLogContext.isReady()){
			            	Log.i("TLog.LogCache", "The preFileName is : "+filePath);
			            }
			    }
				if(TextUtils.isEmpty(filePath)){
				filePath = TLogFileUtils.buildLogFilePath(TLogContext.getContext(), null);
				owner.fileManager = new LogFileManager(filePath);
				}else{
				owner.fileManager = new LogFileManager(filePath);
				}	
				if (!owner.fileManager.open()) {
				// Quitting the looper makes the isAlive checks in LogCache fail, so further
				// records are no longer posted.
				owner.handler.getLooper().quit();
			} else {
				// 写入文件
				owner.fileManager.write(log);
			}
		} else {
			owner.fileManager.write(log);
		}
	}
			   break;
			   case 9:
			   {
      	 LogRecord record = (LogRecord)msg.obj;
          LogStorage.getInstance().addEntry(record);
			   }
			   break;
		   case 2:
		   {
			   if(owner.fileManager!=null){
			   	owner.fileManager.flush();
			   	// Uploads are enabled whenever a file manager exists, whatever flush returned.
			   	UploadPlan.getInstance(TLogContext.getContext()).setUploadEnabled(true);
			   }else{
			   	UploadPlan.getInstance(TLogContext.getContext()).setUploadEnabled(false);
			   }
		   }
		   break;
		   case 5:{
			   int priority=msg.arg1;
			   try {
					Process.setThreadPriority(owner.handlerThread.getThreadId(), priority);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
		   }
		   break;
		case 3:{
			if(owner.fileManager!=null){
			owner.fileManager.rotateFile();
			}
		}
		break;
		case 4:{
			LogRecord record =(LogRecord) msg.obj;
			if(record!=null){
			owner.cachedBytes-=record.length;
		 	String realtimeLog=owner.formatLog(record);
			if(realtimeLog==null){
				return;
			}
			RealtimeUploader.getInstance().addLog(realtimeLog);
			}
		}
		break;
		}
	}

}
