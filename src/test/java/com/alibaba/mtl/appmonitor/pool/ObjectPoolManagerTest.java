/*
 * Robolectric tests of the shared ObjectPoolManager and of NumberParser.parseIntOrZero. Item
 * counts its init and recycle calls so the tests can see when the pool hands an instance out
 * again.
 */
package com.alibaba.mtl.appmonitor.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;


import com.alibaba.mtl.appmonitor.utils.NumberParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectPoolManagerTest {

	public static class Item implements Poolable {
		int inits;
		int recycles;

		@Override
		public void recycle() {
			recycles++;
		}

		@Override
		public void init(Object... params) {
			inits++;
		}
	}

	@Test
	public void releasedObjectsAreReusedOnceAndContainersAreNotPooled() throws Exception {
		ObjectPoolManager pools = ObjectPoolManager.getInstance();
		Item item = pools.acquire(Item.class);
		assertEquals(1, item.inits);
		pools.release(item);
		// A second release still calls recycle, as the count of 2 shows, but the pool gives the
		// item back only once. The next acquire returns it with init run again, and the acquire
		// after that returns a new Item.
		pools.release(item);
		assertEquals(2, item.recycles);
		assertSame(item, pools.acquire(Item.class));
		assertEquals(2, item.inits);
		assertNotSame(item, pools.acquire(Item.class));

		PoolableObject holder = pools.acquire(PoolableObject.class);
		Item inner = pools.acquire(Item.class);
		holder.putOpt("inner", inner);
		// Recycling the holder recycles the Item stored in it and puts that Item back in the pool.
		// Releasing the holder itself does not make it come back.
		holder.recycle();
		assertEquals(1, inner.recycles);
		pools.release(holder);
		assertSame(inner, pools.acquire(Item.class));
		assertNotSame(holder, pools.acquire(PoolableObject.class));
	}

	@Test
	public void numbersParseOrGiveZero() {
		assertEquals(42, NumberParser.parseIntOrZero("42"));
		assertEquals(-7, NumberParser.parseIntOrZero("-7"));
		assertEquals(0, NumberParser.parseIntOrZero(null));
		assertEquals(0, NumberParser.parseIntOrZero("  "));
		assertEquals(0, NumberParser.parseIntOrZero("abc"));
		// 3000000000 is above the int maximum of 2147483647, so it gives 0, the same as null,
		// blank or non-numeric text.
		assertEquals(0, NumberParser.parseIntOrZero("3000000000"));
	}
}
