/*
 * Checks conversions between server data and local values. A traffic JSON object is parsed into
 * TrafficGeneral, dates are parsed and formatted with DateTimeUtils's shared formats, elapsed
 * times are measured against the server clock offset, and dp are converted to pixels under a fixed
 * screen configuration. The clock offset is static state, so the first test restores it in a
 * finally block.
 */
package com.renletro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renletro.enums.ETrafficType;
import com.renletro.models.TrafficGeneral;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConversionsTest {

    @Test
    public void serverDatesAndTheServerClock() throws Exception {
        TrafficGeneral traffic = new TrafficGeneral();
        // The test expects kind 3 to become REAL_TIME_TRAFFIC, and the minute-precision format
        // below drops the seconds of evtTime.
        traffic.parse(new JSONObject("{\"id\":5,\"kind\":3,\"evtTime\":\"2016-03-05 08:09:10\",\"lati\":41.8}"));
        assertEquals("2016-03-05 08:09", DateTimeUtils.DATE_FORMAT_DASH_YMDHM.format(traffic.getTime()));
        assertEquals(ETrafficType.REAL_TIME_TRAFFIC, traffic.getTrafficType());
        assertEquals(41.8, traffic.getLatitude(), 0);
        assertEquals("1990-02-03", DateTimeUtils.DATE_FORMAT_DASH_YMD.format(DateTimeUtils.getDateParse("1990-02-03")));
        // Text that doesn't parse gives null instead of throwing.
        assertNull(DateTimeUtils.getDateParse("yesterday"));

        // Login hands over a server clock one hour ahead: ages are measured on the server's clock.
        DateTimeUtils.changeDiffCSTime(new Date(System.currentTimeMillis() + 3600000L));
        try {
            long age = DateTimeUtils.getDiffTime(DateTimeUtils.DATE_FORMAT_DASH_YMDHMS.format(new Date()));
            // Local "now" aged on a clock 3,600,000 ms ahead gives about one hour; the ±10 s
            // window absorbs the time between setting the offset and measuring.
            assertTrue(age > 3590000L && age < 3610000L);
        } finally {
            // Setting the server clock to the local now brings the static offset back to about
            // zero for later tests.
            DateTimeUtils.changeDiffCSTime(new Date());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dpToPixels() {
        Context context = RuntimeEnvironment.getApplication();
        // At xxhdpi the density is 3, so 2 dp is 6 px and the 360 dp width is 1080 px.
        assertEquals(6, DensityHelper.dip2px(context, 2));
        assertEquals(1080, DensityHelper.getScreenWidth(context));
    }
}
