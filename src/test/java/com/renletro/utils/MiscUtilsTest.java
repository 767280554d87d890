/*
 * Tests MiscUtils's HTTP helpers. checkValidHttpResponse returns the parsed JSON for a well-formed
 * answer and null for null or non-JSON text. A refusal (errCode 1) goes back to a guest caller.
 * For a user with a session the same refusal yields null and starts AYLogout, but only once across
 * repeated failures. The second test posts through HttpPostTask with getHttpParams and checks that
 * Backend answered and stored an SMS code. The current user and the logout flag are singletons, so
 * they are restored in finally.
 */
package com.renletro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renletro.activity.AYLogout;
import com.renletro.https.HttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.User;
import com.renletro.youtu.AppApi;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {
    /**
     * The same refusal body is used for both the guest case and the logged-in case.
     */
    private static final String REFUSED = "{\"errCode\":1,\"errMsg\":\"refused\"}";

    @Test
    public void responseCheckHandsBackAnswersAndForcesLogoutOnTokenError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null input and non-JSON input such as an HTML page both give null, never an exception.
        assertNull(MiscUtils.checkValidHttpResponse(app, null));
        assertNull(MiscUtils.checkValidHttpResponse(app, "<html>busy</html>"));
        assertEquals(0, MiscUtils.checkValidHttpResponse(app, "{\"errCode\":0,\"errMsg\":\"ok\"}").getInt("errCode"));
        // A guest's refusal goes back to the caller, which shows errMsg.
        UserManager.getInstance().setCurrentUser(new User());
        assertEquals("refused", MiscUtils.checkValidHttpResponse(app, REFUSED).getString("errMsg"));
        assertNull(shadowOf(app).getNextStartedActivity());

        User user = new User();
        // Unlike the empty guest User, this user has a userId and a session string, and with it
        // the same REFUSED answer is handled as a token error.
        user.parse(new JSONObject("{\"userId\":7,\"snStr\":\"old-session\"}"));
        UserManager.getInstance().setCurrentUser(user);
        // The flag is cleared before the first call so the logout screen may open; the repeat call
        // below expects no second one.
        AppApi.getInstance(app).setIsShowLogoutDlg(false);
        try {
            assertNull(MiscUtils.checkValidHttpResponse(app, REFUSED));
            Intent logout = shadowOf(app).getNextStartedActivity();
            assertEquals(AYLogout.class.getName(), logout.getComponent().getClassName());
            // The 3 s poll keeps failing; the screen opens only once.
            assertNull(MiscUtils.checkValidHttpResponse(app, REFUSED));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Restores a guest and the flag, since both singletons outlive this test.
            UserManager.getInstance().setCurrentUser(new User());
            AppApi.getInstance().setIsShowLogoutDlg(false);
        }
    }

    @Test
    public void httpParamsPostTheJsonAsTheDataField() throws Exception {
        Backend.ensureStarted();
        final String[] reply = new String[1];
        HttpPostTask.newInstance("GetSMS").doRequest(RuntimeEnvironment.getApplication(),
                MiscUtils.getHttpParams(new JSONObject().put("Phone", "13800001111")), res -> reply[0] = res);
        // Polls up to 500 times at 10 ms, about 5 s, and idles the main looper each round so the
        // callback posted there can fill reply[0].
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, new JSONObject(reply[0]).getInt("errCode"));
        // A stored code for the phone shows that the JSON's Phone value reached the backend inside
        // the posted data.
        assertNotNull(Backend.smsCode("13800001111"));
    }
}
