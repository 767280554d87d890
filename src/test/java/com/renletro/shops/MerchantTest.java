package com.renletro.shops;

import static com.renletro.shops.ShopsTest.fromMeTab;
import static com.renletro.shops.ShopsTest.next;
import static com.renletro.shops.ShopsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.activity.ApplyFormActivity;
import com.renletro.activity.ApplyInProgActivity;
import com.renletro.activity.ApplyMerchantActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    private MainActivity main;

    @After
    public void logOut() {
        if (UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(main);
        }
    }

    @Test
    public void becomeAMerchant() throws Exception {
        main = StartDriver.start();
        String phone = TestAccounts.loggedIn(main);
        // No application yet: the licence page, which asks for the agreement first.
        ApplyMerchantActivity licence = fromMeTab(main, R.id.laybtn_merchant_mode, ApplyMerchantActivity.class);
        licence.findViewById(R.id.sb_apply).performClick();
        assertEquals(licence.getString(R.string.msg_apply_agreement), toast());
        ((CheckBox) licence.findViewById(R.id.chk_agreement)).setChecked(true);
        licence.findViewById(R.id.sb_apply).performClick();
        ApplyFormActivity form = next(licence, ApplyFormActivity.class);
        assertTrue(licence.isFinishing());

        StartDriver.idleUntil(() -> ((TextView) form.findViewById(R.id.ev_phonenum)).getText().length() > 0, 5000);
        assertEquals(phone, ((TextView) form.findViewById(R.id.ev_phonenum)).getText().toString());
        form.findViewById(R.id.btn_sms).performClick();
        StartDriver.idleUntil(() -> Backend.smsCode(phone) != null, 5000);
        ((EditText) form.findViewById(R.id.ev_sms)).setText(Backend.smsCode(phone));
        // Each missing field is named before anything is sent.
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals(form.getString(R.string.msg_select_required, form.getString(R.string.goods_kind)), toast());
        form.findViewById(R.id.lay_cb_goods_kind).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("洗车", ((TextView) form.findViewById(R.id.tv_goods_kind)).getText().toString());
        ((EditText) form.findViewById(R.id.ev_idcard_num)).setText("210102198001010011");
        form.findViewById(R.id.lay_btn_iccard).performClick();
        Photos.shoot(form);
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals(form.getString(R.string.msg_input_required, form.getString(R.string.bussiness_photo)), toast());
        form.findViewById(R.id.lay_btn_bussiness).performClick();
        Photos.shoot(form);
        form.findViewById(R.id.btn_apply).performClick();
        StartDriver.idleUntil(form::isFinishing, 5000);
        assertTrue(form.isFinishing());

        // The application is in progress until the admin approves it; then merchant mode opens the console.
        ApplyInProgActivity waiting = fromMeTab(main, R.id.laybtn_merchant_mode, ApplyInProgActivity.class);
        assertEquals(phone, ((TextView) waiting.findViewById(R.id.tv_contact_telephone)).getText().toString());
        Backend.approveMerchant(UserManager.getInstance().getCurrentUserId());
        fromMeTab(main, R.id.laybtn_merchant_mode, AYShopMaster.class);
    }
}
