/*
 * Decides when to restart playback after the host activity is paused and resumed, or after the
 * window loses and regains focus. Bus events for pause, resume, the resume-flag request and
 * destroy, window focus changes, and resume tasks from the player service all share three flags:
 * activityPaused, windowFocused and needResume. On pause it marks a resume as needed for some
 * player states, and it stops the player unless the audio lock is on. Playback restarts only
 * through resumeIfNeeded, which needs all three flags set the right way. A resume task that
 * arrives during a pause is held and run on the next activity resume in place of that check.
 */
package com.youku.openplayerbase.plugin.resume;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.VisibilityListener;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.ResumeTask;

import java.util.Map;

public class PlaybackResumeController implements VisibilityListener, ResumeTaskHandler {

    private PlayerContext playerContext;
    private final PlayerApi player;
    private ResumeTask pendingResume;
    private boolean activityPaused;
    private boolean windowFocused;
    private boolean needResume;

    public PlaybackResumeController(PlayerContext context) {
        playerContext = context;
        player = playerContext.getPlayerService();
        // Registers with the event bus, the window-focus listeners and the player callback;
        // onPlayerDestroy undoes only the bus registration.
        playerContext.getEventBus().register(this);
        playerContext.getActivityCallbackManager().addWindowFocusChangeListener(this);
        player.setCallback(this);
    }

    @Subscribe(eventType = {"kubus://player/request/request_player_resume_play_change"})
    public void setNeedResume(final Event event) {
        // A null map leaves needResume unchanged, while a missing or false "value" clears it.
        Map request = (Map) event.data;
        if (request != null) {
            Boolean resume = (Boolean) request.get("value");
            if (resume != null && resume) {
                needResume = true;
            } else {
                needResume = false;
            }
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_pause"},
            threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityPause(final Event event) {
        activityPaused = true;
        int playerState = player.getState();
        // Only these states set needResume; any other state leaves the flag as it was and does not
        // clear it.
        if (playerState == 8 ||
           playerState == 5 ||
           playerState == 6 ||
           playerState == 4 ||
           playerState == 7) {
            needResume = true;
        }
        // While the audio lock is on, the player is not stopped, so audio keeps running in the
        // background.
        if (!isAudioLocked()) {
            player.stop();
        }
    }

    private boolean isAudioLocked() {
        Event event = playerContext.
                getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        // Reads true only when the latest sticky lock event exists and carries true; with no
        // sticky event the lock counts as off.
        return event != null && (Boolean) event.data;
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_resume"},
            threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityResume(final Event event) {
        activityPaused = false;
        // A held task takes precedence, and resumeIfNeeded is not called on this path.
        if (pendingResume != null) {
            pendingResume.execute();
            pendingResume = null;
        } else {
            if (!isAudioLocked()) {
                resumeIfNeeded();
            } else {
                // Clears the flag so that a later focus change does not start playback while audio
                // is locked.
                needResume = false;
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        windowFocused = isVisible;
        if (isVisible) {
            // resumeIfNeeded also needs activityPaused to be false, so regaining focus during a
            // pause starts nothing.
            resumeIfNeeded();
        }
    }

    private void resumeIfNeeded() {
        if (!activityPaused && windowFocused && needResume) {
            player.start();
            // Clearing the flag after start stops a second focus event from starting the player
            // again.
            needResume = false;
        }
    }

    // While the activity is paused the task is deferred until onActivityResume.
    @Override
    public void onResumeTask(ResumeTask resume) {
        if (activityPaused) {
            // Only the newest task is kept; a task already held is replaced without being run.
            pendingResume = resume;
        } else {
            resume.execute();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"})
    public void onPlayerDestroy(final Event event) {
        playerContext.getEventBus().unregister(this);
    }

}
