/*
 * Checks that AppBus.main delivers an event posted from a worker thread on the main thread, and
 * only once the main looper runs. The test subscribes itself and records the event and the
 * delivering thread in two fields. It unregisters in finally so a failing assertion does not leave
 * it subscribed for later tests.
 */
package com.renletro.events;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppBusTest {
    private UpdateQBDataEvent received;
    private Thread deliveredOn;

    @Subscribe
    public void onUpdate(UpdateQBDataEvent event) {
        received = event;
        deliveredOn = Thread.currentThread();
    }

    @Test
    public void backgroundPostIsDeliveredOnTheMainThread() throws Exception {
        AppBus.main.register(this);
        try {
            // The loaders' threads (ReceiveThread, http callbacks) post like this.
            Thread poster = new Thread(() -> AppBus.main.post(new UpdateQBDataEvent(true)));
            poster.start();
            poster.join();
            // join() guarantees the post has returned; the event is still undelivered because it
            // waits on the main looper.
            assertNull(received);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(received.isSuccess());
            assertSame(Looper.getMainLooper().getThread(), deliveredOn);
        } finally {
            AppBus.main.unregister(this);
        }
    }
}
