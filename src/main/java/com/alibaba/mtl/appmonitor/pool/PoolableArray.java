/*
 * A JSON array whose recycle hands each Poolable element back to the shared manager; init does
 * nothing.
 */
package com.alibaba.mtl.appmonitor.pool;

import org.json.JSONArray;

public class PoolableArray extends JSONArray implements Poolable{

	@Override
	public void recycle() {
		for (int i = 0; i < this.length(); i++) {
			Object obj = this.opt(i);
			if(obj != null && obj instanceof Poolable) {
				ObjectPoolManager.getInstance().release((Poolable)obj);
				continue;
			}
		}
	}

	@Override
	public void init(Object... params) {
		
	}

}
