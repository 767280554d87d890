package com.taobao.tao.log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * submit stores tag, code and extras from the latest call, then returns whatever the subclass's
 * handle returns.
 */
public abstract class AbstractLogTask {

	private Map<String, String> extras;
	private String tag;
	private int code;
	
	/**
	 * 处理日志
	 * 
	 * @param tag	tag名称
	 * @param code	事件错误码
	 * @param args	所有事件消息，JSON格式
	 */
	public abstract boolean handle(String tag, int code, JSONObject args);
	
	/**
	 * 提交日志
	 *
	 * @param tag	tag名称
	 * @param code	事件错误码
	 * @param args	所有事件消息，JSON格式
	 * @param extra	附加参数
	 *
	 */
	public boolean submit(String tag, int code, JSONObject args, Map<String, String> extra){
		// Keeps the caller's map reference, replacing any earlier one.
		extras = extra;
		this.tag = tag;
		this.code = code;
		return handle(tag, code, args);
	}
	
}
