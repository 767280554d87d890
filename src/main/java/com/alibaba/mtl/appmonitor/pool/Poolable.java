/*
 * Contract for pooled objects: SimplePool.release calls recycle, and ObjectPoolManager.acquire
 * calls init with its params.
 */
package com.alibaba.mtl.appmonitor.pool;

public interface Poolable {

	void recycle();
	
	void init(Object... params);
}
