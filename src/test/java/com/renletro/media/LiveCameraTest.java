/*
 * Plays a live road camera from the video home, end to end through the app's start, its background
 * service's camera platform login and LiveControl on the platform MediaPlayer. The before-hook
 * gives every data source the same media info, so any URL the page opens can prepare. Helpers read
 * the live state and the playing URL from AYQBPlayer and LiveControl by reflection, and
 * TestAccounts.post queries the backend for the camera record and its comments. The after-hook
 * clears ReceiveThread.flag, destroys the service, resets the platform login flag and closes every
 * screen, so the next test starts without them.
 */
package com.renletro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renletro.activity.MainActivity;
import com.renletro.activity.player.AYAddComment;
import com.renletro.activity.player.AYQBPlayer;
import com.renletro.activity.player.AYVideoHome;
import com.renletro.activity.player.LiveControl;
import com.renletro.adapters.VideoListAdapter;
import com.renletro.fragments.HomeFragment;
import com.renletro.models.ease.ui.ChatActivity;
import com.renletro.services.ReceiveThread;
import com.renletro.services.YTService;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * V5: a live road camera (type 1) from the video home, played through the camera platform's
 * stand-ins (VMS login by the app's service, RTSP URL) and LiveControl on the platform MediaPlayer,
 * whose stream the test stands in for.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ServiceController<YTService> service;

    @Before
    public void camerasStream() {
        // Every source prepares after 200 ms, whatever URL LiveControl builds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(-1, 200));
    }

    @After
    public void close() {
        ReceiveThread.flag = false;
        // service stays null when a test fails before cameraService() ran.
        if (service != null) {
            service.destroy();
        }
        // Reset so the next test begins without the platform login.
        AppApi.getInstance().setLoginedQBServer(false);
        Screens.closeAll(main);
    }

    /**
     * Marks the active network connected with the given type and subtype, such as Wi-Fi or a
     * mobile EDGE link.
     */
    private void network(int type, int subtype) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** The hot grid of the video home, reached from the start. */
    private AdapterView<?> hotVideos() throws Exception {
        // Kept in a field so close() can close every screen it led to.
        main = StartDriver.start();
        ((HomeFragment) main.fragment1).btnMoreVideo.performClick();
        return Screens.list(Screens.open(main, AYVideoHome.class), VideoListAdapter.class, 8);
    }

    /** The app's background service as the system creates it from the app's start request: it logs in to the camera platform. */
    private void cameraService() throws Exception {
        // Takes started services one by one, skipping any other service; null means the list ran
        // out without YTService.
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start != null && !YTService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("the app started no YTService", start);
        // create() only: the service is built from the app's own start intent and logs in from its
        // creation.
        service = Robolectric.buildService(YTService.class, start).create();
        // The camera can be opened only after this flag is set.
        Screens.waitFor("the camera platform login", () -> AppApi.getInstance().isLoginedQBServer());
    }

    private AYQBPlayer openCamera(AdapterView<?> hot) {
        // Taps the row by its title, then builds the activity that tap started.
        Screens.tapRow(hot, "青年大街实时路况");
        return Screens.open((android.app.Activity) hot.getContext(), AYQBPlayer.class);
    }

    private static LiveControl live(AYQBPlayer page) throws Exception {
        Field f = AYQBPlayer.class.getDeclaredField("mLiveControl");
        f.setAccessible(true);
        return (LiveControl) f.get(page);
    }

    /** The RTSP URL the camera page plays, or null while no stream is open. */
    private static String stream(AYQBPlayer page) throws Exception {
        // Yields the URL only while a player exists and its data source equals mUrl; a released
        // player or a URL not yet handed over gives null.
        Field player = LiveControl.class.getDeclaredField("mMediaPlayer");
        Field url = LiveControl.class.getDeclaredField("mUrl");
        player.setAccessible(true);
        url.setAccessible(true);
        MediaPlayer open = (MediaPlayer) player.get(live(page));
        String playing = (String) url.get(live(page));
        // Both sides go through DataSource, so the same string compares equal to what the shadow
        // player holds.
        return open != null && DataSource.toDataSource(playing).equals(shadowOf(open).getDataSource()) ? playing : null;
    }

    private static JSONObject camera() throws Exception {
        // The backend's record of camera 1, read to see whether its cover changed.
        return TestAccounts.post("VideoInfo", new JSONObject().put("VideoId", 1)).getJSONObject("data");
    }

    @Test
    public void liveCameraPlaysChangesQualityAndItsSnapshotsBecomeCoverAndComment() throws Exception {
        // Wi-Fi first: this is the network on which the camera plays.
        network(ConnectivityManager.TYPE_WIFI, 0);
        AdapterView<?> hot = hotVideos();
        // Logged in before the service is created, so the platform login follows the app login.
        TestAccounts.loggedIn(main);
        cameraService();
        // Read before the camera opens, so the change after the first frame can be detected.
        String cover = camera().getString("imgUri");
        AYQBPlayer page = openCamera(hot);
        Screens.waitFor("the live picture", () -> {
            try {
                // Reflection errors count as not yet, so the wait goes on polling.
                return live(page).getLiveState() == LiveControl.LIVE_PLAY;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(View.INVISIBLE, page.findViewById(R.id.realplay_loading_rl).getVisibility());
        String url = stream(page);
        // Default quality on Wi-Fi: an RTSP URL with credentials for admin, streamtype=0 and
        // transcode=0.
        assertTrue(url, url.startsWith("rtsp://admin:") && url.contains("@127.0.0.1:554/live/C0001?streamtype=0")
                && url.contains("transcode=0"));

        // The first frame becomes the camera's cover.
        Screens.waitFor("the new cover", () -> {
            try {
                return !camera().getString("imgUri").equals(cover);
            } catch (Exception e) {
                return false;
            }
        });

        // Fluent quality: the stream restarts transcoded.
        page.findViewById(R.id.realplay_quality_btn).performClick();
        // The quality button shows a popup, the latest one the application saw.
        PopupWindow qualities = shadowOf(app).getLatestPopupWindow();
        qualities.getContentView().findViewById(R.id.quality_flunet_btn).performClick();
        // The stream counts as switched only once the new URL is open and the state is back to
        // playing.
        Screens.waitFor("the fluent stream", () -> {
            try {
                return stream(page) != null && stream(page).contains("streamtype=2") && stream(page).contains("transcode=1")
                        && live(page).getLiveState() == LiveControl.LIVE_PLAY;
            } catch (Exception e) {
                return false;
            }
        });
        // The button's label now names the fluent quality.
        assertEquals(page.getString(R.string.quality_flunet), ((Button) page.findViewById(R.id.realplay_quality_btn)).getText().toString());

        // A snapshot opens the comment page with it, and the comment carries the uploaded picture.
        page.findViewById(R.id.rl_capture).performClick();
        // The snapshot is confirmed by toast before the comment page starts.
        assertEquals("抓拍成功", Screens.toast());
        Screens.waitFor("the comment page", () -> shadowOf(page).peekNextStartedActivity() != null);
        AYAddComment add = Screens.open(page, AYAddComment.class);
        // The local path of the snapshot, passed to the comment page as e_localefile.
        String picture = add.getIntent().getStringExtra("e_localefile");
        assertEquals(View.VISIBLE, add.findViewById(R.id.img_capture).getVisibility());
        add.findViewById(R.id.ib_comment_confirm).performClick();
        Screens.waitFor("the comment", add::isFinishing);
        JSONObject comment = TestAccounts.post("VideoCommentList", new JSONObject().put("VideoId", 1).put("From", 0).put("Num", 1))
                .getJSONArray("data").getJSONObject(0);
        // Only the file name is compared: for a path ending in "/pic.jpg", lastIndexOf('/') + 1
        // leaves "pic.jpg".
        assertTrue(comment.toString(), comment.toString().contains(picture.substring(picture.lastIndexOf('/') + 1)));

        // A shop's camera page, opened with the shop's chat id: its chat button makes the merchant a friend and opens the chat.
        AYQBPlayer shopCamera = Screens.start(new Intent(app, AYQBPlayer.class).putExtra("e_id", 21).putExtra("e_video_id", "S0021")
                .putExtra("e_video_name", "洗车区").putExtra("e_shop_id", "u2"), AYQBPlayer.class);
        // The chat button gets its listener only after the page has loaded, so the test waits for
        // it.
        Screens.waitFor("the chat button", () -> shopCamera.findViewById(R.id.rl_chat).hasOnClickListeners());
        shopCamera.findViewById(R.id.rl_chat).performClick();
        Screens.waitFor("the chat", () -> shadowOf(shopCamera).peekNextStartedActivity() != null);
        // The chat opens with the merchant's id as userId.
        assertEquals("u2", Screens.open(shopCamera, ChatActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void withoutTheCameraLoginOrOnASlowNetworkNothingPlays() throws Exception {
        // No network is set and no service was created yet, so the camera platform login is not
        // done.
        AdapterView<?> hot = hotVideos();
        // The platform login is not done yet: the user is asked to wait and the service to log in again.
        Screens.tapRow(hot, "青年大街实时路况");
        // No camera page starts.
        assertNull(shadowOf((android.app.Activity) hot.getContext()).getNextStartedActivity());
        assertEquals(app.getString(R.string.yt_common_wait), Screens.toast());
        // The broadcast with this action is what asks the service to log in again.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.renletro.ServiceEventReceiver".equals(i.getAction())));

        // On a 2G network the camera page stays stopped, and its play button starts nothing.
        network(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_EDGE);
        cameraService();
        AYQBPlayer page = openCamera(hot);
        // A condition that is never true just runs the looper for 1500 ms; the result is ignored.
        StartDriver.idleUntil(() -> false, 1500);
        page.findViewById(R.id.realplay_play_btn).performClick();
        StartDriver.idleUntil(() -> false, 1000);
        // After the play tap the play icon is still shown, the state is stopped and no stream is
        // open.
        assertEquals(View.VISIBLE, page.findViewById(R.id.realplay_play_iv).getVisibility());
        assertEquals(LiveControl.LIVE_STOP, live(page).getLiveState());
        assertNull(stream(page));
    }
}
