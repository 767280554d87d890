/*
 * Runs the chmod program as a child process and waits for it to exit; failures are logged, not
 * returned.
 */
package com.renletro.utils;

import android.util.Log;

import java.io.IOException;

public class LinuxUtils {

	/**
	 * Runs chmod on the file, e.g. chmod("/data/x.apk", "644").
	 */
	public static void chmod(String path, String mode) {
		try {
			// The arguments go in as an array, so a path with spaces reaches chmod as one
			// argument, with no shell parsing.
			Process process = Runtime.getRuntime().exec(new String[] { "chmod", mode, path });
			process.waitFor();
		} catch (IOException e) {
			Log.e("YouTu", "LinuxUtils::chmod() -> " + e.getMessage());
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
