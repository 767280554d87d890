/*
 * Answers queries over the area table that AppApi holds as a SparseArray keyed by area id: child
 * areas of a parent, lookup by id or exact name, and searches by pinyin or by name. SparseArray
 * keeps keys in ascending order, so valueAt positions follow id order. getProvince reads positions
 * 0 to 30 and the city searches read positions 31 to 369, skipping positions past the array's
 * size.
 */
package com.renletro.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.renletro.interfaces.FeedItem;
import com.renletro.models.AreaItem;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class AreaUtils {
	/**
	 * Keeps ascending id order. With isInsertAreaAll, a default-constructed AreaItem is placed at
	 * index 0.
	 */
	public static List<FeedItem> getChildAreaList(int parentAreaId, boolean isInsertAreaAll) {
		List<FeedItem> retList = new ArrayList<FeedItem>();
		SparseArray<AreaItem> items = AppApi.getInstance().getAreaLists();
		for (int i=0; i<items.size(); ++i) {
			AreaItem item = items.valueAt(i);
			if (item.getParentAreaId() == parentAreaId) {
				retList.add(item);
			}
		}
		
		if (isInsertAreaAll) {
			retList.add(0, new AreaItem());
		}
		
		return retList;
	}
	
	public static List<String> getChildAreaNameList(int parentAreaId, boolean isInsertAreaAll) {
		// Fetches the list without the placeholder item, then prepends the all_areas string, so no
		// placeholder AreaItem is turned into a name.
		List<FeedItem> items = getChildAreaList(parentAreaId, false);
		int size = items.size();
		List<String> retList = new ArrayList<String>();
		for (int i=0; i<size; ++i) {
			AreaItem item = (AreaItem)items.get(i);
			if (item != null) {
				retList.add(item.getAreaName());
			}
		}
		
		if (isInsertAreaAll) {
			retList.add(0, AppApi.getInstance().getString(R.string.all_areas));
		}
		
		return retList;
	}
	
	/**
	 * Applies the same parent filter but returns typed items and never adds a placeholder.
	 */
	public static List<AreaItem> getChildAreaList(int parentAreaId) {
		List<AreaItem> retList = new ArrayList<AreaItem>();
		SparseArray<AreaItem> items = AppApi.getInstance().getAreaLists();
		for (int i=0; i<items.size(); ++i) {
			AreaItem item = items.valueAt(i);
			if (item.getParentAreaId() == parentAreaId) {
				retList.add(item);
			}
		}
		return retList;
	}
	
	public static AreaItem getArea(int areaId) {
		// Returns null when no area has this id.
		return AppApi.getInstance().getAreaLists().get(areaId);
	}
	
	public static String getAreaName(int areaId) {
		AreaItem item = getArea(areaId);
		return (item != null) ? (item.getAreaName()) : ("");
	}
	
	/**
	 * Matches the name exactly and case-sensitively, returning the first hit in id order. A null
	 * or empty city returns null.
	 */
	public static AreaItem getAreaWithCityName(String city) {
		if (!TextUtils.isEmpty(city)) {
			SparseArray<AreaItem> items = AppApi.getInstance().getAreaLists();
			for (int i=0; i<items.size(); ++i) {
				AreaItem item = items.valueAt(i);
				if (city.equals(item.getAreaName())) {
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Requires exact pinyin equality and skips areas whose name contains the fixed marker string.
	 * Only positions 31 to 369 are scanned.
	 */
	public static ArrayList<AreaItem> getCityListByPinyin(String str) {
		SparseArray<AreaItem> items = AppApi.getInstance().getAreaLists();
		ArrayList<AreaItem> retList = new ArrayList<AreaItem>();
		AreaItem tempItem;
		int  sparseArraysize = items.size();
		for(int i = 31;i < 370;i++) {
			if (i < sparseArraysize) {
				tempItem = items.valueAt(i);
				if(tempItem.getPinYin().equals(str) && !tempItem.getAreaName().contains("行政单位") ) {
					retList.add(items.valueAt(i));
				}
			}
		}
		return retList;
	}
	
	
	/**
	 * Uses substring matching, so an empty str matches every area in positions 31 to 369.
	 */
	public static ArrayList<FeedItem> getCityListByName(String str) {
		SparseArray<AreaItem> items = AppApi.getInstance().getAreaLists();
		ArrayList<FeedItem> retList = new ArrayList<FeedItem>();
		AreaItem tempItem;
		int  sparseArraysize = items.size();
		for(int i = 31;i < 370;i++) {
			if (i < sparseArraysize) {
				tempItem = items.valueAt(i);
				if(tempItem.getAreaName().contains(str) ) {
					retList.add(items.valueAt(i));
				}
			}
		}
		return retList;
	}
	
/**
 * Returns the first 31 positions without any filter, or fewer if the array is shorter.
 */
public static ArrayList<FeedItem> getProvince() {
		SparseArray<AreaItem> items = AppApi.getInstance().getAreaLists();
		ArrayList<FeedItem> retList = new ArrayList<FeedItem>();
		AreaItem tempItem;
		int  sparseArraysize = items.size();
		for(int i = 0;i < 31;i++) {
			if (i < sparseArraysize) {
				tempItem = items.valueAt(i);
				retList.add(items.valueAt(i));
			}
		}
		return retList;
	}
}
