// Stand-in for the EZVIZ SDK's Constant: the worker pool size is threads per CPU times CPUs.
package com.videogo.constant;

public class Constant {
	public static final int CPU_NUMS = Math.max(1, Runtime.getRuntime().availableProcessors());
	public static final int POOL_SIZE = 2;
}
