/*
 * Creates accounts for tests that need a logged-in user. signUp talks to the backend directly over
 * HTTP, as the app's script calls do, and uses the SMS code the Backend exposes. logIn then goes
 * through the app's own UserManager, so the app holds the session itself. loggedIn chains the two
 * and fails if either step fails.
 */
package com.renletro.start;

import android.content.Context;

import com.renletro.manager.UserManager;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Accounts for tests of jobs behind the login gate: signed up on the backend stand-in, logged in through the app. */
public final class TestAccounts {
    public static final String PASSWORD = "secret1";
    /**
     * Seeded from the clock so numbers differ between runs; a seed of 123456 gives 13900123457 on
     * the first call.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private TestAccounts() {
    }

    /** A phone number not used before in this run. */
    public static String newPhone() {
        // %08d zero-pads the counter to eight digits, giving eleven digits in all while the
        // counter stays below 10^8.
        return String.format("139%08d", NEXT.incrementAndGet());
    }

    /** Posts one script call as the app does (form field "data" holding JSON) and returns the answer. */
    public static JSONObject post(String script, JSONObject data) throws Exception {
        Backend.ensureStarted();
        // The body is form-encoded with one field, data, which carries the JSON text.
        Request request = new Request.Builder().url("http://www.videoapp.example:9005/youtu/script/" + script)
                .post(new FormBody.Builder().add("data", data.toString()).build()).build();
        // A synchronous call on the test thread; a body that is not JSON throws.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Signs a new account up on the backend stand-in (SMS code, then sign-up) and returns its phone. */
    public static String signUp() throws Exception {
        String phone = newPhone();
        // The GetSMS answer is ignored; the call only makes the backend issue the code that
        // smsCode reads back.
        post("GetSMS", new JSONObject().put("Phone", phone));
        JSONObject answer = post("SignUp", new JSONObject().put("Phone", phone).put("Code", Backend.smsCode(phone)).put("Pwd", PASSWORD));
        // errCode 0 means success; any other code fails with the whole answer.
        if (answer.getInt("errCode") != 0) {
            throw new IllegalStateException(answer.toString());
        }
        return phone;
    }

    /** Logs the phone in through the app's UserManager (saved, auto-login on); true when the app says so. */
    public static boolean logIn(Context context, String phone, String password) throws InterruptedException {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        // manualLogin answers through a callback run on the looper, so the result is polled. Null
        // means there is no answer yet.
        UserManager.getInstance().manualLogin(context, phone, password, true, true, ok -> result.set(ok));
        StartDriver.idleUntil(() -> result.get() != null, 10000);
        // Still null after the 10 s bound counts as failure.
        return Boolean.TRUE.equals(result.get());
    }

    /** A new account, logged in; returns its phone. */
    public static String loggedIn(Context context) throws Exception {
        String phone = signUp();
        if (!logIn(context, phone, PASSWORD)) {
            throw new IllegalStateException("login failed for " + phone);
        }
        return phone;
    }
}
