/*
 * Builds a ready merchant account for the tests and makes script calls on its behalf. create signs
 * up a phone, logs it in to get a user id and session string, and applies for merchant status with
 * the SMS code read from Backend. It then approves the application directly. call adds the
 * merchant id and session to every request and throws on a nonzero errCode, so newShop and the
 * tests' direct backend checks fail loudly instead of returning an error answer.
 */
package com.renletro.shops;

import com.renletro.start.TestAccounts;

import org.json.JSONObject;

import backend.Backend;

/** A new account made a merchant on the backend stand-in (applied, then approved as the admin would), with its own session. */
final class Merchant {
    final String phone;
    final long id;
    /**
     * Not final: MerchantTest.console overwrites it with the session the app gets on login, so
     * that later calls carry the same session the app holds.
     */
    String sn;

    private Merchant(String phone, long id, String sn) {
        this.phone = phone;
        this.id = id;
        this.sn = sn;
    }

    /** A logged-in session of a phone that is not the app's: {userId, snStr, ...}. */
    static JSONObject session(String phone) throws Exception {
        return TestAccounts.post("Login2", new JSONObject().put("Phone", phone).put("Pwd", TestAccounts.PASSWORD)).getJSONObject("data");
    }

    static Merchant create() throws Exception {
        String phone = TestAccounts.signUp();
        JSONObject me = session(phone);
        Merchant m = new Merchant(phone, me.getLong("userId"), me.getString("snStr"));
        // GetSMS has to come first, because Backend.smsCode in the next call reads the code this
        // request produced.
        TestAccounts.post("GetSMS", new JSONObject().put("Phone", phone));
        m.call("MerchantRequest", new JSONObject().put("UserId", m.id).put("Phone", phone).put("Code", Backend.smsCode(phone))
                .put("IndId", 1).put("IdcardNum", "210102198001010011").put("IdcardImg", "id.jpg").put("LicenseImg", "lic.jpg"));
        // Approved before returning, so that every caller gets an account whose merchant mode
        // opens the console.
        Backend.approveMerchant(m.id);
        return m;
    }

    /** A script call as this merchant (MerchantId and sn added); fails unless errCode is 0. */
    JSONObject call(String script, JSONObject data) throws Exception {
        // JSONObject.put returns the same object, so the caller's data is changed in place and
        // also carries MerchantId and sn afterwards.
        JSONObject answer = TestAccounts.post(script, data.put("MerchantId", id).put("sn", sn));
        if (answer.getInt("errCode") != 0) {
            throw new IllegalStateException(script + ": " + answer);
        }
        return answer;
    }

    /** A new car-wash shop of this merchant in the start city; its id. */
    int newShop(String name) throws Exception {
        // The id is read from data.shopId of the answer; call has already thrown if errCode was
        // nonzero.
        return call("NewShop", new JSONObject().put("CityId", 72).put("ShopName", name).put("Address", "沈阳市和平区" + name)
                .put("Intro", name).put("Phone", phone).put("Images", "sh11a.jpg")).getJSONObject("data").getInt("shopId");
    }
}
