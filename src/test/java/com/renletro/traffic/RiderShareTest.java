/*
 * Robolectric tests of rider shares. They cover publishing a report with a photo, a voice clip and
 * the place; showing a share's detail; reading a share aloud from the list; and the list's GPS
 * prompt. The tests build activities directly and feed them real files written to the cache or to
 * the recording path read by reflection. Results are confirmed through toasts, adapters, the
 * player's media source and a direct TrafficList query made with TestAccounts.post. Each test
 * keeps its newest screen in screen, and the @After method logs out through Drive.logOut with it.
 */
package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renletro.activity.AYSelectImage;
import com.renletro.activity.AddTrafficActivity;
import com.renletro.activity.DriverShareListActivity;
import com.renletro.activity.TrafficDetailActivity;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.adapters.BaseAutoLoadListAdapter;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.TestLocation;
import com.renletro.models.TrafficRiderShare;
import com.renletro.models.TrafficUserShare;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;


@RunWith(RobolectricTestRunner.class)
public class RiderShareTest {
    /**
     * Reassigned when a test moves on to a new activity, so logOut always gets the last screen the
     * test used.
     */
    private Activity screen;

    @After
    public void logOut() {
        Drive.logOut(screen);
    }

    @Test
    public void aReportWithAPhotoAVoiceClipAndThePlaceBecomesARiderShare() throws Exception {
        screen = Drive.start();
        // Logs in through the started screen before AddTrafficActivity is built, so the report is
        // published under that account.
        TestAccounts.loggedIn(screen);
        AddTrafficActivity add = Robolectric.buildActivity(AddTrafficActivity.class).setup().get();
        // screen now points at add, so the @After logOut receives the live activity.
        screen = add;
        TextView address = add.findViewById(R.id.txt_address_content);
        // The address is filled in after setup, so the test waits for non-empty text before
        // comparing it.
        assertTrue(StartDriver.idleUntil(() -> address.getText().length() > 0, 5000));
        assertEquals("辽宁省沈阳市和平区", address.getText().toString());
        // A publish press with no photo, voice or text has to be refused with the no-content
        // toast.
        add.findViewById(R.id.btn_publish).performClick();
        String nothing = add.getString(R.string.msg_warning_no_content_record);
        assertTrue("nothing to report", StartDriver.idleUntil(() -> nothing.equals(ShadowToast.getTextOfLatestToast()), 2000));

        // A photo from the gallery.
        GridView grid = add.findViewById(R.id.grid_photos);
        // The add cell is the grid's last cell, as the count of 3 below shows (map, photo, add
        // cell). Clicking count - 1 therefore opens the source chooser, and its item 1 starts
        // AYSelectImage for a result.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(AYSelectImage.class.getName(), pick.intent.getComponent().getClassName());
        // A real 40 by 30 PNG is written into the cache directory, so the path handed back points
        // at an image the activity can decode.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jam.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picked paths come back in the "e_data" string list extra of a RESULT_OK result, the
        // same route as a real pick.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("e_data", picked));
        assertEquals("the place's map, the photo, the add cell", 3, grid.getAdapter().getCount());

        // A voice clip: held down for two seconds.
        View record = add.findViewById(R.id.lay_btn_voice);
        // Only ACTION_DOWN is sent here; by then the activity has set mVoiceFileName, which is
        // read by reflection on the next lines.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field name = AddTrafficActivity.class.getDeclaredField("mVoiceFileName");
        name.setAccessible(true);
        // The AMR header bytes are written to that path, so the clip file exists with content
        // whatever the recorder produced.
        File clip = new File((String) name.get(add));
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("#!AMR\n".getBytes());
        }
        // The button stays held for 2.5 s, which is why the stored soundLen is checked below to be
        // at least 2.
        StartDriver.idleUntil(() -> false, 2500);
        // ACTION_UP ends the recording; the play button becoming visible shows that the clip was
        // uploaded.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        View play = add.findViewById(R.id.lay_btn_voice_play);
        assertTrue("the clip is uploaded and can be played back", StartDriver.idleUntil(() -> play.getVisibility() == View.VISIBLE, 5000));

        add.findViewById(R.id.btn_publish).performClick();
        // A successful publish finishes the activity, so isFinishing is polled for up to 8 s
        // before the toast is read.
        assertTrue(StartDriver.idleUntil(add::isFinishing, 8000));
        assertEquals(add.getString(R.string.msg_success_update_traffic_0), ShadowToast.getTextOfLatestToast());
        // Asks the server for one item from offset 0 of module 2 in city 72, and treats that first
        // element as the share just published.
        JSONObject share = TestAccounts.post("TrafficList", new JSONObject().put("CityId", 72).put("ModuleIdx", 2).put("From", 0).put("Num", 1))
                .getJSONArray("data").getJSONObject(0);
        assertEquals(clip.getName(), share.getString("soundUri"));
        assertTrue(share.getInt("soundLen") >= 2);
        assertEquals(1, share.getJSONArray("images").length());
        // The stored address lacks the province prefix shown on the add screen above.
        assertEquals("沈阳市和平区", share.getString("addr"));
        // The share's latitude must equal Drive.LAT within 1e-6.
        assertEquals(Drive.LAT, share.getDouble("latitude"), 1e-6);
    }

    @Test
    public void aShareShowsItsPlaceTextVoiceAndPhotos() throws Exception {
        screen = Drive.start();
        // Only the id is set, so everything the detail screen shows has to come from the server by
        // that id.
        TrafficRiderShare seeded = new TrafficRiderShare();
        seeded.parse(new JSONObject().put("id", 107));
        TrafficDetailActivity detail = Robolectric.buildActivity(TrafficDetailActivity.class,
                TrafficDetailActivity.intentWithParams(screen, seeded)).setup().get();
        TextView address = detail.findViewById(R.id.txt_address_content);
        assertTrue(StartDriver.idleUntil(() -> address.getText().length() > 0, 5000));
        // screenText starts with the address, the share's text and the clip length of 5', each
        // ended by a newline.
        assertTrue(StartDriver.screenText(detail).startsWith("沈阳市和平区\n和平大街施工，建议绕行\n5'\n"));
        GridView grid = detail.findViewById(R.id.grid_photos);
        assertEquals(1, grid.getAdapter().getCount());
        detail.findViewById(R.id.lay_btn_speech).performClick();
        // The expected sound source carries the seeded id 107 in its file name.
        assertTrue(Drive.plays(((MultiAudiosPlayer) Drive.field(detail, "mMultiAudiosPlayer")).mMediaPlayer,
                "http://www.media-host.example:9005/youtu/sounds/traffic/s107.amr"));

        // Chat rooms are looked for around me: none within 5 km of the airport.
        TestLocation.lastKnown(41.6398, 123.4834);
        // Waits until the location helper has taken the new fix: 41.6398 is below 41.7, while the
        // start position is not.
        assertTrue(StartDriver.idleUntil(() -> GPSLocationHelper.getInstance().getCurrentLocation().getLatitude() < 41.7, 5000));
        detail.findViewById(R.id.btn_goto_chat).performClick();
        String none = detail.getString(R.string.msg_no_chatroom_in_5km);
        assertTrue(StartDriver.idleUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()), 5000));

        // An id the server does not know: its message, and the screen closes.

        seeded = new TrafficRiderShare();
        seeded.parse(new JSONObject().put("id", 999999));
        TrafficDetailActivity gone = Robolectric.buildActivity(TrafficDetailActivity.class,
                TrafficDetailActivity.intentWithParams(screen, seeded)).setup().get();
        // For the unknown id the activity finishes itself, and the server's message is shown as
        // the latest toast.
        assertTrue(StartDriver.idleUntil(gone::isFinishing, 5000));
        assertEquals("该路况已不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRiderShareListReadsAShareAloud() throws Exception {
        screen = Drive.start();
        DriverShareListActivity list = Robolectric.buildActivity(DriverShareListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.loader_list);
        BaseAutoLoadListAdapter shares = (BaseAutoLoadListAdapter) rows.getAdapter();
        assertTrue(StartDriver.idleUntil(() -> shares.getRealCount() > 0, 8000));
        // The loop has no bound of its own, so it relies on the seeded share being among the
        // loaded items.
        int seeded = 0;
        while (!"和平大街施工，建议绕行".equals(((TrafficUserShare) shares.getItem(seeded)).getContent())) {
            seeded++;
        }
        assertTrue(StartDriver.screenText(list).contains("老王\n5'"));
        // The child index is used as the adapter position, which matches only while the list is at
        // its top and that row is on screen.
        rows.getChildAt(seeded).performClick();
        MultiAudiosPlayer player = (MultiAudiosPlayer) Drive.field(list, "mMultiAudiosPlayer");
        // A row click alone starts playback, with no separate play button.
        assertTrue(player.isPlaying());
        assertTrue(Drive.plays(player.mMediaPlayer, "http://www.media-host.example:9005/youtu/sounds/traffic/s107.amr"));
    }

    @Test
    public void theRiderShareListAsksToTurnOnGpsOnlyWhenItIsOff() throws Exception {
        screen = Drive.start();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned on before the first list screen is built, so that screen must not show the
        // GPS prompt.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DriverShareListActivity on = Robolectric.buildActivity(DriverShareListActivity.class).setup().get();
        String prompt = on.getString(R.string.msg_confirm_go_gps);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // This passes if there is no dialog, if the dialog is not showing, or if it shows some
        // other message.
        assertFalse("no prompt with GPS on", shown != null && shown.isShowing() && prompt.equals(shadowOf(shown).getMessage().toString()));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both the GPS and network providers are off before the second screen is built.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The second activity is not kept, because only the dialog it raises is checked.
        Robolectric.buildActivity(DriverShareListActivity.class).setup();
        shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the prompt with GPS off", shown != null && shown.isShowing() && prompt.equals(shadowOf(shown).getMessage().toString()));
    }
}
