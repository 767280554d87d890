package com.renletro.youtu.wxapi;

/**
 * Compile-time constants; changing them means recompiling every class that reads them.
 */
public class Constants {

	/**
	 * 当前 APP ID，接著请使用您的 APP ID 取代以下内容。
	 */
	public static final String APP_ID = "YOUR_APP_ID";
	
	/**
	 * 当前 商家 id，接著请使用您的 商家 id 取代以下值。
	 */
	public static final String MCH_ID = "YOUR_MCH_ID";
	
	/**
     * 当前 商家 key，接著请使用您的 商家 key 取代以下值。
     */
    public static final String API_KEY = "YOUR_API_KEY";


}
