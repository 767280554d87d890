/*
 * Polls the server for a pending task off the main thread and feeds the answer into the command
 * pipeline. doInBackground asks TaskQueryClient with the app version, the app key and the first
 * execute argument. onPostExecute posts any returned JSON to CommandParser. It always schedules
 * the sender's realtime task with the device identity, adding taskId and session when a task came
 * back.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.query.TaskQueryClient;

/**
 * 查询服务器获取任务的异步执行类
 * 
 */
public class ConfigUploadTask extends AsyncTask<String, Long, String> {
	
	final TLogSender uploader;
	
	Context context;

	@Override
	protected String doInBackground(String... params) {
		String result = fetchConfig(params);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);
	}

	public ConfigUploadTask(TLogSender myUploader, Context appContext) {
		this.uploader = myUploader;
		this.context = appContext;
	}
	
	protected String fetchConfig(String... params){
		// execute must be given at least one argument, or params[0] throws.
		return TaskQueryClient.getInstance(context, TLogContext.getUtdid()).getTask(TLogContext.getAppVersion(), TLogContext.getAppKey(), params[0]);
	}
	
	protected void handleResponse(String result){
		try {
			JSONObject request = new JSONObject();
			request.put("appKey", TLogContext.getAppKey());
			request.put("user", TLogContext.getUserNick());
			request.put("deviceId", TLogContext.getDeviceId());
			if (null != result) {
				JSONObject obj = JSON.parseObject(result);
				String session = obj.getString("session");
				CommandParser.postCommand(result, null,"mtop");
				request.put("taskId", obj.getString("taskId"));
				request.put("session", session);
			}
			uploader.scheduleRealtimeTask(context, request.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
