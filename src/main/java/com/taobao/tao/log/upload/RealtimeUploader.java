/*
 * Collects non-empty log strings in an in-memory buffer. When UploadConfig.shouldUpload reports
 * that the count, size or elapsed-time limit is reached, it sends the buffered text as a what=1
 * Message to a handler on a lowest-priority HandlerThread. addLog creates that thread the first
 * time it gets a non-empty log. postMultipart builds a multipart/form-data body in memory with
 * appkey, appversion, platform, utdid, user and a "content" file part holding the given bytes. It
 * POSTs that body over a fresh connection and reports success only on HTTP 200. gzipCompress turns
 * text into gzip bytes after TLogFileUtils.transformBytes, and readStream reads a response body
 * into a string.
 */
package com.taobao.tao.log.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.TLogFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

/**
 * Buffers log strings and hands them in batches to a background handler once
 * UploadConfig.shouldUpload says a batch is due. A new HttpURLConnection is opened for each
 * post.
 */
public class RealtimeUploader {
	

	/**
	 * Tag for every Log call in this class.
	 */
	static final String TAG="com.taobao.tao.log.boolean.public";
	/**
	 * 上传的地址
	 */
	private String uploadUrl ="https://mddc.m.taobao.com/push2.do";
	/**
	 * 上传线程
	 */
	private Handler handler;
	
	/**
	 * 上传的线程
	 */
	private HandlerThread handlerThread;
	/**
	 * 上传次数
	 */
	int uploadCount=0;
	
	/**
	 * Shared UploadConfig singleton, taken once in the constructor; its limits decide where each
	 * batch ends.
	 */
	UploadConfig config;
	RealtimeUploader() {
		config=UploadConfig.getInstance();
	}



	/**
	 * 单例
	 */
	public static RealtimeUploader getInstance(){
		return Holder.INSTANCE;
	}
	
	
	 /**
	  * 初始化上传线程
	  */
	private void initConnection(){

		// The thread is created on the first non-empty log, from addLog. Lowest
		// priority keeps uploads behind the app's own threads.
		handlerThread = new HandlerThread(
				"realtime-uploader", Process.THREAD_PRIORITY_LOWEST);
		// The thread must be started before getLooper, which waits for the started thread to
		// prepare its Looper and returns null for a thread that was never started.
		handlerThread.start();
		handler = new RealtimeUploadHandler(this,handlerThread.getLooper());

	}
	/**
	 * Guards the one-time thread setup in addLog.
	 */
	private boolean initialized=false;
	/**
	 * Time of the last batch send, or of setup before the first send; -1 until the first non-empty
	 * log.
	 */
	private long lastSendTime=-1;
	/**
	 * Number of log strings currently held in buffer, counted separately from its character
	 * length.
	 */
	private int pendingCount=0;
	/**
	 * Log strings are concatenated here with no separator added between them.
	 */
	private StringBuilder buffer=new StringBuilder();
	/**
	 * Delegates to config.isAvailable, which can also end a pause as a side effect.
	 */
	public  boolean canUpload(){
		return config.isAvailable();
	}
	
	/**
	 * Returns false only when a due batch is dropped; every other path, including empty input,
	 * returns true.
	 */
	public boolean addLog(String logStr){
		
		// Null or empty input does not start the thread, count as a log, or touch the buffer.
		if(TextUtils.isEmpty(logStr)){
			
			return true;
		}
		
		if(!initialized){
			initConnection();
			initialized=true;
			// Starting the clock at setup means the interval is measured from the first non-empty
			// log.
			lastSendTime=System.currentTimeMillis();
		}
		long now=System.currentTimeMillis();
		// The check sees the buffer before logStr is appended. When a batch is sent, the current
		// logStr starts the next buffer.
		if(config.shouldUpload(buffer.length(), pendingCount,now-lastSendTime)){
			// Once more than 8 batches have been sent, every later due batch is discarded: the
			// buffer and counters reset, the current logStr is dropped as well, and false is
			// returned. Nothing in this class lowers uploadCount.
			if(uploadCount>8){
				Log.e(TAG, "delete mseeage!");
				pendingCount=0;
				lastSendTime=System.currentTimeMillis();
				buffer.setLength(0);
				return false;
			}
			Log.i(TAG, "send message");
			Message message=Message.obtain();
			message.what=1;
			// toString produces a separate String, so clearing the buffer right after sending does
			// not change the message contents.
			message.obj=buffer.toString();
			handler.sendMessage(message);
			uploadCount++;
			buffer.setLength(0);
			buffer.append(logStr);
			// Set to 1, not 0, because logStr is already in the new buffer.
			pendingCount=1;
			lastSendTime=System.currentTimeMillis();
			return true;
		}else{

			buffer.append(logStr);
			pendingCount++;
			return true;
		}
	
	}
	
	
	
	
	private HttpURLConnection newConnection() throws IOException{
		HttpURLConnection c = (HttpURLConnection) new URL(uploadUrl).openConnection();
		c.setDoInput(true);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setUseCaches(false);
		// Connect and read timeouts are both 30*1000 ms, which is 30 seconds.
		c.setConnectTimeout(30*1000);
		c.setReadTimeout(30*1000);
		return c;
	}

	/**
	 * Returns false for null data, a failure to open the connection, any exception while sending,
	 * or any status other than 200.
	 */
	final boolean postMultipart(byte[] data){
		if(data==null)
			return false;
		HttpURLConnection httpConnection;
		try{
			httpConnection=newConnection();
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
		// The same boundary text must open every part below, and the closing line adds a trailing
		// "--".
		httpConnection.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + "****************fD4fH3gL0hK7aI6");
		ByteArrayOutputStream bodyStream = null;
		try{
			bodyStream = new ByteArrayOutputStream();
			// Each text part is a boundary line, a Content-Disposition line, a blank line, and
			// then the value URL-encoded as UTF-8 and followed by CRLF.
			bodyStream.write((new StringBuilder()).append("--").append("****************fD4fH3gL0hK7aI6").append("\r\n").toString().getBytes());
			bodyStream.write((new StringBuilder()).append("Content-Disposition: form-data; name=\"").append("appkey").append("\"").append("\r\n").toString().getBytes());
			bodyStream.write(("\r\n" + URLEncoder.encode(TLogContext.getAppKey(), "utf-8") + "\r\n").getBytes());
			bodyStream.write((new StringBuilder()).append("--").append("****************fD4fH3gL0hK7aI6").append("\r\n").toString().getBytes());
			bodyStream.write((new StringBuilder()).append("Content-Disposition: form-data; name=\"").append("appversion").append("\"").append("\r\n").toString().getBytes());
			bodyStream.write(("\r\n" + URLEncoder.encode(TLogContext.getAppVersion(), "utf-8") + "\r\n").getBytes());
			bodyStream.write((new StringBuilder()).append("--").append("****************fD4fH3gL0hK7aI6").append("\r\n").toString().getBytes());
			bodyStream.write((new StringBuilder()).append("Content-Disposition: form-data; name=\"").append("platform").append("\"").append("\r\n").toString().getBytes());
			bodyStream.write(("\r\n" + URLEncoder.encode("Android", "utf-8") + "\r\n").getBytes());
			bodyStream.write((new StringBuilder()).append("--").append("****************fD4fH3gL0hK7aI6").append("\r\n").toString().getBytes());
			bodyStream.write((new StringBuilder()).append("Content-Disposition: form-data; name=\"").append("utdid").append("\"").append("\r\n").toString().getBytes());
			bodyStream.write(("\r\n" + URLEncoder.encode(TLogContext.getDeviceId(), "utf-8") + "\r\n").getBytes());
			bodyStream.write((new StringBuilder()).append("--").append("****************fD4fH3gL0hK7aI6").append("\r\n").toString().getBytes());
			bodyStream.write((new StringBuilder()).append("Content-Disposition: form-data; name=\"").append("user").append("\"").append("\r\n").toString().getBytes());
			String userNick = TLogContext.getUserNick();
			// A null or empty nick is sent as an empty value.
			bodyStream.write(("\r\n" + URLEncoder.encode(TextUtils.isEmpty(userNick)?"":userNick, "utf-8") + "\r\n").getBytes());
			bodyStream.write((new StringBuilder()).append("--").append("****************fD4fH3gL0hK7aI6").append("\r\n").toString().getBytes());
			bodyStream.write((new StringBuilder()).append("Content-Disposition: form-data; name=\"").append("content").append("\"; filename=\"").append("1.log").append("\"").append("\r\n").toString().getBytes());
			bodyStream.write((new StringBuilder()).append("Content-Type: application/octet-stream").append("\r\n").toString().getBytes());
			bodyStream.write("\r\n".getBytes());

			// The payload is written as raw bytes, with no encoding.
			bodyStream.write(data);
			bodyStream.write("\r\n".getBytes());
			bodyStream.write((new StringBuilder()).append("--").append("****************fD4fH3gL0hK7aI6").append("--").append("\r\n").toString().getBytes());
			// The whole body is assembled first and then written in a single write; the stream is
			// closed before the response is read.
			OutputStream outputStream = httpConnection.getOutputStream();
			((OutputStream) outputStream).write(bodyStream.toByteArray());
			((OutputStream) outputStream).flush();
			((OutputStream) outputStream).close();
			// getResponseCode completes the request and waits for the status, bounded by the read
			// timeout.
			int responseCode =httpConnection.getResponseCode();
			
		
			
			boolean success=true;
			if (responseCode == 200) {
				// The response body is read only to be logged; its contents do not affect the
				// result.
				String result = readStream(httpConnection.getInputStream());
				Log.i(TAG, "[requestByHttpPost] sucessed and HttpPost result is \uff1a"
						+ result);
		
			} else {
 
				Log.i(TAG, "[requestByHttpPost] HttpPost failed and request code is : " + responseCode);
				success=false;
	
			}
			return success;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}finally {
			try {
				if (bodyStream != null)
					bodyStream.close();
			} catch (IOException ignored) {
			}
		}
	}
	/**
	 * Returns null for null text, for a null result from transformBytes, or on IOException.
	 * text.getBytes uses the platform default charset.
	 */
	public static final byte[] gzipCompress(String text){
		if (text == null)
			return null;
		ByteArrayOutputStream byteStream = null;
		GZIPOutputStream gzipStream = null;
		try {
			byte[] bytes =TLogFileUtils.transformBytes(text.getBytes());
			if (bytes == null)
				return null;
			byteStream = new ByteArrayOutputStream();
			gzipStream = new GZIPOutputStream(byteStream);
			gzipStream.write(bytes);
			// finish writes the gzip trailer; without it, toByteArray would return an incomplete
			// stream.
			gzipStream.finish();
			bytes = byteStream.toByteArray();
			return bytes;
		} catch (IOException e) {
			return null;
		} finally {
		
			try {
				if (gzipStream != null)
					gzipStream.close();
			} catch (IOException ignored) {
			}
			try {
				if (byteStream != null) {
					byteStream.close();
				}
			} catch (IOException ignored) {
			}
		}
	
	
	
	}
	/**
	 * Reads one byte at a time until -1, closes the stream, and decodes the bytes with the
	 * platform default charset.
	 */
	private static String readStream(InputStream is) throws IOException{  
		  
	    ByteArrayOutputStream bo = new ByteArrayOutputStream();  
	    int i=is.read();  
	    while(i!=-1){  
	        bo.write(i);  
	        i=is.read();  
	    }  
	    is.close();
	    String result = bo.toString();  
	  
	    bo.close();  
	    return result;  
	  
	}  
	
}
