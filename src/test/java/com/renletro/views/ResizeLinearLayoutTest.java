/*
 * Checks how ResizeLinearLayout reports height changes through IScrollLayout. Shrinking calls
 * scrollLayout, and growing calls refreshLayout only when the growth is large enough. The counters
 * are fields so that the anonymous listener can change them.
 */
package com.renletro.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.renletro.interfaces.IScrollLayout;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResizeLinearLayoutTest {
    private int scrolls;
    private int refreshes;

    private void resize(ResizeLinearLayout layout, int height) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, height);
    }

    @Test
    public void shrinkScrollsAndOnlyLargeGrowthRefreshes() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's application label is expected to equal the app_name string resource.
        assertEquals(context.getString(R.string.app_name), context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        ResizeLinearLayout layout = new ResizeLinearLayout(context, null);
        layout.setInterface(new IScrollLayout() {
            @Override public void scrollLayout() { scrolls++; }
            @Override public void refreshLayout() { refreshes++; }
        });
        resize(layout, 1200);
        // The first layout at 1200 sets the baseline height, and any refresh it caused is
        // discarded.
        refreshes = 0;
        // Shrinking by 500 px calls scrollLayout once.
        resize(layout, 700);
        assertEquals(1, scrolls);
        // Growing by 450 px, to 1150, refreshes once.
        resize(layout, 1150);
        assertEquals(1, refreshes);
        resize(layout, 1200);
        // The further 50 px growth is too small to refresh again, and growth never scrolls.
        assertEquals(1, refreshes);
        assertEquals(1, scrolls);
    }
}
