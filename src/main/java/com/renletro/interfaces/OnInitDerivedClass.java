/*
 * Hooks a subclass supplies: set up views, build request JSON, fetch data and initialize data;
 * both request methods receive the same isLoading flag.
 */
package com.renletro.interfaces;

import org.json.JSONObject;

public interface OnInitDerivedClass {
	 public void initLocalViews();
	
	 /**
	  * 设置请求参数
	  */
	 public JSONObject getHttpParams(boolean isLoading);
	 //web请求
	 public void requestGetData(boolean isLoading);
	 public void initDatas();
}
