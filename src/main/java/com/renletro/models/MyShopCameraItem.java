/*
 * Shop camera entry built on CameraItem. parse lets the base class read its own fields from the
 * same JSON object, then adds the allowed and showState integers. imgUrl is held alongside them
 * through its getter and setter.
 */
package com.renletro.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class MyShopCameraItem
 * 
 * @brief 商铺摄像机Item
 * 
 * @status
 */
public class MyShopCameraItem  extends CameraItem 
										{	
	
	private int allowed;
	/**
	 * 是否显示 0不显示，1显示
	 */
	private int showState;


	private String imgUrl;

	private static final long serialVersionUID = -3369674151493639687L;
	
	/***
	 * 商铺摄像机
	 */
	public MyShopCameraItem() {
		super();		
	}



	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		try {
			// The base parse runs first, so the two keys below are read only after it returns. A
			// JSONException from either of them is caught here and logged.
			super.parse(objItem);
			if(objItem.has("allowed"))
				setAllowed(objItem.getInt("allowed"));
			if(objItem.has("showState"))
				setShowState(objItem.getInt("showState"));
		} catch (JSONException e) {
			Log.e("YouTu",  "MyShopCameraItem::Parse() -> " + e.toString());
		}
	}


	/**
	 * Despite the is prefix, this returns the raw int rather than a boolean.
	 */
	public int isAllowed() {
		return allowed;
	}


	public void setAllowed(int allowed) {
		this.allowed = allowed;
	}


	public int isShowState() {
		return showState;
	}


	public void setShowState(int showState) {
		this.showState = showState;
	}


	public String getImgUrl() {
		return imgUrl;
	}


	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
