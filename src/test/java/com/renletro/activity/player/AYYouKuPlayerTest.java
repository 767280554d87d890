/*
 * Drives the Youku player screen end to end under Robolectric against the local backend. The one
 * test finds a type-3 video in the city list over HTTP and registers the first stream that the UPS
 * answer names with ShadowMediaPlayer, so the platform player can prepare it. It then taps the
 * cell through OnClickVideoItem, launches the intent that tap started, and reads the activity's
 * private player by reflection. A listener on that player records pause and complete events, and
 * the test steps through start, pause, resume and a seek near the end. Every wait polls through
 * idle, which lets other threads run and advances the main looper.
 */
package com.renletro.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.models.VideoListItem;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.YoukuPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A type-3 video cell opens AYYouKuPlayer, whose YoukuPlayer resolves the cell's vid through the
 * backend stand-in's UPS answer and plays the stream it names; the app's PlayerListener logs the
 * start and the positions.
 */
@RunWith(RobolectricTestRunner.class)
public class AYYouKuPlayerTest {
    /**
     * Synchronized because the listener callbacks can run on the player's thread while the test
     * thread polls the list with contains.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startBackend() {
        // Runs once before the class's test, since every request below goes to the backend over
        // HTTP.
        Backend.ensureStarted();
    }

    @Test
    public void aType3CellOpensTheYoukuPlayerWhichPlaysTheVid() throws Exception {
        VideoListItem item = null;
        // Asks for up to 100 videos of city 72 from offset 0, with Kind -1; post sends this JSON
        // as a form field.
        JSONArray videos = post("http://www.videoapp.example:9005/youtu/script/VideoList",
                "{\"CityId\":\"72\",\"Kind\":-1,\"From\":0,\"Num\":100}").getJSONArray("data");
        // Stops at the first type-3 entry; the test depends on the backend listing at least one
        // such video.
        for (int i = 0; i < videos.size() && item == null; i++) {
            if (videos.getJSONObject(i).getIntValue("videoType") == 3) {
                item = videos.getJSONObject(i).toJavaObject(VideoListItem.class);
            }
        }
        // The platform player is given the stream the UPS stand-in names for the vid.
        JSONObject stream = get("http://ups.youku.example:9005/ups/get.json?vid=" + item.getPlayUrl())
                .getJSONObject("data").getJSONArray("stream").getJSONObject(0);
        // This duration is told to the shadow media player and is also the basis of the seek
        // target further down.
        int duration = stream.getIntValue("milliseconds_video");
        // Registering MediaInfo for the first segment's CDN url lets ShadowMediaPlayer accept that
        // data source; the second argument is the preparation delay of 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                stream.getJSONArray("segs").getJSONObject(0).getString("cdn_url")),
                new ShadowMediaPlayer.MediaInfo(duration, 100));

        // A plain Activity hosts the click, so the intent it starts can be read back from its
        // shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new OnClickVideoItem(list, item).process();
        // The intent must target AYYouKuPlayer and carry the vid under e_video_id.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AYYouKuPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(item.getPlayUrl(), intent.getStringExtra("e_video_id"));

        ActivityController<AYYouKuPlayer> screen = Robolectric.buildActivity(AYYouKuPlayer.class, intent).setup();
        AYYouKuPlayer activity = screen.get();
        // The player view is a private field, so reflection reads it, and renaming the field
        // breaks this test.
        Field field = AYYouKuPlayer.class.getDeclaredField("mYoukuPlayerView");
        field.setAccessible(true);
        YoukuPlayer player = (YoukuPlayer) field.get(activity);
        // Only pause and complete are recorded; the other PlayerListener callbacks keep their
        // default behaviour.
        player.addPlayerListener(new PlayerListener() {
            @Override public void onPlayerPause() { events.add("pause"); }
            @Override public void onComplete() { events.add("complete"); }
        });

        // The order matters: the first start log must appear before pausing, and the resume log
        // must appear before seeking to 2000 ms before the end, which leaves about 40 idles of 50
        // ms until playback completes.
        awaitLog("youku start play");
        player.pause();
        awaitEvent("pause");
        player.start();
        awaitLog("youku player start play");
        player.seekTo(duration - 2000);
        awaitEvent("complete");
        boolean positionLogged = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("youku")) {
            // Any message made only of digits under the "youku" tag counts as a logged position.
            positionLogged |= log.msg.matches("\\d+");
        }
        assertTrue(positionLogged);

        // Leaving the player commits the start-play statistics with the position it stood at.
        double at = player.getCurrentPosition();
        screen.pause().stop().destroy();
        String startPlay = null;
        // Polls up to 300 idles, about 15 s of looper time, for a UTTracker message containing
        // point=startPlay.
        for (int i = 0; i < 300 && startPlay == null; i++) {
            idle();
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("UTTracker")) {
                startPlay = log.msg.contains("point=startPlay") ? log.msg : startPlay;
            }
        }
        // The failure message is the log line that was found, or "null" when none was.
        assertTrue(String.valueOf(startPlay), startPlay != null && startPlay.contains("position=" + at));
    }

    private void awaitEvent(String event) throws InterruptedException {
        // At most 600 idles give 30 s of looper time and at least 6 s of real sleep; the assert
        // lists every event seen so far.
        for (int i = 0; i < 600 && !events.contains(event); i++) {
            idle();
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    private static void awaitLog(String msg) throws InterruptedException {
        // Uses the same bound as awaitEvent, but needs an exact message match under the "youku"
        // tag.
        for (int i = 0; i < 600 && !logged(msg); i++) {
            idle();
        }
        assertTrue(msg + " not logged", logged(msg));
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("youku")) {
            if (msg.equals(log.msg)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the UPS request's thread and the player's thread run while the clock advances. */
    private static void idle() throws InterruptedException {
        // The real sleep gives the other threads time to work; idleFor then runs the main-looper
        // tasks that fall due within the next 50 ms of simulated time.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    private static JSONObject get(String url) throws IOException {
        // openConnection defaults to GET, and a body that is not a JSON object fails at the parse.
        return JSON.parseObject(read((HttpURLConnection) new URL(url).openConnection()));
    }

    private static JSONObject post(String url, String data) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput turns the request into a POST with a body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            // The JSON travels in a single form field named data, URL-encoded as UTF-8.
            os.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(read(c));
    }

    private static String read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read signals the end; bytes are decoded as UTF-8 only
            // once all have arrived, so a character split across two chunks stays whole.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
