/*
 * Robolectric tests of the notice and news screens reached from the home screen. A home notice
 * leads to the road notices list, and a row in that list is read aloud by the text speaker. The
 * authority news list opens an article that loads in a web view. Each test keeps the MainActivity
 * it started in main, and the @After method logs out through Drive.logOut with it.
 */
package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.renletro.activity.AdverDetailActivity;
import com.renletro.activity.AuthorityListActivity;
import com.renletro.activity.GonggaoListActivity;
import com.renletro.activity.MainActivity;
import com.renletro.audios.SingleAudioPlayer;
import com.renletro.start.StartDriver;
import com.renletro.views.AirWebView;
import com.renletro.youtu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * Each test assigns this first thing; logOut passes it on as is, so it is null if the start
     * itself fails.
     */
    private MainActivity main;

    @After
    public void logOut() {
        Drive.logOut(main);
    }

    @Test
    public void aHomeNoticeOpensTheRoadNoticesWhichAreReadAloud() throws Exception {
        // This test starts as a buyer account, while the news test below uses a plain
        // StartDriver.start.
        main = Drive.startAsBuyer();
        ViewGroup rows = main.findViewById(R.id.gonggao_content);
        assertTrue(StartDriver.idleUntil(() -> rows.getChildCount() > 0, 5000));
        rows.getChildAt(0).findViewById(R.id.txt_title).performClick();
        GonggaoListActivity notices = Drive.next(main, GonggaoListActivity.class);
        ListView list = notices.findViewById(R.id.loader_list);
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(notices).contains("出行提示（最新消息）\n五一假期出行提示"), 5000));
        // The first row's rootView is clicked, not the row itself, because that view carries the
        // click listener that plays the notice.
        list.getChildAt(0).findViewById(R.id.rootView).performClick();
        // The condition is never true, so this is a fixed half-second run of the main loop before
        // the player is read.
        StartDriver.idleUntil(() -> false, 500);
        SingleAudioPlayer player = notices.mSingleAudioPlayer;
        // Drive.engineReady is called on the activity's current speaker before its spoken text is
        // read and compared.
        Drive.engineReady(player.mCurTextSpeecher);
        assertEquals("五一期间高速公路小型客车免费通行，请合理安排出行", Drive.spoken(player.mCurTextSpeecher));
    }

    @Test
    public void authorityNewsListOpensAnArticle() throws Exception {
        main = StartDriver.start();
        main.findViewById(R.id.btnAuthorityMore).performClick();
        AuthorityListActivity news = Drive.next(main, AuthorityListActivity.class);
        ListView list = news.findViewById(R.id.loader_list);
        assertTrue(StartDriver.idleUntil(() -> list.getChildCount() > 0, 5000));
        assertTrue(StartDriver.screenText(news).contains("五一期间注意避开拥堵路段\n2024-05-09 09:00"));
        list.getChildAt(0).findViewById(R.id.rootView).performClick();
        AdverDetailActivity article = Drive.next(news, AdverDetailActivity.class);
        // The article page lives inside AirWebView, so its inner WebView is fetched and the last
        // URL it loaded is read through the shadow.
        WebView page = ((AirWebView) article.findViewById(R.id.drive_remaining_info_tip)).getWebView();
        assertEquals("http://www.help-site.example:9005/youtu/news1.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(StartDriver.screenText(article).contains("交警发布五一出行指南"));
    }
}
