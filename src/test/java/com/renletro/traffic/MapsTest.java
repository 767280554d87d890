package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renletro.activity.MainActivity;
import com.renletro.activity.city.AYSelectCity;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Test
    public void theCityPickerShowsTheCityOfMyPosition() throws Exception {
        MainActivity main = Drive.start();
        main.findViewById(R.id.lay_sel_city).performClick();
        AYSelectCity cities = Drive.next(main, AYSelectCity.class);
        TextView located = cities.findViewById(R.id.tv_city);
        assertTrue(StartDriver.idleUntil(() -> "沈阳市".equals(located.getText().toString()), 8000));
        // Locate again: the app's location helper hears the next fix and resolves its city.
        cities.findViewById(R.id.rl_my_locate).performClick();
        assertEquals(cities.getString(R.string.in_locating), located.getText().toString());
        assertTrue(StartDriver.idleUntil(() -> "沈阳市".equals(located.getText().toString()), 8000));
    }
}
