/*
 * Keeps one log file open and appends log text to it as blocks, each an intToBytes length prefix
 * followed by the bytes returned by the config's encrypt. open checks or writes the file header
 * and starts a "tlog_write" thread. That thread's FileWriteHandler feeds each write() string to
 * appendToBuffer, which gathers text in a ByteBuffer and hands full blocks to writeBytes.
 * writeBytes moves to a new file when the ONEFILE cached time passes or the size limit is reached.
 * flush, close and rotateFile run on their caller's thread and share buffer, fileChannel and
 * currentFile with the write thread.
 */
package com.taobao.tao.log.cache;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.LogConstants;
import com.taobao.tao.log.MonitorReporter;
import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogFileUtils;
import com.taobao.tao.log.upload.UploadPlan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class LogFileManager {

	private File currentFile;
	private RandomAccessFile randomAccessFile;
	private FileChannel fileChannel;
    /**
     * Shared by all instances and loaded once from getFileSizeLimit; a value of zero or less makes
     * open fail.
     */
    private static long maxFileSize=-1;
    /**
     * Buffer capacity in bytes, 51,200 by default; open divides the shared value by five when
     * logging is disabled, e.g. to 10,240.
     */
    private static int bufferSize=50*1024;
    private ByteBuffer buffer;
    private String filePath;
    private HandlerThread writeThread;
    /**
     * Stays null until open succeeds, and write() drops text while it is null or its thread has
     * ended.
     */
    private Handler writeHandler;
    protected LogFileManager(String filePath){
    	this.filePath=filePath;
    }
    // 达到要求不用创建文件的并且创建成功  
    protected boolean open(){
    	// Returns true only after the file is open for writing and the write thread is running; an
    	// empty path, a non-positive size limit, a failed file creation or an IOException all
    	// return false.
    	if(TextUtils.isEmpty(filePath))
    	return false;
		try {
			if (maxFileSize <= 0) {
				maxFileSize = TLogFileUtils.getFileSizeLimit(TLogContext
						.getContext());
			}
			if (maxFileSize <= 0)
				return false;
			if(TLogContext.logEnabled){
				buffer=ByteBuffer.allocate(bufferSize);
			}else{
				bufferSize=bufferSize/5;
				buffer=ByteBuffer.allocate(bufferSize);
			}
		    currentFile=new File(filePath);
			if(currentFile.exists()){
				boolean needRewriteHeader=false;
			    InputStream in=new FileInputStream(currentFile);
				BufferedInputStream bin=new BufferedInputStream(in);
				// An existing file is kept only if its first four bytes equal FILE_MAGIC and its
				// fifth byte is 5; any mismatch deletes it and recreates it with a fresh header.
				byte[] headerBytes=new byte[5];
				bin.read(headerBytes);
				for(int i=0;i<5;i++){
			        if(i<4){
			        	if(LogConstants.FILE_MAGIC[i]==headerBytes[i]){
			        	continue;	
			        	}else{
			        	needRewriteHeader=true;
			        	break;
			        	}
			        }else{
			        	if(headerBytes[i]!=5){
			        	  needRewriteHeader=true;
			        	  break;
			        	}
			        }
				}
				bin.close();
				in.close();
				if(needRewriteHeader){
					currentFile.delete();
					    boolean result=createFile(currentFile);
					    if(result){
					        randomAccessFile=new RandomAccessFile(currentFile,"rwd");
							fileChannel=randomAccessFile.getChannel();
							writeHeader(fileChannel);
					    }else{
					    	return false;
					    }
				}else{
					// A valid file is reopened and positioned at its end so new blocks follow the
					// existing ones.
					randomAccessFile=new RandomAccessFile(currentFile, "rwd");
				    fileChannel=randomAccessFile.getChannel();
				    fileChannel.position(randomAccessFile.length());
				}
			}else{
					 boolean result=createFile(currentFile);
					    if(result){
					    	String fileName=currentFile.getName();
					    	String key=null;
					    	if(!TextUtils.isEmpty(fileName)){
					    	// A newly created file triggers cleanOldLogs for its name prefix
					    	// before the header is written.
					    	key=TLogFileUtils.extractPrefix(fileName);
					    	TLogFileUtils.cleanOldLogs(key);
					    	}
					    	randomAccessFile=new RandomAccessFile(currentFile,"rwd");
					    	fileChannel=randomAccessFile.getChannel();
						    writeHeader(fileChannel);
					    }else{
					    	return false;
					    }
			}
			
		    if(TLogContext.getSaveStrategy()==TLogFileSaveStrategy.MOREFILE){
		    	    SharedPreferences shre=PreferenceManager.getDefaultSharedPreferences(TLogContext.getContext());
			    	Editor editor=shre.edit();
			    	if(currentFile!=null){
			    	// The absolute path is stored under a per-process key so LogCacheHandler can
			    	// reopen the same file later.
			    	editor.putString("tlog_current_file_name"+TLogFileUtils.getProcessSuffix(TLogContext.getContext()), currentFile.getAbsolutePath());
			    	editor.apply();
			    	}
			}
			writeThread=new HandlerThread("tlog_write");
			writeThread.start();
			writeHandler=new FileWriteHandler(this,writeThread.getLooper());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
    /**
     * Creates missing parent directories and then the file. Returns false if a directory cannot be
     * made, if createNewFile returns false because the file exists, or if an IOException occurs. A
     * directory failure or an IOException is also recorded through MonitorReporter.
     */
    private boolean createFile(File file){
    	if(file!=null){
    		boolean result=true;
    		File parent=file.getParentFile();
    		if(!parent.exists()){
    		   result&=parent.mkdirs();
    		}
    		if(result){
    			try {
    			result&=file.createNewFile();
    			//记录事件信息
    			MonitorReporter.recordAlarm("tlog_monitor_module","file_create_successed", "");
    			} catch (IOException e) {
    				MonitorReporter.recordStatistic("tlog_monitor_module","file_create_failed",file.getAbsolutePath(),e.getMessage());
				e.printStackTrace();
				return false;
				}	
    		}else{
    			MonitorReporter.recordStatistic("tlog_monitor_module","file_create_failed",file.getAbsolutePath(),"Directory create failed");
    		}
    		return result;
    	}
    	return false;
    }
  
    /**
     * Only posts the text; buffering, encryption and disk I/O happen later on the tlog_write
     * thread in appendToBuffer.
     */
    public void write(String log) {
    	if (writeHandler!=null&&writeHandler.getLooper().getThread().isAlive()) {
			Message msg=writeHandler.obtainMessage();
			msg.what=1;
			msg.obj=log;
			writeHandler.sendMessage(msg);
		}
	}
	/**
	 * Text that fits in the remaining buffer is just stored. Otherwise the buffered bytes are
	 * encrypted and written as one block, and the buffer is rewound. The new text is then stored
	 * if it fits, or else encrypted and written as a block of its own. Example with a 51,200-byte
	 * buffer holding 51,000 bytes: a 300-byte line forces the 51,000 bytes out and is then
	 * buffered, while a 60,000-byte line is written alone after them. Text is dropped when no
	 * config is set.
	 */
	final void appendToBuffer(String log){
		if(TextUtils.isEmpty(log)){
			return;
		}
		byte[] contentBytes=log.getBytes();
		if(TLogContext.getConfig()==null){
			 return;
		}
		if(buffer.position()+contentBytes.length<=bufferSize){
			long position=0;
			try {
				position=buffer.position();
			buffer.put(contentBytes);
			} catch (BufferOverflowException e) {
			   e.printStackTrace();
			   Log.e("TLog.LogFileManager","position is : "+position+"  and contentBytes.length is "+contentBytes.length);
			}
		}else{
			byte[]  newByte= new byte[buffer.position()];
			System.arraycopy(buffer.array(), 0, newByte,0,buffer.position());
			// When encrypt returns null only an error is logged, and the rewind below still
			// discards the buffered text.
			newByte=TLogContext.getConfig().encrypt(newByte);
			if(newByte!=null){
				byte[] newByteLength=TLogFileUtils.intToBytes(newByte.length);
				byte[] all=new byte[newByteLength.length+newByte.length];
				for(int i=0;i<newByteLength.length;i++){
					all[i]=newByteLength[i];
				}
				for(int i=0;i<newByte.length;i++){
					all[newByteLength.length+i]=newByte[i];
				}
			writeBytes(all);
			}else{
				if(TLogContext.isReady()){
					Log.e("TLog.LogFileManager", "日志加密失败");
				}
			}
			// rewind sets the position to zero and leaves the limit at capacity, since the buffer
			// is never flipped.
			buffer.rewind();
			if(buffer.position()+contentBytes.length<=bufferSize){
			    try {
			    buffer.put(contentBytes);
				} catch (BufferOverflowException e) {
				}
			}else{
		    contentBytes=TLogContext.getConfig().encrypt(contentBytes);
		    if(contentBytes!=null){
		    	byte[] contentBytesLength=TLogFileUtils.intToBytes(contentBytes.length);
			   	byte[] all=new byte[contentBytesLength.length+contentBytes.length];
			   	for(int i=0;i<contentBytesLength.length;i++){
			   		all[i]=contentBytesLength[i];
			   	}
			   	for(int i=0;i<contentBytes.length;i++){
			   		all[i+contentBytesLength.length]=contentBytes[i];
			   	}
			writeBytes(all);
		    }else{
		    	if(TLogContext.isReady()){
		        Log.e("TLog.LogFileManager", "日志加密失败");
		    	}
			}
			}
		}
	}
	/**
	 * Writes one prepared block. Under ONEFILE, once the current time passes TLogContext's cached
	 * time, the file is closed and a path is built from the same prefix. An existing file at that
	 * path is appended to; otherwise one is created with a header after cleaning old logs. The
	 * cached time is then reset from getMidnightMillis. The size check below may still start
	 * another file before the block is written.
	 */
	private void writeBytes(byte[] contentBytes){
		if(contentBytes==null){
			return;
		}
		try {
			if(TLogContext.getSaveStrategy()==TLogFileSaveStrategy.ONEFILE){
				long currentTime=System.currentTimeMillis();
				if(TLogContext.getCachedTime()<currentTime){
					   fileChannel.close();
					   randomAccessFile.close();
					   String key=TLogFileUtils.extractPrefix(currentFile.getName());
					   String fileName= TLogFileUtils.buildLogFilePath(TLogContext.getContext(),key);
					   if(TextUtils.isEmpty(fileName)){
					   return;
					   }
					   currentFile=new File(fileName);
					   if(!currentFile.exists()){
					    boolean result=createFile(currentFile);
					    if(result){
					    	TLogFileUtils.cleanOldLogs(key);
					    	randomAccessFile=new RandomAccessFile(currentFile, "rwd");
					    	fileChannel=randomAccessFile.getChannel();
						    writeHeader(fileChannel);
					        TLogContext.setCachedTime(TLogFileUtils.getMidnightMillis());
					    }else{
					        return;
					    }
					   }else{
					    randomAccessFile=new RandomAccessFile(currentFile, "rwd");
					    fileChannel=randomAccessFile.getChannel();
					    fileChannel.position(randomAccessFile.length());
					    TLogContext.setCachedTime(TLogFileUtils.getMidnightMillis());
					   }
				}  
			}
			// A file at or past maxFileSize is closed and replaced by a new file with the same
			// prefix; under ONEFILE the full file is deleted first, and under MOREFILE the new
			// path is saved for reopening.
			if(currentFile!=null&&currentFile.length()>=maxFileSize){
				   fileChannel.close();
				   randomAccessFile.close();
				if(TLogContext.getSaveStrategy()==TLogFileSaveStrategy.ONEFILE){
					   currentFile.delete();
				}
				String key=TLogFileUtils.extractPrefix(currentFile.getName());
			    String path= TLogFileUtils.buildLogFilePath(TLogContext.getContext(),key);
			    if(TLogContext.isReady()){
			    Log.i("TLog.LogFileManager", "Create new File and the new file name is : "+path);
			    }
			    if(TextUtils.isEmpty(path)){
			    return;
			    }	
			    currentFile=new File(path);
			    boolean result=createFile(currentFile);
			    if(!result){
			    	return;
			    }
			    	TLogFileUtils.cleanOldLogs(key);
			    	randomAccessFile=new RandomAccessFile(currentFile, "rwd");
			    	fileChannel=randomAccessFile.getChannel();
			    	  writeHeader(fileChannel);
			    	if(TLogContext.getSaveStrategy()==TLogFileSaveStrategy.MOREFILE){
				    	SharedPreferences shre=PreferenceManager.getDefaultSharedPreferences(TLogContext.getContext());
				    	Editor editor=shre.edit();
				    	if(currentFile!=null){
				    	editor.putString("tlog_current_file_name"+TLogFileUtils.getProcessSuffix(TLogContext.getContext()), currentFile.getAbsolutePath());
				    	editor.apply();
				    	}
					}
			    	int length=contentBytes.length;
			    	//write
			    	long position=fileChannel.position();
			    	int writeResultFirst=fileChannel.write(ByteBuffer.wrap(contentBytes));
			    	// A short write is undone by truncating back to the start position and tried
			    	// once more; a second short write is truncated again and reported as
			    	// write_failed with code "1".
			    	if(length!=(writeResultFirst)){
			    		fileChannel.truncate(position);
			    		int writeResultSecond=fileChannel.write(ByteBuffer.wrap(contentBytes));
			    	    if(writeResultSecond!=length){
			    	    	fileChannel.truncate(position);
			    	   	    MonitorReporter.recordEventWithArg("tlog_monitor_module","write_failed","1","dataLength = "+length+"  writeLength = "+writeResultSecond);
			    	    }else{
			    	    	MonitorReporter.recordEvent("tlog_monitor_module","write_sucessed", "");
					    }
				   }else{
					   	MonitorReporter.recordEvent("tlog_monitor_module","write_sucessed", "");
				   }
			}else{
				  // Recreates the file when it has been removed and the channel is already closed,
				  // so the block is not written to a closed channel.
				  if(!currentFile.exists()&&!fileChannel.isOpen()){
					    String key=TLogFileUtils.extractPrefix(currentFile.getName());
					    String path=TLogFileUtils.buildLogFilePath(TLogContext.getContext(), key);
					    if(TextUtils.isEmpty(path))
					    return;
			            currentFile=new File(path);
			            boolean result=createFile(currentFile);
			            if(!result)
			            return;
			            TLogFileUtils.cleanOldLogs(key);
			            randomAccessFile=new RandomAccessFile(currentFile, "rwd");
			            fileChannel=randomAccessFile.getChannel();
			            writeHeader(fileChannel);
				  }
				  // write
				  int length=contentBytes.length;
				  long position=fileChannel.position();
				  int writeResult=fileChannel.write(ByteBuffer.wrap(contentBytes));
				   // Here a short write is truncated and reported without a retry.
				   if(length!=writeResult){
					  fileChannel.truncate(position);
					  MonitorReporter.recordEventWithArg("tlog_monitor_module","write_failed","1","dataLength = "+length+"  writeLength = "+writeResult);
	    	   	   }
	    	    else{
					    MonitorReporter.recordEvent("tlog_monitor_module","write_sucessed", "");
				   }
			}
		} catch ( IOException e) {//fileChannel关闭会出现的问题
			MonitorReporter.recordEventWithArg("tlog_monitor_module","write_failed","2", e.getMessage());
			e.printStackTrace();
		}
		
	}
	@Override
	protected void finalize() {
	   try {
		if(fileChannel!=null){
			fileChannel.close();
		}
		if(randomAccessFile!=null){  
			randomAccessFile.close();
		}
		super.finalize();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (Throwable e) {
		e.printStackTrace();
	}
	}
	 /**
	  * Encrypts what the buffer holds, writes it as one length-prefixed block and forces it to
	  * storage. Returns true only when a non-empty buffer was written. It returns false when the
	  * buffer is empty, when no channel or config exists, when encryption returns null or when an
	  * exception occurs.
	  */
	 public boolean flush(){
		 try {
		 if(fileChannel==null){
		 return false;
		 }
		 if(TLogContext.getConfig()==null){
			 return false;
		 }
		 if(TLogContext.isReady()){
		 Log.i("TLog.LogFileManager", "flushBuffer and the length of bytebuffer is : "+buffer.position());
		 }
		 if(buffer.position()>0){
			 byte[]  newByte= new byte[buffer.position()];
			 System.arraycopy(buffer.array(), 0, newByte,0,buffer.position());
			 newByte=TLogContext.getConfig().encrypt(newByte);
			 if(newByte!=null){
				byte[] newByteLength=TLogFileUtils.intToBytes(newByte.length);
				fileChannel.write(ByteBuffer.wrap(newByteLength));
				fileChannel.write(ByteBuffer.wrap(newByte));
				fileChannel.force(true);
			    // The buffer is rewound only after a successful write, so on failure its content
			    // stays for the next attempt.
			    buffer.rewind();
			    return true;
			}else{
				if(TLogContext.isReady()){
					Log.i("TLog.LogFileManager", "日志加密失败");
				}
			}
		 }
		 }catch (Exception e) 
		 { 
		e.printStackTrace();
		} 
		 return false;
	 }
	 
	public void close() {
	   try {
		if(fileChannel!=null){
	    // Flushing first lets buffered text reach the file before its channel closes; the flush
	    // result is not checked.
	    flush();//使得数据都能刷到缓存里面
		fileChannel.close();
		}
		if(randomAccessFile!=null){  
	     randomAccessFile.close();
	    }
	} catch (IOException e) {
		Log.i("TLog.LogFileManager", "Close the outputStream failed!");
		}
	}
	/**
	 * Renames the current file to "<name>_<millis>.tlog" in the same directory (app.tlog becomes
	 * app_<millis>.tlog), then closes it and reopens the original path. The name must contain
	 * ".tlog", otherwise substring throws. When the old path no longer exists, a fresh file with a
	 * header takes it, and UploadPlan receives the rename result and the renamed path. When the
	 * old path still exists, it is reopened for appending and UploadPlan is told the rotation
	 * failed.
	 */
	public void rotateFile(){
		final String parent=currentFile.getParent();
		final String currentName=currentFile.getName();
		String subName=currentName.substring(0,currentName.lastIndexOf(".tlog"));
		String fileName=parent+File.separator+subName+"_"+System.currentTimeMillis()+".tlog";
		final File destFile=new File(fileName);
		boolean renameResult=currentFile.renameTo(destFile);
		try{
		close();
		if(!currentFile.exists()){
			//写入头部
			createFile(currentFile);
			final String key=TLogFileUtils.extractPrefix(currentFile.getName());
			TLogFileUtils.cleanOldLogs(key);
			randomAccessFile=new RandomAccessFile(currentFile, "rwd");
			fileChannel=randomAccessFile.getChannel();
			// Clears any text left after close's flush did not succeed, so it is not written into
			// the new file.
			if(buffer.position()!=0)
			buffer.rewind();
			writeHeader(fileChannel);
			UploadPlan.getInstance(TLogContext.getContext()).onFileRotated(renameResult, fileName);
		}else{
			randomAccessFile=new RandomAccessFile(currentFile, "rwd");
			fileChannel=randomAccessFile.getChannel();
			fileChannel.position(randomAccessFile.length());
			UploadPlan.getInstance(TLogContext.getContext()).onFileRotated(false, currentFile.getAbsolutePath());
		}
	   }catch(IOException e){
		 e.printStackTrace();
		 UploadPlan.getInstance(TLogContext.getContext()).onFileRotated(false, currentFile.getAbsolutePath());
	    }	
	}
	/**
	 * Writes buildHeaderBytes at offset 0. A short write is reported as write_failed with code "3"
	 * and written once more without a check. Only a full first write is followed by force(true).
	 */
	private void writeHeader(FileChannel channel){
		byte[] header=TLogFileUtils.buildHeaderBytes();	
		try {
			channel.position(0);
			int result=channel.write(ByteBuffer.wrap(header));
			if(result!=header.length){
				//写入失败，需要监控告警
				MonitorReporter.recordEventWithArg("tlog_monitor_module","write_failed","3","header = "+header.length+"  result = "+result);
				channel.position(0);
				channel.write(ByteBuffer.wrap(header));
			}else{
					MonitorReporter.recordEvent("tlog_monitor_module","write_sucessed", "");
			    channel.force(true);
			}
		} catch (Exception e) { 
			e.printStackTrace();
		} 
	}	
}
