/*
 * Loads the area data shipped with the app into memory through DBLoadStaticInfoManager, then
 * checks it through AreaUtils lookups by id, by name and by parent, and through AppApi's area
 * list. loadAllData must run first, since every lookup reads what it loaded.
 */
package com.renletro.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renletro.models.AreaItem;
import com.renletro.utils.AreaUtils;
import com.renletro.youtu.AppApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AreaDataTest {

    @Test
    public void shippedAreasLoadIntoTheAreaList() {
        DBLoadStaticInfoManager.getInstance(RuntimeEnvironment.getApplication()).loadAllData();
        // 72 is the city the app starts with (AppApi.loadInstance).
        assertEquals("沈阳市", AreaUtils.getAreaName(72));
        assertEquals(31, AreaUtils.getProvince().size());
        // The district list of city 72 holds its districts by name.
        assertTrue(AreaUtils.getChildAreaNameList(72, false).contains("和平区"));
        AreaItem city = AreaUtils.getAreaWithCityName("沈阳市");
        assertEquals("s", city.getPinYin());
        assertEquals(6, city.getParentAreaId());
        // More entries than the 31 provinces, so the list also holds lower-level areas such as the
        // city and districts checked above.
        assertTrue(AppApi.getInstance().getAreaLists().size() > 31);
    }
}
