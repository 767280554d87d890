/*
 * Converts horizontal scroll distance into a seek position and reports it on the event bus as
 * start, change and stop notifications. start must run first: it reads the current position and
 * duration that scrollSeek then moves within, and stop posts the final value and resets progress.
 * The three static posters share one payload shape, progress plus an is_gesture flag.
 */
package com.youku.player2.plugin.gesture;

import android.view.View;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.oneplayer.PlayerContext;

import java.util.HashMap;

public class SeekController {

    private GesturePlugin plugin;

    private View view;

    private int duration;

    /**
     * Replaced on every scrollSeek call, so this starting value is not used for scrolling.
     */
    private int seekStep = 5000;

    private boolean enabled = true;

    /**
     * -1 means no seek in progress; set by start and reset by stop.
     */
    private int progress = -1;

    public SeekController(GesturePlugin plugin, View view) {
        this.plugin = plugin;
        this.view = view;
    }

    public void scrollSeek(float distance) {
    	if (!enabled) {
    		return;
    	}
    	// Milliseconds per pixel, e.g. a 600000 ms video on a 1000 px view gives 600000 / 1000 / 4
    	// = 150; integer division rounds down.
    	seekStep = duration / this.view.getWidth() / 4;
        // The detector's distance is positive when the finger moves left, so subtracting it moves
        // forward on a rightward drag; e.g. distance -10 with step 150 adds 1500 ms, truncated to
        // int.
        progress -= (distance * seekStep);
        // Clamped to the range 0 to duration so the reported position stays inside the video.
        if (progress > duration) {
            progress = duration;
        } else if (progress < 0) {
            progress = 0;
        }
        // moving=true marks each update as coming from a gesture drag.
        postSeekChanged(this.getPlayerContext().getEventBus(), progress, true);
    }

    public static void postSeekChanged(EventBus eventBus, int progress, boolean moving) {
    	Event event = new Event("kubus://player/notification/on_seek_changed");
    	HashMap<String, Object> data = new HashMap<>(4);
    	data.put("progress", progress);
    	data.put("is_gesture", moving);
    	event.data = data;
    	eventBus.post(event);
    }

    public void stop() {
        if (!enabled) {
            return;
        }
        postSeekStop(getPlayerContext().getEventBus(), progress, true);
        progress = -1;
    }

    public PlayerContext getPlayerContext() {
        return plugin.getPlayerContext();
    }

    public void start() {
        if (!enabled) {
            return;
        }
        progress = getPlayerContext().getPlayerService().getCurrentPosition();
        duration = getPlayerContext().getPlayerService().getDuration();
        postSeekStart(getPlayerContext().getEventBus(), progress, true);
    }

	public static void postSeekStop(EventBus eventBus, int progress,
			boolean moving) {
    	Event event = new Event("kubus://player/notification/on_seek_stop");
    	HashMap<String, Object> data = new HashMap<>(4);
    	data.put("progress", progress);
    	data.put("is_gesture", moving);
    	event.data = data;
    	eventBus.post(event);
		
	}

	public static void postSeekStart(EventBus eventBus, int progress,
			boolean moving) {
    	Event event = new Event("kubus://player/notification/on_seek_start");
    	HashMap<String, Object> data = new HashMap<>(4);
    	data.put("progress", progress);
    	data.put("is_gesture", moving);
    	event.data = data;
    	eventBus.post(event);
		
	}

}
