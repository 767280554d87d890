/*
 * A bounded queue of reusable objects for one type, with hit counters per pool and across all
 * pools. take polls the queue. release recycles the object, then queues it only if fewer than 20
 * are waiting and its identity hash is not already recorded.
 */
package com.alibaba.mtl.appmonitor.pool;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class SimplePool<T extends Poolable> {

	/**
	 * These are static, so every SimplePool instance shares them.
	 */
	private static AtomicLong totalRequests = new AtomicLong(0);
	private static AtomicLong totalHits = new AtomicLong(0);

	private final int maxSize;
	
	private Integer cachedValue;

	private AtomicLong requests; 
	private AtomicLong hits;
	
	public SimplePool() {
		maxSize = 20;
		cachedValue = null;
		requests = new AtomicLong(0);
		hits = new AtomicLong(0);
	}
	
	private ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();
	//缓存所有对象的 identityHashCode，保证放入队列的対象是唯一的
	private Set<Integer> identities = new HashSet<Integer>();
	
	@SuppressWarnings("unchecked")
	public T take() {
		totalRequests.getAndIncrement();
		requests.getAndIncrement();
		T t;
		// The queue and the identity set change together under this lock so that they stay in
		// step.
		synchronized (identities) {
			t = queue.poll();
			if(t != null) {
				identities.remove(System.identityHashCode(t));
			}
		}
		
		if(t != null) {
			hits.getAndIncrement();
			totalHits.getAndIncrement();
		}
		
		return t;
	}
	
	public void release(T obj) {
		obj.recycle();
		
		if(queue.size() < maxSize) {
			synchronized (identities) {
				int  hashCode = System.identityHashCode(obj);
				if(!identities.contains(hashCode)) {
					identities.add(hashCode);
					queue.offer(obj);
				}
			}
		}
	}
}
