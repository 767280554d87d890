/*
 * Builds a SelectCityAdapter over three sections and checks how flat positions map to header rows,
 * sections and cities. It then lays out a PinnedHeaderListView to check that selecting a section's
 * header position shows that header first. The positions are: section 0 header at 0 with cities at
 * 1 to 3, section 1 header at 4 with cities at 5 and 6, and section 2 header at 7 with its city at
 * 8.
 */
package com.renletro.views.PinnedHeaderListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.renletro.adapters.SelectCityAdapter;
import com.renletro.models.AreaItem;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The city picker's sections: each section is a header row then its cities; the letter index
 * jumps to a section's header.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityAdapterSectionsTest {

    private static ArrayList<AreaItem> cities(String... names) {
        ArrayList<AreaItem> list = new ArrayList<AreaItem>();
        for (String name : names) {
            // Ids run 1, 2, 3 within each call because list.size() grows as names are added.
            list.add(new AreaItem(list.size() + 1, 0, name, "", name));
        }
        return list;
    }

    @Test
    public void flatPositionsMapToSectionsAndLetterJumpShowsHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SparseArray<ArrayList<AreaItem>> data = new SparseArray<ArrayList<AreaItem>>();
        data.put(0, cities("Anshan", "Anyang", "Aomen"));
        data.put(1, cities("Beijing", "Baoding"));
        data.put(2, cities("Changsha"));
        // One letter per section, in section order.
        SelectCityAdapter adapter = new SelectCityAdapter(activity, data, new ArrayList<String>(Arrays.asList("a", "b", "c")));

        // The count of 9 is 6 cities plus 3 header rows.
        assertEquals(9, adapter.getCount());
        assertTrue(adapter.isSectionHeader(4));
        assertFalse(adapter.isSectionHeader(5));
        assertEquals(1, adapter.getSectionForPosition(6));
        // Position 6 comes after the header at 4 and Beijing at 5, so it is index 1 in section 1,
        // which is Baoding.
        assertEquals(1, adapter.getPositionInSectionForPosition(6));
        assertEquals("Baoding", ((AreaItem) adapter.getItem(6)).getAreaName());
        // A header row has no item.
        assertNull(adapter.getItem(7));
        assertEquals(4, adapter.getHeaderPosition(1));
        assertEquals(7, adapter.getHeaderPosition(2));

        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // The selection only takes effect at layout, which is why measure and layout follow at
        // 480x120.
        list.setSelection(adapter.getHeaderPosition(1));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
        assertEquals(4, list.getFirstVisiblePosition());
        // The first visible child is section 1's header, and its "b" letter is shown upper-cased.
        assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }
}
