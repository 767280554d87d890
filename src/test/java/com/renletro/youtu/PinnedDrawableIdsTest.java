package com.renletro.youtu;

import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/** The code loads "drawable://<id>" with numeric ids (HomeCarServiceActivity, AYSetting, AYVideoHomeFirst). */
@RunWith(RobolectricTestRunner.class)
public class PinnedDrawableIdsTest {
    @Test
    public void numericDrawableUrisLoadAsBitmaps() throws Exception {
        BaseImageDownloader downloader = new BaseImageDownloader(RuntimeEnvironment.getApplication());
        for (String uri : new String[] {"drawable://2131165355", "drawable://2131165364", "drawable://2130838330"}) {
            InputStream in = downloader.getStream(uri, null);
            // An id that no longer resolves fails here, either with an exception or with a null
            // bitmap, and the URI names the failure.
            assertTrue(uri, BitmapFactory.decodeStream(in).getWidth() > 0);
        }
    }
}
