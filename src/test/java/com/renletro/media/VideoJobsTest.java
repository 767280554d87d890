/*
 * Runs the video features through the real screens under Robolectric, following a user's taps from
 * the home screen into the video home, the category lists, search, the web-player video page,
 * comments, favourites and the camera video home. The tests compare what the screens show with
 * what the backend holds for the same videos, reading and changing that state directly through
 * TestAccounts.post and Screens.asUser. The helpers chain screens in a fixed order: videoHome
 * starts the app and opens the video home, category opens a list from it, and search opens from a
 * list. The main activity is kept in a field so the @After hook can close the screens each test
 * opened.
 */
package com.renletro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.activity.AYFavoriteVideoList;
import com.renletro.activity.AYLoginPage;
import com.renletro.activity.AYSearch;
import com.renletro.activity.AYVideoHomeFirst;
import com.renletro.activity.AYVideoList;
import com.renletro.activity.MainActivity;
import com.renletro.activity.player.AYAddComment;
import com.renletro.activity.player.AYTXPlayer;
import com.renletro.activity.player.AYVideoHome;
import com.renletro.activity.player.AYYSPlayer;
import com.renletro.adapters.MovieTypeAdapter;
import com.renletro.adapters.VideoCategoryAdapter;
import com.renletro.adapters.VideoListAdapter;
import com.renletro.fragments.HomeFragment;
import com.renletro.models.GridFakeItem;
import com.renletro.models.VideoListItem;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.views.LinearListView;
import com.renletro.youtu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Video jobs V1-V3 and V6-V10: video home, category lists, search, the video page, comments, favourites, camera video home. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    private MainActivity main;

    @After
    public void close() {
        // Runs after every test, pass or fail, and hands Screens.closeAll the main activity this
        // test started.
        Screens.closeAll(main);
    }

    /** From the start, the home's "more video" button: the video home with its hot grid loaded. */
    private AYVideoHome videoHome() throws Exception {
        // Starts the app afresh and stores its main activity for the @After hook and for later
        // logins.
        main = StartDriver.start();
        ((HomeFragment) main.fragment1).btnMoreVideo.performClick();
        // Screens.open expects the "more video" click to have started AYVideoHome.
        return Screens.open(main, AYVideoHome.class);
    }

    /** The video home's second page (its tab strip is hidden: the user swipes), then the category tile of this title. */
    private AYVideoList category(AYVideoHome home, int tile) throws Exception {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The tile is an adapter position in the category grid: tile 1 opens group 2, titled 路况,
        // and tile 2 opens the group holding 城市夜景延时摄影, as the tests below check.
        Screens.list(home, VideoCategoryAdapter.class, 3).performItemClick(null, tile, 0);
        return Screens.open(home, AYVideoList.class);
    }

    private static JSONObject video(long id) throws Exception {
        // Reads a video's current record straight from the backend, such as its clickCount, so a
        // test can compare the app's effect with the server's state.
        return TestAccounts.post("VideoInfo", new JSONObject().put("VideoId", id)).getJSONObject("data");
    }

    private static boolean has(JSONArray videos, long id) throws Exception {
        // A linear scan by videoId; an empty array gives false.
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getLong("videoId") == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray favourites() throws Exception {
        // Reads the logged-in user's first 10 favourites, so any favourite past the tenth is not
        // seen.
        return Screens.asUser("MyFavoriteVideo", new JSONObject().put("From", 0).put("Num", 10)).getJSONArray("data");
    }

    /** The video page of a hot video (type 4: the web player page). */
    private AYTXPlayer videoPage(AYVideoHome home, String title) throws Exception {
        // Taps the hot-grid row with this title; AYTXPlayer opens only for videos whose type leads
        // to the web player.
        Screens.tapRow(Screens.list(home, VideoListAdapter.class, 8), title);
        AYTXPlayer page = Screens.open(home, AYTXPlayer.class);
        // The page fills asynchronously, so the wait covers both the video name and the like
        // count, which the like tests parse as a number.
        Screens.waitFor("the summary", () -> StartDriver.screenText(page).contains(page.getVideoName())
                && ((TextView) page.findViewById(R.id.tv_count)).getText().length() > 0);
        return page;
    }

    @Test
    public void videoHomeListsTheCitysVideosByViewsAndOpensACategory() throws Exception {
        AYVideoHome home = videoHome();
        AdapterView<?> hot = Screens.list(home, VideoListAdapter.class, 8);
        List<String> titles = Screens.titles(hot);
        // The city's public videos, most viewed first: not the other city's, not a shop's camera.
        assertEquals("雪天驾驶技巧", titles.get(0));
        assertTrue(titles.toString(), titles.contains("青年大街实时路况") && titles.contains("广场舞大赛"));
        assertFalse(titles.contains("星海广场实景") || titles.contains("洗车区"));
        // Checks every adjacent pair: item i-1 must have at least as many clicks as item i, and
        // equal counts may appear in either order.
        for (int i = 1; i < hot.getCount(); i++) {
            assertTrue(((VideoListItem) hot.getItemAtPosition(i - 1)).getClickCount() >= ((VideoListItem) hot.getItemAtPosition(i)).getClickCount());
        }

        AYVideoList list = category(home, 1);
        // The list screen receives the group id and title as intent extras, so the tile that was
        // tapped decides both.
        assertEquals(2, list.getIntent().getIntExtra(AYVideoList.EXTRA_VIDEO_GROUP, 0));
        assertEquals("路况", list.getIntent().getStringExtra(AYVideoList.EXTRA_VIDEO_TITLE));
    }

    @Test
    public void categoryListShowsItsVideosInTwoColumnsAndPullingDownReloadsThem() throws Exception {
        AYVideoList list = category(videoHome(), 2);
        AdapterView<?> grid = Screens.list(list, VideoListAdapter.class, 1);
        Screens.waitFor("the cell", () -> StartDriver.screenText(list).contains("城市夜景延时摄影"));
        // One video: a blank cell pads its row of two.
        assertEquals(2, ((android.widget.GridView) grid).getNumColumns());
        // One real video plus one GridFakeItem gives a count of 2.
        assertEquals(2, grid.getCount());
        assertTrue(grid.getItemAtPosition(1) instanceof GridFakeItem);

        // Someone else plays it; pulling down shows the new count, the blank cell still last and single.
        int views = ((VideoListItem) grid.getItemAtPosition(0)).getClickCount();
        // Counts a play of video 4 directly at the backend, as another user would; the app's grid
        // learns of it only on reload.
        TestAccounts.post("VideoPlayCounter", new JSONObject().put("VideoId", 4));
        Screens.pullDown(list.findViewById(R.id.gv_video));
        // The type check guards against reading the grid in the middle of a reload; the count must
        // be exactly views + 1.
        Screens.waitFor("the reload", () -> grid.getItemAtPosition(0) instanceof VideoListItem
                && ((VideoListItem) grid.getItemAtPosition(0)).getClickCount() == views + 1);
        // After the reload the blank cell reads as an empty title and appears only once.
        assertEquals(Arrays.asList("城市夜景延时摄影", ""), Screens.titles(grid));
    }

    @Test
    public void hotGridPulledDownWhileTheServerCannotBeReachedShowsEachVideoOnce() throws Exception {
        AYVideoHome home = videoHome();
        AdapterView<?> hot = Screens.list(home, VideoListAdapter.class, 8);
        List<String> shown = Screens.titles(hot);
        // List.remove drops a single blank padding cell, so only real titles are compared.
        shown.remove("");
        // The pull-down runs inside serverUnreachable; idling 3 s with a condition that never
        // holds gives the failed reload time to finish before the titles are read again.
        StartDriver.serverUnreachable(() -> {
            Screens.pullDown(home.findViewById(R.id.gv_video));
            StartDriver.idleUntil(() -> false, 3000);
        });
        List<String> after = Screens.titles(hot);
        after.remove("");
        // A failed refresh must leave the same titles in the same order, with none doubled.
        assertEquals(shown, after);
    }

    private static AYSearch search(AYVideoList list) {
        // The search opens from the category list's search field; Screens.open checks that
        // AYSearch was started.
        list.findViewById(R.id.tv_goto_search_ui).performClick();
        return Screens.open(list, AYSearch.class);
    }

    /** Types the keyword into the search box, taps search and waits for exactly these results. */
    private static void find(AYSearch search, String keyword, String... results) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // R.id.right is the search button in the title bar.
        search.findViewById(R.id.right).performClick();
        waitForResults(search, results);
    }

    private static void waitForResults(AYSearch search, String... results) throws Exception {
        List<String> want = Arrays.asList(results);
        // A one-slot array lets the lambda keep the last titles it saw, so the assert can report
        // them when the 8 s wait runs out.
        final List<?>[] shown = new List<?>[1];
        StartDriver.idleUntil(() -> {
            // Searches the whole window for an AdapterView backed by VideoListAdapter; before
            // results arrive there may be none, and the check then returns false.
            AdapterView<?> grid = Screens.find(search.getWindow().getDecorView(), AdapterView.class,
                    v -> v.getAdapter() instanceof VideoListAdapter);
            // The titles are stored whenever a grid is found, whether or not they match.
            return grid != null && (shown[0] = Screens.titles(grid)).equals(want);
        }, 8000);
        // Passing no results means the grid must be present and empty.
        assertEquals(want, shown[0]);
    }

    /** The texts of the search history's rows. */
    private static List<String> history(AYSearch search) {
        // Each child row contributes the text of the first TextView that Screens.find meets, and
        // the clear-history row counts as a row.
        LinearListView rows = search.findViewById(R.id.lv_history);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(Screens.find(rows.getChildAt(i), TextView.class, t -> true).getText().toString());
        }
        return out;
    }

    @Test
    public void searchFindsTheGroupsVideosAndKeepsEachKeywordInItsHistory() throws Exception {
        AYVideoList list = category(videoHome(), 1);
        AYSearch search = search(list);
        // A fresh search screen shows no history rows.
        assertEquals(Arrays.asList(), history(search));
        // 大街 gives these two results, in this order.
        find(search, "大街", "北陵大街路口", "青年大街实时路况");
        // Only the road group's videos whose title has the keyword.
        find(search, "路口", "北陵大街路口");

        // The next search opens on the history: each keyword, then the row that clears it.
        AYSearch again = search(list);
        // The clear row's label is read from the app's resources, so the check follows the string
        // resource.
        String clear = again.getString(R.string.video_search_remove_history);
        // Keywords are listed in the order they were searched, oldest first, with the clear row
        // last.
        assertEquals(Arrays.asList("大街", "路口", clear), history(again));
        // Tapping a history keyword reruns that search without typing it again.
        Screens.rowOf(again.findViewById(R.id.lv_history), "大街").performClick();
        waitForResults(again, "北陵大街路口", "青年大街实时路况");

        AYSearch third = search(list);
        Screens.rowOf(third.findViewById(R.id.lv_history), clear).performClick();
        // Clearing hides the history group as INVISIBLE rather than GONE, and the next search
        // screen has no rows.
        assertEquals(View.INVISIBLE, third.findViewById(R.id.ll_history_group).getVisibility());
        assertEquals(Arrays.asList(), history(search(list)));
    }

    @Test
    public void searchFromTheCreativeGroupFiltersByVideoType() throws Exception {
        AYSearch search = search(category(videoHome(), 2));
        // The type strip is found through its MovieTypeAdapter; with no keyword typed, the group's
        // videos are listed first.
        AdapterView<?> types = Screens.list(search, MovieTypeAdapter.class, 4);
        waitForResults(search, "城市夜景延时摄影");
        List<String> names = new java.util.ArrayList<>();
        // Names are read from the children already laid out, so only created children count.
        for (int i = 0; i < types.getChildCount(); i++) {
            names.add(((TextView) types.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // "All" first, then the backend's types.
        assertEquals(Arrays.asList("全部", "路况", "风光", "宣传"), names);
        // Child 3 is 宣传, which has no video in this group, so the grid empties; child 2, 风光,
        // brings the one video back.
        types.getChildAt(3).findViewById(R.id.tv_name).performClick();
        waitForResults(search);
        types.getChildAt(2).findViewById(R.id.tv_name).performClick();
        waitForResults(search, "城市夜景延时摄影");
    }

    @Test
    public void videoPageShowsTheSummaryTakesLikesFavouritesAndSharesAndCountsThePlay() throws Exception {
        AYVideoHome home = videoHome();
        // The login comes after the video home opens, so the page opened next belongs to a
        // logged-in user who can like and favourite.
        TestAccounts.loggedIn(main);
        AdapterView<?> hot = Screens.list(home, VideoListAdapter.class, 8);
        // Read before the page opens, so the later wait can expect exactly one more.
        int views = video(7).getInt("clickCount");
        AYTXPlayer page = videoPage(home, "雪天驾驶技巧");
        assertTrue(StartDriver.screenText(page).contains("雪天行车注意事项"));

        TextView likes = page.findViewById(R.id.tv_count);
        // The count shown now is the base; a successful like adds 1 on screen and to the backend's
        // praiseNum.
        int before = Integer.parseInt(likes.getText().toString());
        page.findViewById(R.id.realplay_like).performClick();
        Screens.waitFor("the like", () -> likes.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(before + 1, TestAccounts.post("VideoIntro", new JSONObject().put("VideoId", 7)).getJSONObject("data").getInt("praiseNum"));

        page.findViewById(R.id.rl_favorite).performClick();
        // Screens.toast gives the latest toast; success is judged by the video_like_ok string and
        // then checked at the backend.
        Screens.waitFor("the favourite", () -> page.getString(R.string.video_like_ok).equals(Screens.toast()));
        assertTrue(has(favourites(), 7));

        page.findViewById(R.id.rl_share).performClick();
        // Share starts a chooser, and its wrapped intent's text carries the web-player link with
        // the video url and the image name.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("qqVid_web.html?video_url=q0017abcd") && text.contains("imgurl=v7.jpg"));

        // The web page reports that its video plays; leaving counts the play, and the hot grid shows it.
        ((AYTXPlayer.JavaScriptInterface) shadowOf(((com.renletro.views.AirWebView) page.findViewById(R.id.status_bar_time_noon))
                .getWebView()).getJavascriptInterface("Android")).isPlaying();
        // The play is counted only because the page reported playing; the guest test below leaves
        // without that report and no play is counted.
        page.onBackPressed();
        // The lambda cannot throw, so a failed backend call simply counts as not yet.
        Screens.waitFor("the play count", () -> {
            try {
                return video(7).getInt("clickCount") == views + 1;
            } catch (Exception e) {
                return false;
            }
        });
        // The hot grid's count before the result reaches the home; after Screens.returnResult
        // delivers the page's result, the same row must show one more.
        int shown = ((VideoListItem) hot.getItemAtPosition(Screens.titles(hot).indexOf("雪天驾驶技巧"))).getClickCount();
        Screens.returnResult(home, page);
        assertEquals(shown + 1, ((VideoListItem) hot.getItemAtPosition(Screens.titles(hot).indexOf("雪天驾驶技巧"))).getClickCount());
    }

    @Test
    public void videoPageRulesLikeOncePerSecondFavouriteToggleGuestLoginAndUnplayedVisits() throws Exception {
        AYVideoHome home = videoHome();
        // No login here: the page is opened as a guest.
        int views = video(5).getInt("clickCount");
        AYTXPlayer page = videoPage(home, "交通安全宣传片");
        int praise = TestAccounts.post("VideoIntro", new JSONObject().put("VideoId", 5)).getJSONObject("data").getInt("praiseNum");
        page.findViewById(R.id.realplay_like).performClick();
        // A second tap right away is refused with the too-often toast while the first like still
        // goes through, so praiseNum rises by exactly one.
        page.findViewById(R.id.realplay_like).performClick();
        assertEquals(page.getString(R.string.video_often_like_error), Screens.toast());
        Screens.waitFor("the like's answer", () -> String.valueOf(praise + 1).equals(((TextView) page.findViewById(R.id.tv_count)).getText().toString()));
        assertEquals(praise + 1, TestAccounts.post("VideoIntro", new JSONObject().put("VideoId", 5)).getJSONObject("data").getInt("praiseNum"));

        // A guest's favourite opens the login page.
        page.findViewById(R.id.rl_favorite).performClick();
        // As a guest, favourite starts AYLoginPage instead of calling the backend.
        assertEquals(AYLoginPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Left before the video played: no play is counted.
        page.onBackPressed();
        // Idles 1 s with no stop condition so any count request would have arrived before the
        // check.
        StartDriver.idleUntil(() -> false, 1000);
        assertEquals(views, video(5).getInt("clickCount"));

        // After the login the same video is reopened: the first favourite tap adds it and the
        // second removes it, the toasts tell which, and the backend list must no longer hold video
        // 5.
        TestAccounts.loggedIn(main);
        AYTXPlayer mine = videoPage(home, "交通安全宣传片");
        mine.findViewById(R.id.rl_favorite).performClick();
        Screens.waitFor("added", () -> mine.getString(R.string.video_like_ok).equals(Screens.toast()));
        mine.findViewById(R.id.rl_favorite).performClick();
        Screens.waitFor("removed", () -> mine.getString(R.string.shop_like_cancel).equals(Screens.toast()));
        assertFalse(has(favourites(), 5));
    }

    @Test
    public void commentIsPostedAndShownFirstInTheCommentsTab() throws Exception {
        AYVideoHome home = videoHome();
        TestAccounts.loggedIn(main);
        AYTXPlayer page = videoPage(home, "雪天驾驶技巧");
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The comment screen opens from the page's second tab, which the test later expects to
        // still be selected.
        page.findViewById(R.id.go_to_comment_ui).performClick();
        AYAddComment add = Screens.open(page, AYAddComment.class);
        // nanoTime makes the text unique across runs against the same backend.
        String comment = "路面结冰 请慢行 " + System.nanoTime();
        ((EditText) add.findViewById(R.id.et_sendmessage)).setText(comment);
        add.findViewById(R.id.ib_comment_confirm).performClick();
        // The comment screen finishes only after the post succeeds.
        Screens.waitFor("the posted comment", add::isFinishing);
        assertEquals("评论成功", Screens.toast());
        // Hands the comment screen's result back to the page, which then shows the new comment.
        Screens.returnResult(page, add);
        Screens.waitFor("the comment on the page", () -> StartDriver.screenText(page).contains(comment));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());

        // The backend lists it too (the app sends the text in Base64).
        JSONObject first = TestAccounts.post("VideoCommentList", new JSONObject().put("VideoId", 7).put("From", 0).put("Num", 10))
                .getJSONArray("data").getJSONObject(0);
        // The first comment listed for video 7 is the newest; its text is Base64 and is decoded as
        // UTF-8 before comparing.
        assertEquals(comment, new String(android.util.Base64.decode(first.getString("comment"), android.util.Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void emptyOrTooLongCommentIsNotSent() throws Exception {
        AYVideoHome home = videoHome();
        TestAccounts.loggedIn(main);
        AYTXPlayer page = videoPage(home, "雪天驾驶技巧");
        // Counts up to 100 comments beforehand, to compare after the refused attempts.
        int count = TestAccounts.post("VideoCommentList", new JSONObject().put("VideoId", 7).put("From", 0).put("Num", 100))
                .getJSONArray("data").length();
        page.findViewById(R.id.go_to_comment_ui).performClick();
        AYAddComment add = Screens.open(page, AYAddComment.class);
        // Confirming with an empty box sends nothing.
        add.findViewById(R.id.ib_comment_confirm).performClick();
        // 301 characters is one over the limit of 300 named in the toast.
        char[] longText = new char[301];
        Arrays.fill(longText, '字');
        ((EditText) add.findViewById(R.id.et_sendmessage)).setText(new String(longText));
        add.findViewById(R.id.ib_comment_confirm).performClick();
        assertEquals(String.format(add.getString(R.string.comment_limit), 300), Screens.toast());
        // After a second of idling the screen must still be open and the backend's comment count
        // unchanged.
        StartDriver.idleUntil(() -> false, 1000);
        assertFalse(add.isFinishing());
        assertEquals(count, TestAccounts.post("VideoCommentList", new JSONObject().put("VideoId", 7).put("From", 0).put("Num", 100))
                .getJSONArray("data").length());
    }

    @Test
    public void favouriteVideosAreListedAndTheTickedOnesRemoved() throws Exception {
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        // Adds favourites 4 and 8 at the backend with Mode 1 before the list is opened.
        for (long id : new long[]{4, 8}) {
            Screens.asUser("FavoriteVideo", new JSONObject().put("VideoId", id).put("Mode", 1));
        }
        main.findViewById(R.id.lay_tab_personal).performClick();
        // fragment4 is the Me tab's fragment, and its view exists only once the tab is shown.
        Screens.waitFor("the Me tab", () -> main.fragment4.isVisible());
        main.fragment4.getView().findViewById(R.id.laybtn_favourite_video).performClick();
        AYFavoriteVideoList list = Screens.open(main, AYFavoriteVideoList.class);
        AdapterView<?> grid = Screens.list(list, VideoListAdapter.class, 2);
        // Video 8, added last, is listed before video 4.
        assertEquals(Arrays.asList("广场舞大赛", "城市夜景延时摄影"), Screens.titles(grid));

        // Nothing ticked: nothing is removed.
        list.findViewById(R.id.right).performClick();
        Screens.waitFor("the edit controls", () -> list.findViewById(R.id.g_controls).getVisibility() == View.VISIBLE);
        // With nothing ticked, delete only shows the 请选择项目 toast.
        list.findViewById(R.id.v_delete).performClick();
        assertEquals("请选择项目", Screens.toast());

        // Edit mode is entered again before ticking; the short idle lets the cells take their edit
        // state.
        list.findViewById(R.id.right).performClick();
        Screens.waitFor("the edit controls", () -> list.findViewById(R.id.g_controls).getVisibility() == View.VISIBLE);
        StartDriver.idleUntil(() -> false, 200);
        View cell = Screens.rowOf(grid, "广场舞大赛");
        cell.performClick();
        // In edit mode a tap ticks the cell, and the delete button's label counts the ticked
        // cells, 1 here.
        assertTrue(((android.widget.CheckBox) cell.findViewById(R.id.chk_delete)).isChecked());
        assertEquals(String.format(list.getString(R.string.delete_format), 1), ((TextView) list.findViewById(R.id.v_delete)).getText().toString());
        list.findViewById(R.id.v_delete).performClick();
        Screens.waitFor("the removal", () -> Screens.titles(grid).equals(Arrays.asList("城市夜景延时摄影")));
        JSONArray left = favourites();
        // Only video 4, which was not ticked, remains a favourite at the backend.
        assertTrue(left.length() == 1 && has(left, 4));
    }

    @Test
    public void cameraVideoHomeFillsItsGroupsOnceTheBackendGivesTheCameraToken() throws Exception {
        main = StartDriver.start();
        // A guest gets no camera token: no group is asked for.
        AYVideoHomeFirst guest = Screens.start(new Intent(main, AYVideoHomeFirst.class), AYVideoHomeFirst.class);
        // Two seconds of idling gives any group request time to arrive; the recommended group must
        // still be GONE.
        StartDriver.idleUntil(() -> false, 2000);
        assertEquals(View.GONE, guest.findViewById(R.id.recommended_group).getVisibility());

        TestAccounts.loggedIn(main);
        AYVideoHomeFirst first = Screens.start(new Intent(main, AYVideoHomeFirst.class), AYVideoHomeFirst.class);
        // The replay group is the last one checked, so the wait is on it before the others are
        // read.
        Screens.waitFor("the last group", () -> first.findViewById(R.id.replay_content).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, first.findViewById(R.id.recommended_group).getVisibility());
        // Each group holds its kind of videos; the background group has none in this city and stays hidden.
        assertEquals(Arrays.asList("交通安全宣传片"), Screens.titles(first.findViewById(R.id.re_content)));
        assertEquals(Arrays.asList("北陵大街路口", "青年大街实时路况"), Screens.titles(first.findViewById(R.id.rg_content)));
        assertEquals(View.GONE, first.findViewById(R.id.bg_content).getVisibility());
        assertEquals(Arrays.asList("城市夜景延时摄影"), Screens.titles(first.findViewById(R.id.cg_content)));
        assertEquals(Arrays.asList("周末自驾游回顾"), Screens.titles(first.findViewById(R.id.replay_content)));

        // A road camera opens the camera player with its serial.
        Screens.tapRow(first.findViewById(R.id.rg_content), "北陵大街路口");
        // A road camera starts AYYSPlayer with the camera's serial as e_video_id, not a video id.
        Intent player = shadowOf(first).getNextStartedActivity();
        assertEquals(AYYSPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("C0002", player.getStringExtra("e_video_id"));
    }

    @Test
    public void aFavouriteTickedInAnEarlierCancelledEditStaysWhenAnotherIsRemoved() throws Exception {
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        for (long id : new long[]{4, 8}) {
            Screens.asUser("FavoriteVideo", new JSONObject().put("VideoId", id).put("Mode", 1));
        }
        main.findViewById(R.id.lay_tab_personal).performClick();
        Screens.waitFor("the Me tab", () -> main.fragment4.isVisible());
        main.fragment4.getView().findViewById(R.id.laybtn_favourite_video).performClick();
        AYFavoriteVideoList list = Screens.open(main, AYFavoriteVideoList.class);
        AdapterView<?> grid = Screens.list(list, VideoListAdapter.class, 2);

        list.findViewById(R.id.right).performClick();
        Screens.waitFor("the edit controls", () -> list.findViewById(R.id.g_controls).getVisibility() == View.VISIBLE);
        StartDriver.idleUntil(() -> false, 200);
        // Ticks a cell and then cancels edit mode; that tick must not carry into the next edit.
        Screens.rowOf(grid, "广场舞大赛").performClick();
        list.findViewById(R.id.v_cancel).performClick();

        list.findViewById(R.id.right).performClick();
        Screens.waitFor("the edit controls", () -> list.findViewById(R.id.g_controls).getVisibility() == View.VISIBLE);
        StartDriver.idleUntil(() -> false, 200);
        // Only this cell is ticked in the second edit, so the delete removes video 4 and 广场舞大赛
        // stays both on screen and at the backend.
        Screens.rowOf(grid, "城市夜景延时摄影").performClick();
        list.findViewById(R.id.v_delete).performClick();
        Screens.waitFor("the removal", () -> !Screens.titles(grid).contains("城市夜景延时摄影"));
        assertEquals(Arrays.asList("广场舞大赛"), Screens.titles(grid));
        JSONArray left = favourites();
        assertTrue(left.length() == 1 && has(left, 8));
    }

    @Test
    public void clearedSearchHistoryStaysHiddenWhenTheUserComesBackToTheSearch() throws Exception {
        AYVideoList list = category(videoHome(), 1);
        find(search(list), "大街", "北陵大街路口", "青年大街实时路况");
        list.findViewById(R.id.tv_goto_search_ui).performClick();
        // The search gets its own controller so the test can drive its lifecycle; finally destroys
        // it.
        ActivityController<AYSearch> again = Robolectric.buildActivity(AYSearch.class, shadowOf(list).getNextStartedActivity()).setup();
        try {
            AYSearch search = again.get();
            Screens.rowOf(search.findViewById(R.id.lv_history), search.getString(R.string.video_search_remove_history)).performClick();
            // The user leaves the app and comes back to the search.
            again.pause().stop().restart().start().resume();
            // After the restart the history group must still be INVISIBLE and must not come back
            // with the old rows.
            assertEquals(View.INVISIBLE, search.findViewById(R.id.ll_history_group).getVisibility());
        } finally {
            again.pause().stop().destroy();
        }
    }

    @Test
    public void videoHomeLeftWhileItsCategoriesLoadClosesCleanly() throws Exception {
        AYVideoHome home = videoHome();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        Screens.closeAll(null);
        assertTrue(home.isDestroyed());
        StartDriver.idleUntil(() -> false, 2000);
    }
}
