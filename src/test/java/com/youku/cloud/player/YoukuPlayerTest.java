package com.youku.cloud.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.youku.cloud.module.VideoInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * YoukuPlayer resolves a vid through the UPS client stand-in and plays the stream through
 * MediaPlayerProxy (Robolectric's MediaPlayer), reporting to the PlayerListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoukuPlayerTest {
    private static final String STREAM = "http://media.example:9005/video/XMTEST.mp4";
    private static final String UPS = "{\"data\":{\"video\":{\"encodeid\":\"XMTEST\",\"title\":\"Test clip\",\"seconds\":\"10.0\","
            + "\"stream_types\":{\"default\":[\"mp4hd\"]}},\"stream\":[{\"stream_type\":\"mp4hd\",\"media_type\":\"standard\","
            + "\"width\":640,\"height\":360,\"milliseconds_video\":10000,\"size\":1000,\"segs\":[{\"fileid\":\"f1\","
            + "\"cdn_url\":\"" + STREAM + "\",\"size\":1000,\"total_milliseconds_video\":10000}]}],\"ups\":{\"psid\":\"p1\"}}}";

    private HttpServer ups;
    private ProxySelector savedSelector;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<Integer> positions = Collections.synchronizedList(new ArrayList<Integer>());

    /** Answers the UPS request the way the backend stand-in is to: the vid's title, length and stream. */
    @Before
    public void answerUps() throws IOException {
        ups = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 5);
        ups.createContext("/ups/get.json", ex -> {
            String answer = ex.getRequestURI().getQuery().contains("vid=XMTEST&") ? UPS
                    : "{\"data\":{\"error\":{\"code\":-101,\"note\":\"no such video\"}}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        ups.start();
        savedSelector = ProxySelector.getDefault();
        final InetSocketAddress upsAddress = ups.getAddress();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("ups.youku.example".equals(uri.getHost())) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, upsAddress));
                }
                return savedSelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(10000, 100));
    }

    @After
    public void stopUps() {
        ProxySelector.setDefault(savedSelector);
        ups.stop(0);
    }

    @Test
    public void aVidResolvesPlaysPausesResumesAndCompletes() throws Exception {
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

        player.playVideo("XMTEST", null, 2);
        awaitEvent("realstart");
        assertEquals("Test clip", info[0].title);
        assertEquals(10000, info[0].duration);

        player.pause();
        awaitEvent("pause");
        int pausedAt = player.getCurrentPosition();
        idle(2000);
        assertEquals(pausedAt, player.getCurrentPosition());

        player.start();
        awaitEvent("start");
        awaitEvent("complete");
        assertEquals(java.util.Arrays.asList("info", "realstart", "pause", "start", "complete"), events);
        assertTrue(positions.size() > 3);
        for (int i = 1; i < positions.size(); i++) {
            assertTrue(positions.toString(), positions.get(i) >= positions.get(i - 1));
        }
        assertTrue(positions.toString(), positions.get(positions.size() - 1) >= 8000);
    }

    private void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 600 && !events.contains(event); i++) {
            idle(50);
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    /** Lets the UPS thread and the player's thread run while the clock advances. */
    private static void idle(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }
}
