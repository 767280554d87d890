/*
 * Reports how many bytes are free on the external storage volume.
 */
package com.youku.player.log;

import android.os.Environment;
import android.os.StatFs;

/**
 * 取得剩余的存储空间，单位为字节
 *
 */
public class StorageSpace {

	@SuppressWarnings("deprecation")
	public static long getAvailableStorageBytes() {
		// SDCard下取出所有的空余的存储空间，单位为Byte
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Casting before multiplying keeps the product in long; for example, 4096-byte blocks
		// times 1,000,000 blocks is 4,096,000,000, which would overflow int.
		return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
	}
	
}
