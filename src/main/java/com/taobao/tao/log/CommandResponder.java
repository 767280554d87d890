/*
 * Builds the JSON reply for a command and hands it to TLogSender with the user, service and task
 * id taken from extras. With null extras, session, user id and service id become "" and serial
 * number and task id become 0. Otherwise extras must hold numeric serialNumber and taskId strings,
 * as CommandMessageHandler writes them, or parseInt throws NumberFormatException.
 */
package com.taobao.tao.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Tlog命令回复处理类
 *
 */
public class CommandResponder {

    /**
     * 回复命令执行结果
     *
     * @param message 结果信息
     * @param ret     回复状态
     */
    public static void sendResponse(int command, String message, String ret, Map<String, String> extras, boolean success, JSON resultData) {
        JSONObject obj = new JSONObject();
        obj.put("version", "1.0");
        obj.put("appVersion", TLogContext.getAppVersion());
        obj.put("appkey", TLogContext.getAppKey());
        obj.put("command", command);
        obj.put("data", resultData);
        obj.put("session", extras == null ? "" : extras.get("session"));
        obj.put("errCode", ret);
        obj.put("user", TLogContext.getUserNick());
        obj.put("errMsg", message);
        obj.put("serialNumber", Integer.parseInt(extras == null ? "0" : extras.get("serialNumber")));
        obj.put("success", success);
        obj.put("deviceId", TLogContext.getDeviceId());
        obj.put("taskId", Integer.parseInt(extras != null ? extras.get("taskId") : "0"));
        TLogSender.getInstance().sendData(TLogContext.getContext(), extras == null ? "" : extras.get("userId"), extras == null ? "" : extras.get("serviceId"), obj, extras != null ? extras.get("taskId") : "");
    }
}
