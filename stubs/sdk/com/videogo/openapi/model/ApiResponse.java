// Stand-in for the EZVIZ open SDK's ApiResponse: turns an open platform answer into a value;
// paserCode checks the answer's result code ("200" is success, else a BaseException with it).
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {
	public abstract Object paser(String response) throws BaseException, JSONException;

	public boolean paserCode(String response) throws BaseException, JSONException {
		JSONObject result = new JSONObject(response).getJSONObject("result");
		String code = result.optString("code");
		if ("200".equals(code)) return true;
		int error;
		try {
			error = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			error = 400000;
		}
		throw new BaseException(result.optString("msg", "open platform error " + code), error);
	}
}
