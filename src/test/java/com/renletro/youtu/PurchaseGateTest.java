/*
 * Checks MyApplication.getIsBuy against the purchase flags in AppInitInfoDb's settings row.
 * Third-party membership opens the gate only together with its period flag, and the carrier flag
 * opens it on its own. AppApi.getIsBuy must agree with getIsBuy. Before each test the AppApi and
 * DBHelper singletons are cleared so they are rebuilt for this test's application and database.
 */
package com.renletro.youtu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.utils.db.DBHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {
    private Context context;

    @Before
    public void freshSingletons() throws Exception {
        // Both singletons outlive a test's application; start each test with this one's.
        AppApi.instance = null;
        // DBHelper keeps its instance in a private static field, so reflection resets it; the null
        // target works because the field is static.
        Field helper = DBHelper.class.getDeclaredField("mDBHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void onlyACarrierPlanOrAPaidPeriodOpensTheGate() {
        // The app's first start writes the settings row (AppApi.setCurrentCityId -> saveAppInitInfo).
        AppApi.getInstance(context).setCurrentCityId(72);
        // A freshly written settings row holds no purchase.
        assertFalse(MyApplication.getIsBuy(context));

        AppInitInfoDb db = new AppInitInfoDb(context);
        db.updateBuyThirdParty(1);
        assertFalse("membership without a period", MyApplication.getIsBuy(context));
        // Each update goes through a new AppInitInfoDb, so the gate is judged from the stored row
        // and not from one object's state.
        new AppInitInfoDb(context).updateBuyThirdPartyPeroid(1);
        assertTrue(MyApplication.getIsBuy(context));
        assertEquals(AppApi.getInstance().getIsBuy(), MyApplication.getIsBuy(context));

        // Turning membership off closes the gate again even though the period flag stays 1.
        new AppInitInfoDb(context).updateBuyThirdParty(0);
        assertFalse(MyApplication.getIsBuy(context));
        // The carrier flag alone opens the gate.
        new AppInitInfoDb(context).updateBuyYidong(1);
        assertTrue(MyApplication.getIsBuy(context));
    }
}
