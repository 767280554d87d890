/*
 * Decodes a queued command message on the parser's background looper, acknowledges it, and
 * dispatches it by command number to a CommandParser handler. The Bundle keys "result", "userId"
 * and "serviceId" are the ones CommandParser.postCommand writes. The parsed JSON supplies the
 * serial number, task id and session, which are copied into an extras map that every later
 * response for this command reuses. Any exception is printed and the message is dropped.
 */
package com.taobao.tao.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class CommandMessageHandler extends Handler{
	/**
	 * Receives the instance handle calls below; only the upload command goes through a static
	 * method.
	 */
	final CommandParser parser;
	
	CommandMessageHandler(CommandParser parser, Looper looper){
		super(looper);
		this.parser = parser;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			String command = bundle.getString("result", null);
			String userNick = bundle.getString("userId", null);
			String serviceId = bundle.getString("serviceId", "mtop");
			if (null == command) {
				return;
			}
			JSONObject obj = JSON.parseObject(command);
			if (null == obj) {
				return;
			}
			int serialNumber = obj.getIntValue("serialNumber");
			int taskID = obj.getIntValue("taskId");
			// getInteger returns a boxed value, so JSON without "command" fails unboxing here and
			// falls into the catch before any acknowledgement is sent.
			int commandID = obj.getInteger("command");
			String session = obj.getString("session");
			Map<String, String> extras = new HashMap<String, String>();
			extras.put("userId", userNick);
			extras.put("serviceId", serviceId);
			extras.put("serialNumber", serialNumber+"");
			extras.put("taskId", taskID+"");
			extras.put("session", session);
			// Receipt is acknowledged with code 65525 before the command runs, so the
			// acknowledgement goes out even when the handler later fails.
			CommandResponder.sendResponse(65525, "", "0", extras, true, null);
			MonitorReporter.recordMonitorEvent("tlog_monitor_module", "tlog_command_receiver", "commandID : " + commandID);
			// Command numbers not listed here are only acknowledged and recorded; nothing else
			// runs.
			switch (commandID) {
			case 1:
				CommandParser.handleUploadCommand(obj, extras);
				break;
			case 3:
				// Command 3 is first broadcast with action tlog_multi_process_message carrying the
				// full JSON, then applied in this process.
				Intent intent = new Intent("tlog_multi_process_message");
				Bundle data = new Bundle();
				data.putInt("command", 3);
				data.putString("data", obj.toJSONString());
				intent.putExtras(data);
				TLogContext.getContext().sendBroadcast(intent);
				parser.handleSetConfig(obj,extras);
				break;
			case 9:
				parser.handleTrace(obj,extras);
				break;
			case 11:
				parser.handleRealtimeStrategy(obj, extras);
				break;
			case 13:
				parser.handleReserved(obj, extras);
				break;
			case 65533:
				parser.handleOrderedCommands(obj, extras);
				break;
			case 65526:
				parser.handleServiceCommand(obj,extras);
				break;
			case 65530:
				parser.handleFlush(obj, extras);
				break;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
