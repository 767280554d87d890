/*
 * Sends an event as a synchronous request on the player context's event bus and returns the
 * response body only when the response code is 200, otherwise null.
 */
package com.youku.oneplayer;

import com.youku.kubus.Event;
import com.youku.kubus.Response;

public class EventRequestHelper {

    public static Object requestEvent(PlayerContext playerContext, com.youku.kubus.Event eventQuality) {
        Object object = null;
        try {
            Response response = playerContext.getEventBus().request(eventQuality);
            if (response.code == 200) {
                object = response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block releases the event on every path, including the exception path
            // that returns null.
            playerContext.getEventBus().release(eventQuality);
        }
        return object;
    }

}
