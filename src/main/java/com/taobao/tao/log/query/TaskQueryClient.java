package com.taobao.tao.log.query;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLogFileUtils;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Manages communication with the server regarding the task information
 */
public class TaskQueryClient{
    
	private static TaskQueryClient instance;
	private Context context;
	private String instanceId;
	private static final String TAG = "boolean";

	private TaskQueryClient(Context context, String instanceId)
	{
		this.context = context;
		this.instanceId = instanceId;
	}

	/**
	 * Gets the instance of the TaskQueryClient
	 * @return an instance of TaskQueryClient
	 */
	public static TaskQueryClient getInstance(Context context, String instanceId)
	{
		// The first call fixes context and instanceId. Later calls return the same object and
		// ignore their arguments.
		if(instance == null)
			instance = new TaskQueryClient(context, instanceId);
		return instance;
	}
	/**
	 * Gets the data of the task through a Mtop call
	 * @param appVersion version of the core app
	 * @param appKey key of the core app
	 * @param data content of the query data 
	 * @return string representation of the result
	 */
	public String getTask(String appVersion,String appKey, String data)
	{
		try
		{
			GetTaskRequest request = new GetTaskRequest();
			request.setAppVersion(appVersion);
			request.setAppKey(appKey);
			// The incoming data is decoded before sending, and the returned string is encoded the
			// same way.
			request.setData(TLogFileUtils.decodeString(data));
			
			MtopBuilder builder;
			
			// With no instanceId the default Mtop instance is used. Otherwise instanceId selects
			// the instance and is also passed to build.
			if(TextUtils.isEmpty(instanceId))
				builder = Mtop.instance(context).build(request, "600000");
			else
				builder = Mtop.instance(context, instanceId).build(request, instanceId);
			
			builder.reqMethod(MethodEnum.GET);
			// This blocks the calling thread until the response arrives.
			MtopResponse response = builder.syncRequest();
			if (response.isApiSuccess()) {
				// The result is the body's "data" object and then its "data" string. Any missing
				// level falls through to null.
				JSONObject json = JSON.parseObject(new String(response.getBytedata()));
				if(json != null){
					JSONObject taskJson = json.getJSONObject("data");
					if(taskJson != null)
						return TLogFileUtils.encodeString(taskJson.getString("data"));
				}
			}else {
				// Invalid-session replies are not logged. Every failure path returns null.
				if (response.isSessionInvalid()) {
				} else if (response.isSystemError() || response.isNetworkError() || response.isExpiredRequest()
						|| response.is41XResult() || response.isApiLockedResult() || response.isMtopSdkError()) {
					Log.d(TAG, "response result = " + "wrong known");
				} else {
					Log.d(TAG, "response unexpect wrong");
				}
			}
		} 
		catch (Exception e) 
		{
			
		}
		// Null covers failed calls, missing fields and any exception swallowed above.
		return null;
	}

	/**
	 * Put the result of the task
	 * @param appVersion version of the core app
	 * @param appKey key of the core app
	 * @param data result of the task
	 * @param listener responsible for dealing with the return information
	 */
	public void putTaskResult(String appVersion, String appKey, String data, MtopCallback.MtopFinishListener listener)
	{
		PutTaskResRequest request = new PutTaskResRequest();
		request.setAppVersion(appVersion);
		request.setAppKey(appKey);
		request.setData(TLogFileUtils.decodeString(data));
		MtopBuilder builder;
		
		if(TextUtils.isEmpty(instanceId))
			builder = Mtop.instance(context).build(request, "600000");
		else
			builder = Mtop.instance(context, instanceId).build(request, instanceId);
		builder.reqMethod(MethodEnum.POST);
		// This returns at once, and the outcome reaches only the listener.
		builder.addListener(listener).asyncRequest();
	}
	
}
