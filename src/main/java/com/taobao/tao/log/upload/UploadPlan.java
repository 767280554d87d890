/*
 * Collects file paths and options from a command, then drives the upload by posting messages to an
 * UploadHandler on one shared background thread: 2 takes the next file, and 4 carries a path when
 * a log file is rotated. The plan lives in a static slot: getInstance reuses it, create replaces
 * it, and finish clears it only if it is still the current one. Results go to CommandResponder
 * with code 65534 and the params set earlier, so setParams must come before upload for responses
 * to carry the command's params.
 */
package com.taobao.tao.log.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.CommandResponder;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The log files that an upload command asked for, uploaded one after another on the
 * "tlog-upload" thread (see UploadHandler). Every step is reported back through
 * CommandResponder with the command's params.
 */
public class UploadPlan {

	static final String TAG = "TLog.UploadPlan";

	/**
	 * Shared by every plan and started only once; plans replaced through create keep posting to
	 * the same thread, so all their messages run one at a time.
	 */
	private static HandlerThread thread;
	private static UploadPlan instance;

	final Context context;
	final Handler handler;
	/**
	 * The caller adds files before upload(); resetUpload empties the list after a failed upload.
	 */
	final List<String> pendingFiles = new ArrayList<String>();
	Map<String, String> params;
	/** Null: LogFileUploader uploads. */
	BaseLogUploader uploader;
	private boolean network;
	private boolean uploadEnabled;

	private UploadPlan(Context context) {
		this.context = context;
		this.handler = new UploadHandler(this, looper());
	}

	/**
	 * Synchronized so that two plans made at once still share one thread; getLooper waits until
	 * the started thread has its looper.
	 */
	private static synchronized Looper looper() {
		if (thread == null) {
			thread = new HandlerThread("tlog-upload");
			thread.start();
		}
		return thread.getLooper();
	}

	/** The current plan, made if there is none. */
	public static synchronized UploadPlan getInstance(Context context) {
		// The context of the first caller is kept; later calls with another context get the same
		// plan.
		if (instance == null) {
			instance = new UploadPlan(context);
		}
		return instance;
	}

	/** A new plan, which becomes the current one. */
	public static synchronized UploadPlan create(Context context) {
		// The previous plan is not stopped; only the static slot now points to the new one, and
		// its handler runs on the same thread.
		instance = new UploadPlan(context);
		return instance;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void addFiles(List<String> files) {
		pendingFiles.addAll(files);
	}

	/** Adds one file given by its path. */
	public void setFilePath(String filePath) {
		pendingFiles.add(filePath);
	}

	/** True: upload over any network; false: over Wi-Fi only. */
	public void setNetwork(boolean network) {
		this.network = network;
	}

	/** Set once the current log file has been flushed, so that a rotated file may be uploaded. */
	public void setUploadEnabled(boolean uploadEnabled) {
		this.uploadEnabled = uploadEnabled;
	}

	public int getFileCount() {
		return pendingFiles.size();
	}

	/** Starts uploading the queued files. */
	public void upload() {
		// Message 2 is the same one UploadListener posts after each success, so starting and
		// continuing take one path.
		handler.sendEmptyMessage(2);
	}

	final boolean checkNetwork() {
		if (context == null) {
			return false;
		}
		String type = TLogFileUtils.getNetworkType(context);
		// With network true, any known type except NOT_NETWORK passes and a null type fails; with
		// false, only WIFI passes. A null context fails in both cases.
		return network ? type != null && !"NOT_NETWORK".equals(type) : "WIFI".equals(type);
	}

	/** A rotated log file is queued for upload when uploading is enabled. */
	public void onFileRotated(boolean renamed, String filePath) {
		// Both conditions are needed: a rotation without a rename, or one before uploads are
		// enabled, queues nothing. The path travels as the message's obj under what 4.
		if (renamed && uploadEnabled) {
			handler.sendMessage(handler.obtainMessage(4, filePath));
		}
	}

	final void resetUpload() {
		pendingFiles.clear();
	}

	/** The plan is done: the next getInstance makes a new one. */
	final void finish() {
		synchronized (UploadPlan.class) {
			// Checked so that a plan already replaced by create cannot clear its successor from
			// the slot.
			if (instance == this) {
				instance = null;
			}
		}
	}

	final void notifyResult(String message, boolean success, String errCode, String url) {
		JSONObject data = null;
		// A url adds a data object holding it; a null or empty url sends null data.
		if (url != null && url.length() > 0) {
			data = new JSONObject();
			data.put("url", url);
		}
		CommandResponder.sendResponse(65534, message, errCode, params, success, data);
	}

	final void writeLog(int command, String content, String errCode, Map<String, String> extras, boolean success) {
		TLog.i(TAG, content);
		JSONObject data = new JSONObject();
		data.put("content", content);
		// A null error code is sent as "0"; the message text stays empty and the content goes in
		// data, after the same content is logged through TLog.i.
		CommandResponder.sendResponse(command, "", errCode == null ? "0" : errCode, extras, success, data);
	}
}
