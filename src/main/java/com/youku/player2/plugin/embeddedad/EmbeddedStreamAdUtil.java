/*
 * Static helpers that query the player over the event bus about embedded stream ads. Each method
 * builds a request event and sends it with eventBus.request. It returns the response body when the
 * code is 200 and a fallback otherwise, and it releases the event in a finally block. The
 * fallbacks are false for the ad check, the passed-in position for the real position, and 0 for
 * the ad count.
 */
package com.youku.player2.plugin.embeddedad;

import android.util.Log;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.Response;

import java.util.HashMap;

/**
 * 插码广告 工具类
 */
public class EmbeddedStreamAdUtil {

    /**
     * 是否是插码广告
     */
    public static boolean isPlayingEmbeddedStreamAd(EventBus eventBus, int currentPosition) {

        Event event = new Event("kubus://player/request/is_playing_embedded_stream_ad");
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPosition", currentPosition);
        try {
            Response res = eventBus.request(event, map);
            // Any code other than 200 gives false, and so does any exception, including a body
            // that cannot be cast to boolean.
            if (res.code != 200) {
                return false;
            }
            return (boolean) res.body;
        } catch (Exception e) {
            Log.e("EmbeddedStreamAdUtil", e.getMessage());
            return false;
        } finally {
            // finally releases the event on every path, including the early returns and the caught
            // exceptions.
            eventBus.release(event);
        }
    }

    /**
     * 广告真实播放位置
     */
    public static int getRealPosition(EventBus eventBus, int currentPosition, boolean isEmbeddedStreamAd) {

        Event event = new Event("kubus://player/request/get_real_position");
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPosition", currentPosition);
        map.put("is_embedded_stream_ad", isEmbeddedStreamAd);
        try {
            Response res = eventBus.request(event, map);
            if (res.code != 200) {
                // A non-200 code falls back to the unmodified position, so 3000 in gives 3000 out.
                return currentPosition;
            }
            return (int) res.body;
        } catch (Exception e) {
            Log.e("EmbeddedStreamAdUtil", e.getMessage());
            return currentPosition;
        } finally {
            eventBus.release(event);
        }
    }

    /**
     * 插码广告 数量
     */
    public static int getAdvNumber(EventBus eventBus) {

        Event event = new Event("kubus://player/request/get_adv_number");
        try {
            Response res = eventBus.request(event);
            if (res.code != 200) {
                return 0;
            }
            // The body must unbox to int; a null body or one of another type throws, and the catch
            // turns that into 0.
            return (int) res.body;
        } catch (Exception e) {
            Log.e("EmbeddedStreamAdUtil", e.getMessage());
            return 0;
        } finally {
            eventBus.release(event);
        }
    }
}
