/*
 * Collects page name/value pairs in one map and sends them together as a single custom analytics
 * hit with event id 67701, clearing the map afterwards. putPageMapping cuts both strings to 500
 * characters and URL-encodes the name, and it flushes the batch itself once 20 entries are stored.
 * sendPageMapping can also be called to flush earlier.
 */
package com.ut.mini.internal;

import android.text.TextUtils;

import com.alibaba.analytics.boolean_.for_;
import com.ut.mini.UTAnalytics;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class UTPageMappingTrack {
	private static final String PAGEMAPPING_NAME = "PageMapping";
	private static final int PAGEMAPPING_EVENTID = 67701;
	private static final int MAX_LINENUM = 20;
	private static final int MAX_LENGTH = 500;
	private static UTPageMappingTrack mUTPageMappingTrack = null;
	private Map<String, String> mUTPageMap;
	
	/**
	 * Synchronized so that two first calls at once can't both create an instance. The constructor
	 * is public, so other instances with their own maps can still be made.
	 */
	public synchronized static UTPageMappingTrack getInstance() {
		if (mUTPageMappingTrack == null) {
			mUTPageMappingTrack = new UTPageMappingTrack();
		} 
		
		return mUTPageMappingTrack;
	}
	
	public UTPageMappingTrack() {
		mUTPageMap = new Hashtable<String, String>();
	}
	
	public void sendPageMapping() {
		if (mUTPageMap.size() > 0) {
			UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder(PAGEMAPPING_NAME,
				PAGEMAPPING_EVENTID, null, null, null, mUTPageMap).build());
			mUTPageMap.clear();
		}
	}
	
	public void putPageMapping(String pageName, String pageValue) {
		// Hashtable rejects null keys and values, so null or empty input is dropped here.
		if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageValue)) {
			return;
		}
		
		if (pageName.length() > MAX_LENGTH) {
			pageName = pageName.substring(0, MAX_LENGTH);
		}
		
		// Encoding runs after truncation, so the stored name can be longer than 500 characters.
		try {
			pageName = URLEncoder.encode(pageName, "UTF-8");
		} catch(Exception e) {
			for_.boolean__8("", e);
		}
		
		if (pageValue.length() > MAX_LENGTH) {
			pageValue = pageValue.substring(0, MAX_LENGTH);
		}
		
		// A repeated name replaces the old value and does not raise the count toward the flush.
		mUTPageMap.put(pageName, pageValue);
		if (mUTPageMap.size() >= MAX_LINENUM) {
			sendPageMapping();
		}
	}
}
