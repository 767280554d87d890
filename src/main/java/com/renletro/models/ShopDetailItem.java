/*
 * Shop detail mapped from JSON by Gson rather than by reading key by key. A temporary instance is
 * deserialized, and its fields are then copied into this one.
 */
package com.renletro.models;

import com.google.gson.Gson;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @class ShopDetailItem
 * 
 * @brief 商铺详情Item
 * 
 * @status
 */
public class ShopDetailItem implements FeedItem, Serializable {
	private static final long serialVersionUID = -191479520209034858L;
	private int ID = 0;
	public int indId = -1;//行业类型
	public int shopId = -1;//商铺ID
	public String shopName = null;//商铺名称
	public String addr = null;//商铺地址
	public String phone = null;//商铺电话
	public String intro = null;//商铺简介
	public int imgNum = 0;//展示图数量
	public int chatId = 0;//聊天室ID
	public ArrayList<CameraItem> camera = new ArrayList<CameraItem>();//摄像机数组
	
	public ShopDetailItem() {
		
	}

	@Override
	public RowType getType() {
		return RowType.OTHER;
	}

	@Override
	public long getId() {
		return ID;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		// Field names also serve as JSON keys, so chatId must be numeric here and camera elements
		// are built as CameraItem objects. The scalars are overwritten, but camera uses addAll, so
		// each parse appends to the existing list. When the key is absent, the temporary's camera
		// list starts empty from its initializer.
		Gson gson = new Gson() ;
		ShopDetailItem item = gson.fromJson(objItem.toString(), ShopDetailItem.class) ;
		this.indId = item.indId ;
		this.shopId = item.shopId ;
		this.shopName = item.shopName ;
		this.addr = item.addr ;
		this.phone = item.phone ;
		this.intro = item.intro ;
		this.imgNum = item.imgNum ;
		this.chatId = item.chatId ;
		this.camera.addAll(item.camera) ;
	}

	public int describeContents() {
		return 0;
	}
}
