/*
 * Executes remote log commands one at a time. postCommand queues a JSON string onto a single
 * background HandlerThread, whose CommandMessageHandler parses it and calls back into the handle
 * methods here. Each handler reads the command's "data" object and changes upload plans, log
 * configuration, trace sessions, the realtime upload strategy or service tasks. It then reports
 * the outcome through CommandResponder using the extras map built by the message handler. The
 * singleton and its thread are created lazily on first use, so commands run in arrival order.
 */
package com.taobao.tao.log;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.session.SessionInfo;
import com.taobao.tao.log.storage.LogStorage;
import com.taobao.tao.log.upload.UploadConfig;
import com.taobao.tao.log.upload.UploadPlan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 命令执行处理类
 * 
 */
public class CommandParser {

	/**
	 * getInstance has no lock of its own, so creation is serialized only when reached through
	 * postCommand, which is synchronized on the class.
	 */
	private static CommandParser instance = null;

	private Handler handler;

	private HandlerThread handlerThread;

	private CommandParser() {
	}

	protected static CommandParser getInstance() {
		if (null == instance) {
			instance = new CommandParser();
			instance.startHandlerThread();
		}
		return instance;
	}

	private void startHandlerThread() {
		// The second argument is an android.os.Process priority; 19 equals THREAD_PRIORITY_LOWEST,
		// so commands run at background priority.
		handlerThread = new HandlerThread("tlog-command-pareser", 19);
		handlerThread.start();
		// The handler is bound to this thread's looper, so every handle method below runs there
		// and not on the caller's thread.
		handler = new CommandMessageHandler(this, handlerThread.getLooper());
	}

	public static synchronized void postCommand(final String command, final String userNick, String serviceId) {
		// Null or empty commands are dropped without any response.
		if (TextUtils.isEmpty(command)) {
			return;
		}
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("result", command);
		bundle.putString("userId", userNick);
		bundle.putString("serviceId", serviceId);
		message.setData(bundle);
		// sendMessage only queues. When handleOrderedCommands calls back in from the handler
		// thread, sub-commands wait behind the current one instead of running inline.
		CommandParser.getInstance().handler.sendMessage(message);
	}

	/**
	 * Builds one UploadPlan from every entry in the "data" array. Each entry adds matching main,
	 * external and assist log files, selected by fileName, numberOfDay and a comma-separated day
	 * list, and the plan uploads once after the loop if anything matched. Each entry also gets its
	 * own code-2 reply, so a request with three entries sends three parameter replies before the
	 * final count.
	 */
	static void handleUploadCommand(JSONObject obj, Map<String, String> extras) {
		if (obj == null) {
			return;
		}
		JSONArray files = obj.getJSONArray("data");
		/**
		 * 解析数据
		 */
		if (files == null) {
			return;
		}
		UploadPlan plan = UploadPlan.create(TLogContext.getContext());
		plan.setParams(extras);
		for (int index = 0; index < files.size(); index++) {
			JSONObject fileInfo = files.getJSONObject(index);
			String keyword = fileInfo.getString("fileName");
			int number = fileInfo.getIntValue("numberOfDay");
			boolean fromNet = fileInfo.containsKey("network") ? fileInfo.getBoolean("network") : false;
			String filePath = null;
			if (fileInfo.containsKey("filePath")) {
				filePath = fileInfo.getString("filePath");
			}
			/**
			 * 用","分割的日期值
			 */
			String dayArray = fileInfo.getString("day");
			String[] days = null;
			if (!TextUtils.isEmpty(dayArray)) {
				days = dayArray.split(",");
			}

			int result = 0;
			String errMsg = "";
			// An entry is rejected with result 2 when fileName is empty, or when it has no day
			// list and numberOfDay is below 1; {fileName:"a", numberOfDay:0} with no day fails.
			// The file search below still runs for a rejected entry.
			if (TextUtils.isEmpty(keyword) || ((TextUtils.isEmpty(dayArray)) && number < 1)) {
				result = 2;
				errMsg = "the params are wrong!";
			}
			CommandResponder.sendResponse(2, errMsg, Integer.toString(result), extras, result == 0, null);
			List<String> tlogBinaries = TLogFileUtils.findLogFilesWithLimit(keyword, number, days);
			/**
			 * 准备内置日志文件
			 */
			if (null != tlogBinaries && tlogBinaries.size() > 0) {
				plan.addFiles(tlogBinaries);
			}
			/**
			 * 准备外置日志文件
			 */
			List<String> exteralBinaries = TLogFileUtils.findExternalLogFiles(keyword, number, days);
			if (null != exteralBinaries && exteralBinaries.size() > 0) {
				plan.addFiles(exteralBinaries);
			}
			/**
			 * 准备辅助日志文件
			 */
			List<String> assistBinaries = TLogFileUtils.findLogFilesInDir(TLogContext.getAssistDataDir(), days);
			if (null != assistBinaries && assistBinaries.size() > 0) {
				// Log storage is flushed only when assist files matched, right before they join
				// the plan.
				LogStorage.getInstance().flush();
				plan.addFiles(assistBinaries);
			}
			/**
			 * 指定文件路径
			 */
			if (!TextUtils.isEmpty(filePath)) {
				// filePath and network apply to the whole plan. The last non-empty filePath wins,
				// and the last entry's network flag always wins.
				plan.setFilePath(filePath);
			}
			/**
			 * 设置网络选项
			 */
			plan.setNetwork(fromNet);
		}
		TLog.iMulti("TLog.TLogCommandPareser", "There is ", Integer.toString(plan.getFileCount()), " files match condition to upload!");
		// When nothing matched, a code-2 reply with errCode 3 is sent and no upload starts.
		if (plan.getFileCount() == 0) {
			CommandResponder.sendResponse(2, "there are not files matching the condition", "3", extras, false, null);
			TLog.i("TLog.TLogCommandPareser", "There is not log files to upload");
			return;
		}
		JSONObject data = new JSONObject();
		data.put("content", "There are " + plan.getFileCount() + " files to upload!");
		// Code 65534 reports the count before the upload begins, e.g. "There are 4 files to
		// upload!".
		CommandResponder.sendResponse(65534, "", "0", extras, true, data);
		plan.upload();
		MonitorReporter.recordMonitorEvent("tlog_monitor_module", "tlog_command_execute", "commandID : 1");
	}

	/**
	 * Applies a remote log switch. With destroy set, it wipes the log directory, disables logging
	 * and replies at once. Otherwise it sets the enabled flag, level, per-module levels and end
	 * time on the live TLogConfig and mirrors them into the default SharedPreferences. A missing
	 * "data" object gets a code-4 reply with errCode 2; a null config returns with no reply at
	 * all.
	 */
	final void handleSetConfig(JSONObject obj, Map<String, String> extras) {
		TLog.i("TestCostTime", "StartRecording Command is : " + obj.toString());
		JSONObject data = obj.getJSONObject("data");
		if (data != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TLogContext.getContext());
			SharedPreferences.Editor editor = sp.edit();
			boolean destroy = data.getBooleanValue("tlog_destroy");
			boolean newEnabled = data.getBooleanValue("tlog_switch");
			String levelString = data.getString("tlog_level");
			String moduleString = data.getString("tlog_module");
			Integer endTime = data.getInteger("tlog_endtime");
			TLogConfig config = TLogContext.getConfig();
			if (null == config) {
				return;
			}
			if (destroy) {
				// 清除日志目录中的数据
				TLogContext.cleanLogDir();
				// 标记为已销毁并关闭
				config.setDestroyed(true);
				config.setEnabled(false);
				// On destroy only the switch is persisted; the stored level, modules and end time
				// keep their old values.
				editor.putBoolean("tlog_switch", false);
				editor.apply();

				CommandResponder.sendResponse(4, "", "0", extras, true, null);
				return;
			} else {
				config.setDestroyed(false);
				config.setEnabled(newEnabled);
				editor.putBoolean("tlog_switch", newEnabled);

				if (!TextUtils.isEmpty(levelString)) {
					config.setLevel(levelString);
					editor.putString("tlog_level", levelString);
				} else {
					// 默认值为error
					editor.putString("tlog_level", "ERROR");
				}
				if (!TextUtils.isEmpty(moduleString)) {
					config.setModuleLevels(TLogFileUtils.parseLogLevelMap(moduleString));
					editor.putString("tlog_module", moduleString);
				} else {
					editor.putString("tlog_module", "");
				}
				if (endTime != null) {
					// tlog_endtime is read in seconds and clamped to one day ahead: 3600 gives now
					// plus one hour, 90000 exceeds 86,400,000 ms and becomes now plus 24 hours,
					// and zero or negative becomes now.
					long endTimeLongT = System.currentTimeMillis() + endTime * 1000;
					long endTimeLongD = System.currentTimeMillis() + (24 * 3600 * 1000);
					if (endTimeLongT > System.currentTimeMillis() && endTimeLongT < endTimeLongD) {
						config.setEndTime(endTimeLongT);
						editor.putLong("tlog_endtime", endTimeLongT);
					} else if (endTimeLongT >= endTimeLongD) {
						config.setEndTime(endTimeLongD);
						editor.putLong("tlog_endtime", endTimeLongD);
					} else {
						config.setEndTime(System.currentTimeMillis());
						editor.putLong("tlog_endtime", System.currentTimeMillis());
					}
				} else {
					// 默认是1天
					long endTimeLong = System.currentTimeMillis() + (24 * 3600 * 1000);
					config.setEndTime(endTimeLong);
					editor.putLong("tlog_endtime", endTimeLong);
				}
			}
			// The current app version is stored together with the config.
			editor.putString("tlog_version", TLogFileUtils.getVersionName(TLogContext.getContext()));
			editor.apply();
			new JSONObject().put("tlog_module", config.getInfo(null));
			// The received data object is echoed back in the success reply.
			CommandResponder.sendResponse(4, "", "0", extras, true, data);
			MonitorReporter.recordMonitorEvent("tlog_monitor_module", "tlog_command_execute", "commandID : 3");
		} else {
			CommandResponder.sendResponse(4, "the param is null!", "2", extras, false, null);
			return;
		}
	}

	/**
	 * Starts a trace session from data.prefix and data.timestamp. A missing data object or
	 * timestamp throws during unboxing or lookup; the exception is swallowed and ends in the
	 * code-10 reply with errCode 2.
	 */
	final void handleTrace(JSONObject obj, Map<String, String> extras) {
		if (obj != null) {
			try {
				JSONObject data = obj.getJSONObject("data");
				String prefix = data.getString("prefix");
				long timestamp = data.getLong("timestamp");
				String trace_modules = data.getString("traceModules");
				SessionInfo.getInstance().init(prefix, timestamp);
				CommandResponder.sendResponse(10, "", "0", extras, true, null);
				MonitorReporter.recordMonitorEvent("tlog_monitor_module", "tlog_command_execute", "commandID : 9");
				return;
			} catch (Exception e) {
			}
		}
		CommandResponder.sendResponse(10, "", "2", extras, false, null);
	}

	/**
	 * With model "realtime" and a non-empty strategy, it configures UploadConfig and replies
	 * success; realtime with an empty strategy still replies success. Any other model resets
	 * UploadConfig and returns with no reply. The extras are set on UploadConfig in every case.
	 */
	final void handleRealtimeStrategy(JSONObject command, Map<String, String> extras) {
		if (command != null) {
			try {
				JSONObject data = command.getJSONObject("data");
				UploadConfig uploadConfig = UploadConfig.getInstance();
				uploadConfig.setExtras(extras);
				/**
				 * 上传模式
				 */
				String model = data.getString("model");

				if (null != model && model.equals("realtime")) {
					/**
					 * 上传策略
					 */
					JSONObject uploadStrategy = data.getJSONObject("strategy");
					if (uploadStrategy != null && uploadStrategy.size() > 0) {
						Map<String, Integer> config = new HashMap<String, Integer>(uploadStrategy.size());
						// Missing interval, logNum or logSize values are stored as -1.
						config.put("interval", uploadStrategy.getInteger("interval") == null ? -1 : uploadStrategy.getInteger("interval").intValue());
						config.put("logNum", uploadStrategy.getInteger("logNum") == null ? -1 : uploadStrategy.getInteger("logNum").intValue());
						config.put("logSize", uploadStrategy.getInteger("logSize") == null ? -1 : uploadStrategy.getInteger("logSize").intValue());
						/**
						 * 上传网络
						 */
						JSONArray networkValue = uploadStrategy.getJSONArray("network");
						String anetwork[] = null;
						if (networkValue != null) {
							anetwork = new String[networkValue.size()];
							for (int i = 0; i < networkValue.size(); i++) {
								anetwork[i] = networkValue.getString(i);
							}
						}
						// 重试次数
						int netType = uploadStrategy.getInteger("retryTimes");
						// 上传持续时长
						long duration = uploadStrategy.getLong("duration");
						uploadConfig.setMaxTime(duration);

						uploadConfig.setAllowedNetworks(anetwork);
						uploadConfig.setNumericConfig(config);
						uploadConfig.setNetType(netType);
						uploadConfig.pauseUpload();
					}
					CommandResponder.sendResponse(12, "", "0", extras, true, null);
					MonitorReporter.recordMonitorEvent("tlog_monitor_module", "tlog_command_execute", "commandID : 11");
				} else {
					/**
					 * 重置上传设置
					 */
					uploadConfig.reset();
				}
				return;
			} catch (Exception e) {
			}
		}
		CommandResponder.sendResponse(12, "", "2", extras, false, null);
	}

	/**
	 * Resets the sender and sends no response; any exception is ignored.
	 */
	final void handleFlush(JSONObject command, Map<String, String> extras) {
		try {
			TLogSender.getInstance().reset();
		} catch (Exception e) {
		}

	}

	final void handleReserved(JSONObject command, Map<String, String> extras) {
		/**
		 * 暂时不用
		 */
	}

	/**
	 * Re-posts the sub-commands in data.commands. With orderBy, each serial number in that comma
	 * list posts the first command whose serialNumber matches, so "3,1,2" posts serial 3 first.
	 * Without orderBy, commands are posted in array order. If the two counts differ, nothing is
	 * posted but the reply still reports success.
	 */
	final void handleOrderedCommands(JSONObject obj, Map<String, String> extras) {

		if (obj != null) {
			try {
				JSONObject data = obj.getJSONObject("data");
				String orders = data.getString("orderBy");
				JSONArray commands = data.getJSONArray("commands");
				String serialNumArray[] = null;
				if (!TextUtils.isEmpty(orders)) {
					serialNumArray = orders.split(",");
				}
				if (commands != null && commands.size() > 0 && serialNumArray != null && serialNumArray.length > 0 && commands.size() == serialNumArray.length) {

					// 按orderBy给出的序号依次投递命令
					for (String result : serialNumArray) {
						for (int index = 0; index < commands.size(); index++) {
							JSONObject command = commands.getJSONObject(index);
							String resultCompare = command.getString("serialNumber");
							if (result.equals(resultCompare)) {
								// Sub-commands carry no user and keep this command's serviceId.
								postCommand(command.toString(), null, extras.get("serviceId"));
								break;
							}
						}
					}
				} else if (serialNumArray == null || serialNumArray.length == 0) {
					int index = 0;
					while (commands != null && index < commands.size()) {
						// This branch always passes "mtop" instead of the serviceId from extras.
						postCommand(commands.get(index).toString(), null, "mtop");
						index++;
					}
				}
				JSONObject dataResponse = new JSONObject();
				dataResponse.put("content", "命令解释执行成功");
				CommandResponder.sendResponse(65534, "", "0", extras, true, dataResponse);
				MonitorReporter.recordMonitorEvent("tlog_monitor_module", "tlog_command_execute", "commandID : 65533");
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CommandResponder.sendResponse(65534, "", "2", extras, false, null);
	}

	/**
	 * 业务服务命令处理方法
	 * 
	 */
	final void handleServiceCommand(JSONObject obj, Map<String, String> extras) {
		// Stays false when no AbstractLogTask is registered under data.serviceName, when a field
		// is missing or when submit throws. The reply has errCode 0 only when submit returned
		// true.
		boolean result = false;

		if (obj != null) {
			try {
				JSONObject data = obj.getJSONObject("data");
				String targetUser = data.getString("serviceName");
				int commandID = data.getInteger("commandID");
				AbstractLogTask handler = TLogContext.getCommandHandler(targetUser);
				if (handler != null) {
					result = handler.submit(targetUser, commandID, data, extras);
				}
			} catch (Exception e) {
			}
		}
		if (result) {
			CommandResponder.sendResponse(65527, "", "0", extras, true, null);
		} else {
			CommandResponder.sendResponse(65527, "", "2", extras, false, null);
		}
		// Recorded for every attempt, successful or not.
		MonitorReporter.recordMonitorEvent("tlog_monitor_module", "tlog_command_execute", "commandID : 65526");
	}
}
