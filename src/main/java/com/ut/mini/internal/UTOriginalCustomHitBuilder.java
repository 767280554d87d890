/*
 * Builds the hit from a private map: the caller's properties go in first, then the fixed keys,
 * with null strings written as empty and the event id as decimal text.
 */
package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the field map of one custom UT hit: the caller's properties plus page, event id and the
 * three arguments (empty when null).
 */
public class UTOriginalCustomHitBuilder {
	private final Map<String, String> fields = new HashMap<String, String>();

	public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
			Map<String, String> properties) {
		if (properties != null) {
			fields.putAll(properties);
		}
		// Written after the properties, so a property named PAGE, EVENTID, ARG1, ARG2 or ARG3 is
		// overwritten.
		fields.put("PAGE", page == null ? "" : page);
		fields.put("EVENTID", String.valueOf(eventId));
		fields.put("ARG1", arg1 == null ? "" : arg1);
		fields.put("ARG2", arg2 == null ? "" : arg2);
		fields.put("ARG3", arg3 == null ? "" : arg3);
	}

	public Map<String, String> build() {
		// A fresh copy on each call, so changing the returned map leaves the builder and later
		// builds untouched.
		return new HashMap<String, String>(fields);
	}
}
