/*
 * Holds the app's push-message permission names as string constants, nested like Android's
 * Manifest.permission.
 */
package com.renletro.youtu;

public final class Manifest {

	/**
	 * 推送通知权限名字
	 */
	public static final class permission {
		public static final String C2D_MESSAGE = "com.renletro.youtu.permission.C2D_MESSAGE";
		public static final String JPUSH_MESSAGE = "com.renletro.youtu.permission.JPUSH_MESSAGE";
	}

}
