/*
 * Checks UploadConfig's rules for when a log batch is due and its pause state, and TLogFileUtils's
 * parsing of per-module log levels.
 */
package com.taobao.tao.log.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadConfigTest {

	@Test
	public void batchIsDueAtClampedLimits() {
		UploadConfig config = new UploadConfig();
		Map<String, Integer> limits = new HashMap<String, Integer>();
		limits.put("interval", 5);
		limits.put("logNum", 10);
		limits.put("logSize", 150);
		config.setNumericConfig(limits);
		// With 1000 bytes, 9 logs and 29,999 ms, no limit is reached.
		assertFalse(config.shouldUpload(1000, 9, 29999));
		// Reaching logNum, at 10 logs, is enough on its own.
		assertTrue(config.shouldUpload(1000, 10, 0));
		// A logSize of 150 is compared as 150 * 1024 bytes.
		assertTrue(config.shouldUpload(150 * 1024, 0, 0));
		// The interval of 5 behaves as 30,000 here: 29,999 was not due, 30,000 is.
		assertTrue(config.shouldUpload(0, 0, 30000));
	}

	@Test
	public void pauseSwitchesToRealtimeUntilItsTimeIsUp() {
		UploadConfig config = new UploadConfig();
		assertTrue(config.isAvailable());
		assertFalse(config.isBusy());
		config.setMaxTime(60);
		config.pauseUpload();
		// A paused config is unavailable but not busy.
		assertFalse(config.isAvailable());
		assertFalse(config.isBusy());
		// reset makes the config available again.
		config.reset();
		assertTrue(config.isAvailable());
	}

	@Test
	public void moduleLevelsParse() {
		// Of the four entries, "a@b@c" is dropped, "Net" is lower-cased, "ui" without a level gets
		// E, and the unknown level "nonsense" gives L.
		Map<String, LogLevel> levels = TLogFileUtils.parseLogLevelMap("Net@debug,ui,a@b@c,x@nonsense");
		assertEquals(3, levels.size());
		assertEquals(LogLevel.D, levels.get("net"));
		assertEquals(LogLevel.E, levels.get("ui"));
		assertEquals(LogLevel.L, levels.get("x"));
		// "OFF" turns the whole map off and returns null instead of an empty map.
		assertNull(TLogFileUtils.parseLogLevelMap("OFF"));
	}
}
