/*
 * A JSON object whose recycle hands each Poolable value back to the shared manager; init does
 * nothing.
 */
package com.alibaba.mtl.appmonitor.pool;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolableObject extends JSONObject implements Poolable{
 
     @Override
     public void recycle() {
    	 Iterator<String> it = this.keys();
    	 if(it == null) {
    		 return;
    	 }
    	 while(it.hasNext()) {
    		 String name = it.next();
    		 try {
				// A failed lookup for one key is printed, and the loop continues with the next
				// key.
				Object obj = this.get(name);
				if(obj != null && obj instanceof Poolable) {
					ObjectPoolManager.getInstance().release((Poolable)obj);
					continue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	 }
     }

	@Override
	public void init(Object... params) {
		
	}
}
