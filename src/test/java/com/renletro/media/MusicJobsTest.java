/*
 * Drives the app's music screens end to end under Robolectric and checks playback through the
 * shadow of the one MediaPlayer that the shared MultiAudiosPlayer wraps. Each test starts the app
 * with StartDriver, taps its way in, builds each opened screen from the last started intent with
 * Screens.open, and polls with Screens.waitFor until the player reports the expected data source.
 * The process-wide player, UserManager's album state and the AppInitInfoDb rows outlive a test, so
 * freshMusicState runs both before and after every test. After a test, the MusicService controller
 * is destroyed and every opened screen is closed before that reset.
 */
package com.renletro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.renletro.activity.ActivityAlbumDetail;
import com.renletro.activity.ActivityPlayMusic;
import com.renletro.activity.DiantaiActivity;
import com.renletro.activity.HomeCarServiceActivity;
import com.renletro.activity.InsuranceActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.MusicAlbumActivity;
import com.renletro.activity.player.AYMusicHome;
import com.renletro.adapters.AlbumAdapter;
import com.renletro.adapters.MusicListAdapter2;
import com.renletro.adapters.MusicSummaryPageAdapter;
import com.renletro.adapters.SongListAdapter;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.fragments.SongFragment;
import com.renletro.manager.UserManager;
import com.renletro.services.MusicService;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.utils.db.MusicPlayInfoDb;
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
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;

import backend.Backend;

/** Music jobs M1-M5: albums and the shared player, now playing and resume, background playback, radio page, music home. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    /**
     * Base of the music home's song URLs; playing() compares the player's data source with this
     * plus a file name, so it must match the app's URL character for character.
     */
    private static final String SONGS = "http://www.media-server.example:9005/app/sounds/song/";
    /**
     * Base of the album track URLs; plays() compares against this exactly, so it is kept exactly
     * as the app builds it.
     */
    private static final String TRACKS = "http://www.media-host.example:9005/youtuweb//images/service/music/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started by album() when a test has not started the app itself; closeAll uses it to log out.
     */
    private MainActivity main;
    private ServiceController<MusicService> service;

    @Before
    public void tracksPlay() {
        // Every sound is three minutes long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        // Resetting before a test as well covers state left by tests of other classes that share
        // the process.
        freshMusicState();
    }

    @After
    public void close() {
        // Only tests that called musicService() own a controller.
        if (service != null) {
            service.destroy();
        }
        // Screens are closed before the reset, and main may be null here, in which case no logout
        // happens.
        Screens.closeAll(main);
        freshMusicState();
    }

    /** The process-wide player and the saved music state (the database outlives a test) as on a first start. */
    private void freshMusicState() {
        // The same player instance that every screen and the service use.
        MultiAudiosPlayer shared = UserManager.getInstance().getMediaPlayer(app);
        // Paused first so no track keeps playing while its album is taken away.
        shared.pause();
        shared.loadAlbumMusic(null);
        // -1 marks no current track.
        shared.mCurPlayingIndex = -1;
        UserManager.getInstance().setPrevAlbumId(0);
        UserManager.getInstance().setAlbumMusicItems(null);
        AppInitInfoDb saved = new AppInitInfoDb(app);
        // Zeroes every saved music field, so the next start has no position to resume.
        saved.updateMusicGroupId(0);
        saved.updateMusicId(0);
        saved.updateMusicType(0);
        saved.updateMusicPlayTime(0);
        saved.updateMusicPause(0);
        // Reloads after the writes, so values read back in this process reflect the zeros; the
        // restart test relies on getMusicPlayTime starting from them.
        saved.loadAppInitInfo();
    }

    /**
     * The MediaPlayer inside the shared player; its shadow exposes the data source and the play
     * state.
     */
    private static MediaPlayer player() {
        return UserManager.getInstance().getMediaPlayer(RuntimeEnvironment.getApplication()).mMediaPlayer;
    }

    private static boolean plays(String url) {
        // Both conditions are needed: a paused player still holds its last source, and a playing
        // one may hold another track.
        return player().isPlaying() && DataSource.toDataSource(url).equals(shadowOf(player()).getDataSource());
    }

    /** The app's music service as the system creates it from the app's start request. */
    private void musicService() {
        // Drains the app's service starts until the MusicService one; starts of other services are
        // consumed and dropped.
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start != null && !MusicService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("the app started no MusicService", start);
        // create() runs onCreate only, with the app's own start intent attached.
        service = Robolectric.buildService(MusicService.class, start).create();
    }

    /** From the start, the home's album cell of this title. */
    private ActivityAlbumDetail album(String title) throws Exception {
        // Reuses the app when the test has already started it, so a logged-in state survives.
        if (main == null) {
            main = StartDriver.start();
        }
        // Finds the text view showing the title, walks up to its cell and taps the cell.
        Screens.holding(main.getWindow().getDecorView(), title, R.id.item_video_root).performClick();
        ActivityAlbumDetail album = Screens.open(main, ActivityAlbumDetail.class);
        // Waits for at least one row first; rows can exist before their items have titles.
        AdapterView<?> tracks = Screens.list(album, MusicListAdapter2.class, 1);
        // titles() gives "" for a row without a readable title, so this waits until every row is
        // filled.
        Screens.waitFor("the tracks", () -> !Screens.titles(tracks).contains(""));
        return album;
    }

    /** Taps the album's track row, which opens the now-playing screen for it. */
    private ActivityPlayMusic track(ActivityAlbumDetail album, String title) throws Exception {
        // rowOf only sees rows that are laid out, so the track must be on screen.
        Screens.rowOf(album.findViewById(R.id.listview_music), title).performClick();
        ActivityPlayMusic now = Screens.open(album, ActivityPlayMusic.class);
        // Waits only for playing; callers check which track plays.
        Screens.waitFor(title + " plays", () -> player().isPlaying());
        return now;
    }

    @Test
    public void albumFromTheHomeListsItsTracksPlaysThemAllAndATrackOpensNowPlaying() throws Exception {
        ActivityAlbumDetail album = album("最新原创音乐");
        String screen = StartDriver.screenText(album);
        // The header shows the presenter, the track count and the album description from the
        // backend.
        assertTrue(screen, screen.contains("主播：原创") && screen.contains("（共2首）") && screen.contains("本地音乐人的原创作品"));
        ListView tracks = album.findViewById(R.id.listview_music);
        assertEquals(Arrays.asList("晨曦", "路上"), Screens.titles(tracks));
        // A normal album shows its play count; the insurance route hides it.
        assertEquals(View.VISIBLE, album.findViewById(R.id.layout_playCnt).getVisibility());

        album.findViewById(R.id.layout_play_all).performClick();
        Screens.waitFor("the first track", () -> plays(TRACKS + "m1.mp3"));
        // Tapping a second row switches the shared player to that track and opens now playing.
        ActivityPlayMusic now = track(album, "路上");
        Screens.waitFor("the second track", () -> plays(TRACKS + "m2.mp3") && StartDriver.screenText(now).contains("路上"));

        // Sharing the album, once its cover is copied for the share.
        Screens.waitFor("the cover copy", () -> {
            album.findViewById(R.id.layout_share).performClick();
            return shadowOf(album).peekNextStartedActivity() != null;
        });
        // The started activity is a chooser; the shared text sits in its wrapped intent.
        Intent share = (Intent) shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("album2.html?group_id=1"));
    }

    @Test
    public void insuranceDescriptionListsItsRecordsWithoutAPlayCountAndStopsWhenLeft() throws Exception {
        String phone = TestAccounts.signUp();
        // Gives the new account a purchase on the backend before it logs in.
        Backend.recordPurchase(phone, 6);
        main = StartDriver.start();
        assertTrue(TestAccounts.logIn(main, phone, TestAccounts.PASSWORD));
        // The purchase flag arrives after login, so the Service tab is used only once it is set.
        Screens.waitFor("the purchase", () -> AppApi.getInstance().getIsBuy());
        main.findViewById(R.id.lay_tab_service).performClick();
        Screens.waitFor("the Service tab", () -> main.fragment3.isVisible());
        main.fragment3.getView().findViewById(R.id.fl_car_service).performClick();
        HomeCarServiceActivity hub = Screens.open(main, HomeCarServiceActivity.class);
        hub.findViewById(R.id.iv_car_insure).performClick();
        InsuranceActivity insurance = Screens.open(hub, InsuranceActivity.class);
        insurance.findViewById(R.id.btnMoreInsurance).performClick();
        ActivityAlbumDetail album = Screens.open(insurance, ActivityAlbumDetail.class);
        // The insurance route opens the same album screen, told apart by mFromType.
        assertEquals(10002, album.mFromType);

        Screens.waitFor("the insurance records", () -> Screens.titles(album.findViewById(R.id.listview_music))
                .equals(Arrays.asList("交通事故如何报案")));
        assertTrue(StartDriver.screenText(album).contains("车险知识讲堂"));
        assertEquals(View.GONE, album.findViewById(R.id.layout_playCnt).getVisibility());
        album.findViewById(R.id.layout_play_all).performClick();
        Screens.waitFor("the record", () -> plays(TRACKS + "m4.mp3"));
        // Destroys the screens without logging out; destroying the description screen is what must
        // stop the record.
        Screens.closeAll(null);
        assertFalse("leaving the description stops it", player().isPlaying());
    }

    @Test
    public void centreButtonOpensNowPlayingWhichPausesAndResumesAndAfterARestartResumesWhereItStopped() throws Exception {
        main = StartDriver.start();
        main.findViewById(R.id.lay_tab_reveal).performClick();
        // With nothing played yet, the centre button only shows this toast.
        assertEquals(main.getString(R.string.STR_NOT_PLAY_CONTENT), Screens.toast());

        // Picks up the start request the app made while starting.
        musicService();
        ActivityAlbumDetail album = album("最新原创音乐");
        track(album, "路上");
        // Closing the screens leaves the shared player playing, so the centre button finds a
        // current track.
        Screens.closeAll(null);
        main.findViewById(R.id.lay_tab_reveal).performClick();
        ActivityPlayMusic now = Screens.open(main, ActivityPlayMusic.class);
        // isNew 0 here and 2 after the restart are the values that tell a live track from a saved
        // one.
        assertEquals(0, now.getIntent().getIntExtra("isNew", -1));
        assertTrue(StartDriver.screenText(now).contains("路上"));
        now.findViewById(R.id.imgPlay).performClick();
        assertFalse(player().isPlaying());
        int at = player().getCurrentPosition();
        // A condition that is never true makes this an idle of 500 ms.
        StartDriver.idleUntil(() -> false, 500);
        now.findViewById(R.id.imgPlay).performClick();
        // After resuming, the position must not be behind where it was paused.
        assertTrue(player().isPlaying() && player().getCurrentPosition() >= at);

        // The process ends while the track plays (the service has saved where), and the app starts again.
        Screens.waitFor("a saved position", () -> AppApi.getInstance().getMusicPlayTime() >= 2);
        Screens.closeAll(null);
        // Ends the service; the singleton player survives the test process, so it is paused by
        // hand to match a real process end.
        service.destroy();
        service = null;
        UserManager.getInstance().getMediaPlayer(app).pause();
        MainActivity again = StartDriver.start();
        // Read after the new start, since the start may reload the saved state.
        int saved = AppApi.getInstance().getMusicPlayTime();
        again.findViewById(R.id.lay_tab_reveal).performClick();
        ActivityPlayMusic resumed = Screens.open(again, ActivityPlayMusic.class);
        assertEquals(2, resumed.getIntent().getIntExtra("isNew", -1));
        assertEquals(saved, resumed.getIntent().getIntExtra("playTime", -1));
        // The resumed track must be the one that played before, at or past the saved second.
        Screens.waitFor("the resumed track", () -> plays(TRACKS + "m2.mp3") && player().getCurrentPosition() >= saved * 1000);
    }

    @Test
    public void musicServiceKeepsThePositionAndCallsPauseTheMusic() throws Exception {
        main = StartDriver.start();
        musicService();
        album("经典老歌").findViewById(R.id.layout_play_all).performClick();
        Screens.waitFor("the track", () -> plays(TRACKS + "m3.mp3"));
        // The database is reloaded on every poll, so the service's latest write is seen.
        Screens.waitFor("the saved position", () -> new AppInitInfoDb(app).loadAppInitInfo() && AppApi.getInstance().getMusicPlayTime() >= 2);

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state listener reacts at once, so the assertion follows with no idling.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertFalse(player().isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        assertFalse(player().isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // Going back to idle resumes the same track rather than a different one.
        assertTrue(plays(TRACKS + "m3.mp3"));
    }

    @Test
    public void radioPageShowsAndReadsAPushedNoticeAndListsTheAlbums() throws Exception {
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        DiantaiActivity radio = Screens.start(new Intent(main, DiantaiActivity.class), DiantaiActivity.class);
        String notice = "青年大街封闭施工 请绕行";
        // A push broadcast with the app's category and a JSON extra of type, id and content, as
        // the push library would deliver it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.renletro.youtu")
                .putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("type", "gonggao").put("id", 1).put("content", notice).toString()));
        Screens.waitFor("the notice", () -> StartDriver.screenText(radio).contains(notice));
        // The device's speech engine gets ready.
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(voice).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Screens.waitFor("the notice read aloud", () -> notice.equals(shadowOf(voice).getLastSpokenText()));

        radio.findViewById(R.id.btn_more_diantai).performClick();
        MusicAlbumActivity albums = Screens.open(radio, MusicAlbumActivity.class);
        // At least two album rows must load before their titles are compared.
        ListView list = (ListView) Screens.list(albums, AlbumAdapter.class, 2);
        assertEquals(Arrays.asList("最新原创音乐", "经典老歌"), Screens.titles(list));
        // The album title's text view is walked up to the row of this id, which handles the tap.
        Screens.holding(list, "经典老歌", R.id.route_navi_continue_navi).performClick();
        // The second album of the list opens with album id 2.
        assertEquals(2, Screens.open(albums, ActivityAlbumDetail.class).albumId);
    }

    /** The player of the music home's song page at this position. */
    private static MediaPlayer songPlayer(AYMusicHome home, int page) throws Exception {
        // Each page of the music home is a SongFragment with its own player, separate from the
        // shared one.
        SongFragment songs = (SongFragment) ((MusicSummaryPageAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(page);
        // The fragment keeps its MultiAudiosPlayer in a private field, so it is read by
        // reflection.
        Field f = SongFragment.class.getDeclaredField("mMultiAudiosPlayer");
        f.setAccessible(true);
        return ((MultiAudiosPlayer) f.get(songs)).mMediaPlayer;
    }

    private static boolean playing(MediaPlayer player, String url) {
        // Same test as plays(), for a page's own player.
        return player.isPlaying() && DataSource.toDataSource(url).equals(shadowOf(player).getDataSource());
    }

    @Test
    public void musicHomeListsEachTabsSongsAndPlaysThem() throws Exception {
        main = StartDriver.start();
        AYMusicHome home = Screens.start(new Intent(main, AYMusicHome.class), AYMusicHome.class);
        ListView songs = (ListView) Screens.list(home, SongListAdapter.class, 2);
        Screens.waitFor("the songs", () -> Screens.titles(songs).equals(Arrays.asList("平凡之路", "成都")));
        MediaPlayer player = songPlayer(home, 0);
        // Every page has its own play-all view; only the one on screen is tapped.
        Screens.find(home.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.ll_play_all && v.isShown()).performClick();
        Screens.waitFor("the first song", () -> playing(player, SONGS + "song1.mp3"));
        Screens.rowOf(songs, "成都").performClick();
        // Tapping a row switches the page's player to that song.
        Screens.waitFor("the tapped song", () -> playing(player, SONGS + "song2.mp3"));

        // The second page loads its own list when shown, and the first page's song stops.
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        Screens.waitFor("the second page's songs", () -> StartDriver.screenText(home).contains("夜空中最亮的星"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void anAlbumTrackPlayedToItsEndIsMarkedPlayedAndTheNextOnePlays() throws Exception {
        // Tracks of two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        // Clears the played marks so the checks below see only this test's play.
        new MusicPlayInfoDb(app).clearAllData();
        ActivityAlbumDetail album = album("最新原创音乐");
        album.findViewById(R.id.layout_play_all).performClick();
        Screens.waitFor("the first track", () -> plays(TRACKS + "m1.mp3"));
        Screens.waitFor("the second track", () -> plays(TRACKS + "m2.mp3"));
        // The first track is marked once it ran to its end; the second still plays, so it is not
        // marked.
        assertTrue(new MusicPlayInfoDb(app).getIsPlayed(1));
        assertFalse(new MusicPlayInfoDb(app).getIsPlayed(2));
    }

    @Test
    public void theMediaButtonPausesThePlayingTrack() throws Exception {
        album("经典老歌").findViewById(R.id.layout_play_all).performClick();
        // Waits for a position above 1 ms so the track has really started before the button is
        // pressed.
        Screens.waitFor("the track", () -> plays(TRACKS + "m3.mp3") && player().getCurrentPosition() > 1);
        // No MusicService is built here; the media button broadcast alone must pause the track.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        Screens.waitFor("the pause", () -> !player().isPlaying());
    }
}
