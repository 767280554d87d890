/*
 * Drives the individual-requests board and the chat through their screens. Each screen is built
 * with Robolectric, either from the intent the previous screen started or from the screen's own
 * intentWithParams, and the test then polls with idleUntil until the backend's answer shows on
 * screen. The open, type and toasted helpers come from AccountJobsTest, and results are also
 * checked by posting straight to the backend through TestAccounts.post. After each test the user,
 * saved login and sign-up state are forgotten, so every test starts with no logged-in user.
 */
package com.renletro.activity;

import static com.renletro.activity.AccountJobsTest.open;
import static com.renletro.activity.AccountJobsTest.toasted;
import static com.renletro.activity.AccountJobsTest.type;
import static com.renletro.start.StartDriver.idleUntil;
import static com.renletro.start.StartDriver.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.renletro.activity.id.AYAddComment;
import com.renletro.activity.id.AYAddIndividualRequest;
import com.renletro.activity.id.AYIndividualCompliant;
import com.renletro.activity.id.AYIndividualDetail;
import com.renletro.activity.id.AYIndividualList;
import com.renletro.manager.TestLocation;
import com.renletro.manager.UserManager;
import com.renletro.models.ease.ui.ChatActivity;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The individual-requests board (a screen group nothing opens: started with the extras it reads) and the chat. */
@RunWith(RobolectricTestRunner.class)
public class BoardAndChatJobsTest {
    /**
     * The Robolectric application, used as the context for the intents built below and for logging
     * test accounts in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheUser() throws InterruptedException {
        // Shares AccountJobsTest's cleanup, so both classes leave the same logged-out state
        // behind.
        AccountJobsTest.forget();
    }

    private static void touch(View view, int action) {
        // Builds one event with down time, event time, position and meta state all zero; only the
        // action differs between the calls below, so the screen sees a press at the view's origin
        // followed by a release there.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** The texts of every row of the list, as its adapter builds them. */
    private static String rowsText(ListView list) {
        // Calls getView with a null convertView, so each row is built afresh rather than read from
        // what the list has laid out. Only TextViews that are direct children of a ViewGroup row
        // are collected, so nested ones add nothing, and neither do rows that are themselves
        // TextViews. A row holding the texts "a" and "b" contributes "a\nb\n".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    if (((ViewGroup) row).getChildAt(j) instanceof TextView) {
                        out.append(((TextView) ((ViewGroup) row).getChildAt(j)).getText()).append('\n');
                    }
                }
            }
        }
        return out.toString();
    }

    @Test
    public void postARequestWithPhotoAndVoiceThenFindItOnTheBoard() throws Exception {
        String phone = TestAccounts.loggedIn(app);
        StartDriver.start();
        AYAddIndividualRequest post = Robolectric.buildActivity(AYAddIndividualRequest.class,
                AYAddIndividualRequest.intentWithParams(app)).setup().get();
        View publish = post.findViewById(R.id.btn_publish);
        // The listener may not be attached yet when setup returns, so the test waits for it; a tap
        // on a button with no listener would prove nothing.
        assertTrue(idleUntil(publish::hasOnClickListeners, 5000));
        publish.performClick();
        assertTrue(toasted(post.getString(R.string.msg_warning_no_content)));

        GridView grid = post.findViewById(R.id.grid_photos);
        // Taps the grid's last cell to ask for a photo, which ProfileJobsTest.supplyPhoto then
        // answers; afterwards the grid must hold exactly two cells.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ProfileJobsTest.supplyPhoto(post, false);
        assertEquals(2, grid.getAdapter().getCount());

        // A voice note held for three seconds is uploaded and can then be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        View record = post.findViewById(R.id.lay_btn_voice);
        touch(record, MotionEvent.ACTION_DOWN);
        // The path field is private, so it is read by reflection after the press. 4000 zero bytes
        // are written there so the upload has content, while the provider set above makes the
        // player report 3000 ms for any source.
        Field voice = AYAddIndividualRequest.class.getDeclaredField("mVoiceFileName");
        voice.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) voice.get(post))) {
            out.write(new byte[4000]);
        }
        touch(record, MotionEvent.ACTION_UP);
        // The play control becoming visible is what the test takes as the recording being done.
        assertTrue(idleUntil(() -> post.findViewById(R.id.lay_btn_voice_play).getVisibility() == View.VISIBLE, 10000));

        // Only the file's bare name is kept, because that is what the backend's detail answer
        // holds as soundUri.
        String sound = new File((String) voice.get(post)).getName();
        // Appending the phone ties the text to this test's account, so the FindStr search below
        // matches this request.
        String text = "Flat tyre near the bridge " + phone;
        type(post, R.id.ev_title, text);
        publish.performClick();
        assertTrue(idleUntil(post::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // The request carries the voice note that was uploaded for it.
        int reqId = TestAccounts.post("IndividualReqList", new JSONObject().put("UserId", 0).put("From", 0).put("Num", 1)
                .put("ReqKind", 0).put("FindStr", text)).getJSONArray("data").getJSONObject(0).getInt("reqId");
        // reqId comes from a list call with Num 1 and the text as FindStr, so it belongs to the
        // first request whose contents match.
        assertEquals(sound, TestAccounts.post("IndividualReqDetail", new JSONObject().put("ReqId", reqId))
                .getJSONObject("data").getString("soundUri"));

        AYIndividualList board = Robolectric.buildActivity(AYIndividualList.class,
                AYIndividualList.intentWithParams(app, false)).setup().get();
        assertTrue(idleUntil(() -> screenText(board).contains(text), 10000));
        // Its row (the newest) opens its detail, for the result the board reads.
        ListView rows = board.findViewById(R.id.loader_list);
        // A row built by the adapter is clicked directly instead of through the ListView. The
        // board must then have started the detail for a result with request code 0.
        rows.getAdapter().getView(0, null, rows).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(0, opened.requestCode);
        // Robolectric records the started intent but does not launch it, so the detail screen is
        // built from that intent by hand.
        AYIndividualDetail detail = Robolectric.buildActivity(AYIndividualDetail.class, opened.intent).setup().get();
        assertTrue(idleUntil(() -> screenText(detail).contains(text), 10000));
        // A keyword that no request holds empties the board.
        type(board, R.id.ev_search, "no request says this");
        board.findViewById(R.id.btn_search).performClick();
        // isShown also needs every ancestor to be visible, not just the empty-results view itself.
        assertTrue(idleUntil(() -> board.findViewById(R.id.empty_results).isShown(), 10000));
    }

    @Test
    public void theChatLogsInWithTheApp() throws Exception {
        TestAccounts.loggedIn(app);
        String chatId = UserManager.getInstance().getCurrentChatId();
        // The chat id must begin with "u"; the id itself is the failure message, so a wrong prefix
        // shows what was received.
        assertTrue(chatId, chatId.startsWith("u"));
        // The chat SDK's current user is polled for up to five seconds until it equals the app's
        // chat id.
        assertTrue(idleUntil(() -> chatId.equals(EMClient.getInstance().getCurrentUser()), 5000));
    }

    @Test
    public void aRequestTakesCommentsAndComplaintsAndItsPosterChats() throws Exception {
        // Someone's request, then another user reads it.
        String poster = TestAccounts.loggedIn(app);
        String text = "Need a jump start " + poster;
        // The request is posted straight to the backend as the first account. Its id is then found
        // by searching for that account's phone, which the contents include.
        TestAccounts.post("AddIndividualRequest", new JSONObject().put("UserId", UserManager.getInstance().getCurrentUserId())
                .put("sn", UserManager.getInstance().getCurrentUserSN()).put("Contents", text).put("ReqKind", 0));
        int reqId = TestAccounts.post("IndividualReqList", new JSONObject().put("UserId", 0).put("From", 0).put("Num", 1)
                .put("ReqKind", 0).put("FindStr", poster)).getJSONArray("data").getJSONObject(0).getInt("reqId");
        // A second login replaces the poster, so the detail is read by a different user than the
        // one who wrote it.
        TestAccounts.loggedIn(app);
        AYIndividualDetail detail = Robolectric.buildActivity(AYIndividualDetail.class,
                AYIndividualDetail.intentWithParams(app, reqId, false)).setup().get();
        assertTrue(idleUntil(() -> screenText(detail).contains(text), 10000));

        detail.findViewById(R.id.btn_comment).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        // After the comment screen finishes, its result code and data are handed back with
        // receiveResult, because Robolectric does not pass results between screens built
        // separately.
        AYAddComment comment = Robolectric.buildActivity(AYAddComment.class, asked.intent).setup().get();
        type(comment, R.id.et_sendmessage, "On my way");
        comment.findViewById(R.id.ib_comment_confirm).performClick();
        assertTrue(idleUntil(comment::isFinishing, 10000));
        shadowOf(detail).receiveResult(asked.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        ListView comments = detail.findViewById(R.id.loader_list);
        // The comment list is read through its adapter, so the new comment counts once a row holds
        // its text, whether or not the list has laid it out.
        assertTrue(idleUntil(() -> rowsText(comments).contains("On my way"), 5000));

        detail.findViewById(R.id.btn_compliant).performClick();
        AYIndividualCompliant complaint = open(detail, AYIndividualCompliant.class);
        View send = complaint.findViewById(R.id.btn_publish);
        // Same wait as on the post screen: the send button's listener may arrive after setup.
        assertTrue(idleUntil(send::hasOnClickListeners, 5000));
        send.performClick();
        assertTrue(toasted(complaint.getString(R.string.msg_warning_no_content)));
        type(complaint, R.id.ev_content, "Asks for money up front");
        send.performClick();
        assertTrue(idleUntil(complaint::isFinishing, 10000));

        // One-to-one chat with the poster.
        detail.findViewById(R.id.btn_chatting).performClick();
        ChatActivity chat = open(detail, ChatActivity.class);
        type(chat, R.id.et_chat_message, "Be there in five");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Both the sent text and the app's "me" label must appear, which shows the message was
        // added as the user's own.
        assertTrue(idleUntil(() -> screenText(chat).contains("Be there in five")
                && screenText(chat).contains(chat.getString(R.string.chat_me)), 5000));
    }

    @Test
    public void chatRoomsByDistrictAndAroundTheMap() throws Exception {
        StartDriver.start();
        // The controller is kept so the screen can be paused later.
        ActivityController<AYSelectChatRoom> screen = Robolectric.buildActivity(AYSelectChatRoom.class, AYSelectChatRoom.defaultIntent(app)).setup();
        AYSelectChatRoom byDistrict = screen.get();
        ListView districts = byDistrict.findViewById(R.id.ll_district_content);
        assertTrue(idleUntil(() -> districts.getAdapter() != null, 2000));
        // The district rows' text is the failure message; the first row must start with the given
        // room name and there must be more than one row.
        assertTrue(rowsText(districts), rowsText(districts).startsWith("吐槽室") && districts.getAdapter().getCount() > 1);

        // Beside the Shenyang room: the map centres on the device once it moves, and the rooms near the centre come.
        TestLocation.lastKnown(41.7950, 123.4300);
        // The district screen is paused before the map opens, as when a new screen covers it.
        screen.pause();
        ActivityController<BroadcastMapActivity> mapScreen = Robolectric.buildActivity(BroadcastMapActivity.class,
                BroadcastMapActivity.intentWithParams(app)).setup();
        BroadcastMapActivity map = mapScreen.get();
        // mCurLocation is set once the map has a position from the faked last known location.
        assertTrue(idleUntil(() -> map.mCurLocation != null, 5000));
        // The device moves while the map is in the background; back in front, location restarts with the new fix.
        TestLocation.lastKnown(41.8000, 123.4310);
        mapScreen.pause().resume();
        // Up to twenty seconds are allowed for exactly one room near the new centre, and that room
        // must also have exactly one map marker.
        assertTrue(idleUntil(() -> map.mChatRooms.size() == 1, 20000));
        assertEquals("沈阳路况交流群", map.mChatRooms.get(0).getChatRoomTitle());
        assertEquals(1, map.mMapMakerChatRooms.size());
    }
}
