/*
 * Hands out reusable Poolable instances: acquire takes one from the pool for that class or creates
 * it reflectively, then calls init with the given params. release returns it to the pool for its
 * runtime class. Pools are created lazily in a shared map, and lookup is synchronized.
 */
package com.alibaba.mtl.appmonitor.pool;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.mtl.appmonitor.exception.ExceptionReporter;

// 用于缓存使用过的対象，提高対象的复用率
public class ObjectPoolManager
{
    private static ObjectPoolManager instance = new ObjectPoolManager();
	
	public static ObjectPoolManager getInstance() {
		return instance;
	}

	private Map<Class<? extends Poolable>,SimplePool<? extends Poolable>> pools;
	
	private ObjectPoolManager() {
		pools = new HashMap<Class<? extends Poolable>,SimplePool<? extends Poolable>>();
	}
	
	/**
	 * 1. 如果对象池中有相应対象则返回
	 * 2. 如果对象池中没有，创建相应的対象
	 * @param clazz : 指定対象类型，必须实现 Poolable 接口
	 * @return 池化对象
	 */
	@SuppressWarnings("unchecked")
	public <T extends Poolable> T acquire(Class<T> clazz,Object... params) {
		T t = (T)getPool(clazz).take();
		
		if(t == null) {
			try {
				// This needs an accessible no-arg constructor. On failure the error is reported
				// and null is returned without calling init.
				t = clazz.newInstance();
			} catch (Exception e) {
				ExceptionReporter.report(e);
			}
		}
		if(t != null) {
			t.init(params);
		}
		
		return t;
	}
	
	public <T extends Poolable> void release(T t) {
		// JSON-backed poolables are never queued; they are skipped here.
		if(t != null && !(t instanceof PoolableObject) && !(t instanceof PoolableArray)) {
			getPool((Class<T>) t.getClass()).release(t);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private synchronized <T extends Poolable> SimplePool<T> getPool(Class<T> clazz) {
		SimplePool<T> pool = (SimplePool<T>)pools.get(clazz);
		if(pool == null) {
			pool = new SimplePool<T>();
			pools.put(clazz, (SimplePool)pool);
		}
		return pool;
	}
}
