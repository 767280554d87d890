/*
 * Drives YoukuPlayer inside a Robolectric activity and checks what it reports through
 * PlayerListener callbacks. Each playback test registers a listener that records callback names in
 * the events list and positions in positions, calls playVideo, then waits with awaitEvent and
 * idle. Those helpers sleep briefly in real time and advance the main looper's clock, so work from
 * other threads gets posted and the simulated player moves forward. Before each test the backend
 * is started and the stream URL is registered with ShadowMediaPlayer so it can be played. One test
 * instead feeds ConfigXmlParser an in-memory XML file through the shadow content resolver.
 */
package com.youku.cloud.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.Backend;
import com.youku.cloud.module.VideoInfo;
import com.youku.oneplayer.config.ConfigXmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * YoukuPlayer resolves a vid through the UPS client stand-in (answered by the backend stand-in)
 * and plays the stream through MediaPlayerProxy (Robolectric's MediaPlayer), reporting to the
 * PlayerListener.
 */
@RunWith(RobolectricTestRunner.class)
public class YoukuPlayerTest {
    /** The fixture's 10 s hosted video and the stream the backend's UPS answer names for it. */
    private static final String VID = "XMTYyNDQ2NjQ0";
    /**
     * This must match the URL the backend's answer gives for VID, because ShadowMediaPlayer only
     * plays data sources registered through addMediaInfo.
     */
    private static final String STREAM = "http://cdn.youku.example:9005/video/" + VID + ".mp4";

    /**
     * These lists are synchronized because listener callbacks and the test thread both touch them.
     * JUnit makes a new instance for each test, so each test starts with empty lists.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<Integer> positions = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void startBackend() {
        Backend.ensureStarted();
        // MediaInfo(10000, 100) gives a 10000 ms duration and a 100 ms preparation delay. Without
        // this registration the shadow player would not treat the stream as playable media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(10000, 100));
    }

    @Test
    public void aVidResolvesPlaysPausesResumesAndCompletes() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host the player's
        // views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        YoukuPlayer player = new YoukuPlayer(activity);
        player.setDisplayContainer(container);
        final VideoInfo[] info = new VideoInfo[1];
        player.addPlayerListener(new PlayerListener() {
            @Override public void onVideoInfoGot(VideoInfo v) { info[0] = v; events.add("info"); }
            @Override public void onRealVideoStart() { events.add("realstart"); }
            @Override public void onPlayerStart() { events.add("start"); }
            @Override public void onPlayerPause() { events.add("pause"); }
            @Override public void onCurrentPositionChanged(int p) { positions.add(p); }
            @Override public void onComplete() { events.add("complete"); }
            @Override public void onError(int c, String m) { events.add("error " + c + " " + m); }
        });

        player.playVideo(VID, null, 2);
        // playVideo returns before the vid is resolved, so the outcome can only be seen through
        // the listener, after the looper has run.
        awaitEvent("realstart");
        assertEquals("城市夜景延时摄影", info[0].title);
        assertEquals(10000, info[0].duration);

        player.pause();
        awaitEvent("pause");
        // After the pause, 2000 ms of looper time must leave the position unchanged. The shadow
        // player only advances its position while it is started.
        int pausedAt = player.getCurrentPosition();
        idle(2000);
        assertEquals(pausedAt, player.getCurrentPosition());

        player.start();
        awaitEvent("start");
        awaitEvent("complete");
        // The check uses exact equality, so any extra callback fails the test, such as a "start"
        // before the pause or an error. The first playback is reported only as "realstart".
        assertEquals(java.util.Arrays.asList("info", "realstart", "pause", "start", "complete"), events);
        // Reported positions must never go backwards. The last one must reach at least 8000 of the
        // 10000 ms, which shows that progress was reported close to the end.
        assertTrue(positions.size() > 3);
        for (int i = 1; i < positions.size(); i++) {
            assertTrue(positions.toString(), positions.get(i) >= positions.get(i - 1));
        }
        assertTrue(positions.toString(), positions.get(positions.size() - 1) >= 8000);
    }

    @Test
    public void aPluginWhoseLevelIsNotANumberIsLeftOutAndTheOthersLoad() throws Exception {
        Uri uri = Uri.parse("content://plugins/config.xml");
        // Plugin "a" has a level param with no value, so it must be dropped; "b" must still load
        // with level 2.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(
                ("<plugins><plugin name=\"a\"><param name=\"level\"/></plugin>"
                        + "<plugin name=\"b\"><param name=\"level\" value=\"2\"/></plugin></plugins>").getBytes("UTF-8")));
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.loadConfig(RuntimeEnvironment.getApplication(), uri);
        assertEquals(Collections.singleton("b"), parser.getPluginConfigs().keySet());
        assertEquals(2, parser.getPluginConfigs().get("b").getLevel());
    }

    @Test
    public void aVidTheServiceDoesNotKnowEndsInAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YoukuPlayer player = new YoukuPlayer(activity);
        player.setDisplayContainer(new FrameLayout(activity));
        player.addPlayerListener(new PlayerListener() {
            @Override public void onRealVideoStart() { events.add("realstart"); }
            @Override public void onError(int c, String m) { events.add("error " + c + " " + m); }
        });
        player.playVideo("q0017abcd", null, 2);
        // This waits until any event arrives, for at most 600 rounds of 50 ms (30 s of looper
        // time). The list must then hold exactly one error entry, with code -101, and no
        // "realstart".
        for (int i = 0; i < 600 && events.isEmpty(); i++) {
            idle(50);
        }
        assertEquals("[error -101 视频不存在]", events.toString());
    }

    private void awaitEvent(String event) throws InterruptedException {
        // This gives up after 600 rounds (30 s of looper time, about 6 s of real sleep). The
        // assertion that follows names the events that were seen, so a timeout is easy to
        // diagnose.
        for (int i = 0; i < 600 && !events.contains(event); i++) {
            idle(50);
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    /** Lets the UPS thread and the player's thread run while the clock advances. */
    private static void idle(int ms) throws InterruptedException {
        // ms is rounded up to whole 50 ms steps, so idle(100) runs 2 rounds and idle(30) runs 1.
        // Each round sleeps 10 ms so other threads can post their work, then runs the looper 50 ms
        // forward.
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theControlBarShownDuringPlayShowsTheVideosLength() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        YoukuPlayer player = new YoukuPlayer(activity);
        player.setDisplayContainer(container);
        player.addPlayerListener(new PlayerListener() {
            @Override public void onRealVideoStart() { events.add("realstart"); }
            @Override public void onError(int c, String m) { events.add("error " + c + " " + m); }
        });
        player.playVideo(VID, null, 2);
        awaitEvent("realstart");

        player.setControlVisible(true);
        // This gives the player time to run what it posted to show and fill the control bar.
        idle(100);
        SeekBar bar = (SeekBar) container.findViewById(R.id.sb_player_progress);
        TextView total = (TextView) container.findViewById(R.id.txt_player_ttime);
        // A 10000 ms video gives a SeekBar max of 10, so the bar counts whole seconds. The total
        // time is shown as mm:ss.
        assertEquals(10, bar.getMax());
        assertEquals("00:10", total.getText().toString());
    }
}
