/*
 * Covers the home tab, the category pages held in FPFragment's pager, and SearchActivity, all
 * against the test server. names reads row texts, and drag sends a short pull gesture.
 * listRequests counts list requests from the server's log so a test can show that no request was
 * made. Paging checks rely on the server's last request body carrying pageNum, and on the no_more
 * view appearing only after the last page. whileServerDown blocks cover failed loads, and tapping
 * reload afterwards must bring page 1 back.
 */
package com.xy.huanleplus.tabFirstpage;

import static com.xy.huanleplus.TestSupport.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.main.MainActivity;
import com.xy.huanleplus.playVideo.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /** Texts of R.id.video_name (or choice_name) in the laid-out rows of a list. */
    public static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows that are not laid out are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Sends down, a 20 px move toward toY, a move to toY and up, 20 ms apart at x 100. For
        // example, 300 to 20 gives y values 300, 280, 20 and 20, which is a pull up.
        float step = Math.signum(toY - fromY) * 20;
        float[] ys = {fromY, fromY + step, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
    }

    private static long listRequests() {
        // Every list request is counted whatever its page, so an unchanged count means the gesture
        // asked the server for nothing.
        return SERVER.requests().stream().filter(r -> r.startsWith("/LEXUE/pageGetVideoByType")).count();
    }

    private static View categoryPage(int index) {
        // Reads the pager through FPFragment's static field. A page fragment's view is null until
        // it is created, which is why tests wait for it to be non-null.
        return ((android.support.v4.app.FragmentPagerAdapter) FPFragment.fpViewPager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void homePageListsNewestAndMostPlayedAndTapPlays() {
        SERVER.port();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView newest = activity.findViewById(R.id.recyclerView_new);
        RecyclerView guess = activity.findViewById(R.id.recyclerView_guess);
        // Both home lists are expected to lay out six rows.
        TestSupport.waitFor(() -> newest.getChildCount() == 6 && guess.getChildCount() == 6);
        assertEquals(Arrays.asList("小豆派派来了 第二集", "学唱两只老虎", "学唱小星星", "小豆派派来了 第一集", "Animal Friends", "小燕子"),
                names(newest, R.id.video_name));

        // The second newest row, 学唱两只老虎, must open video id 28.
        newest.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("学唱两只老虎", intent.getStringExtra("videoName"));
        assertEquals(SERVER.baseUrl() + "/LEXUE/video/?id=28", intent.getStringExtra("loadUrl"));

        // The guess list's order is not pinned, so the click is checked against whatever name its
        // first row shows.
        String firstGuess = names(guess, R.id.video_name).get(0);
        guess.getChildAt(0).performClick();
        assertEquals(firstGuess, shadowOf(activity).getNextStartedActivity().getStringExtra("videoName"));
    }

    @Test
    public void categoryTabPagesUntilLastPageAndRefreshReplacesTheList() {
        SERVER.port();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> categoryPage(1) != null);
        View page = categoryPage(1);
        RecyclerView list = page.findViewById(R.id.recyclerView5);
        NestedScrollView scroll = page.findViewById(R.id.scroll);
        View pull = page.findViewById(R.id.pullRefresh);
        View noMore = page.findViewById(R.id.no_more);
        // Page 1 of category 1 holds six rows, and no_more stays hidden while more pages remain.
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        assertEquals(Arrays.asList("小星星", "两只老虎", "数鸭子", "小兔子乖乖", "拔萝卜", "找朋友"), names(list, R.id.video_name));
        assertEquals(View.GONE, noMore.getVisibility());

        // scrolled to the bottom, pull up: page 2 (the last) is appended
        scroll.scrollTo(0, 100_000);
        drag(pull, 300, 20);
        TestSupport.waitFor(() -> list.getChildCount() == 8);
        assertEquals("世上只有妈妈好", names(list, R.id.video_name).get(6));
        // The appended rows must come from a request for page 2, and no_more then shows because
        // page 2 is the last.
        assertTrue(SERVER.lastBody("pageGetVideoByType").contains("\"pageNum\":2"));
        assertEquals(View.VISIBLE, noMore.getVisibility());

        // on the last page another pull up asks for nothing
        long asked = listRequests();
        // Waits until the pull view's content is back at rest, so the next drag starts from its
        // resting position.
        TestSupport.waitFor(() -> pull.findViewById(R.id.scroll).getTranslationY() == 0);
        scroll.scrollTo(0, 100_000);
        drag(pull, 300, 20);
        // Runs what the drag queued on the main looper before the request count is compared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(asked, listRequests());
        assertEquals(8, list.getChildCount());

        // at the top, pull down: page 1 replaces the list
        scroll.scrollTo(0, 0);
        drag(pull, 20, 300);
        // A pull down must send exactly one new request and put back page 1's six rows with
        // no_more hidden.
        TestSupport.waitFor(() -> listRequests() == asked + 1 && list.getChildCount() == 6 && noMore.getVisibility() == View.GONE);
        assertTrue(SERVER.lastBody("pageGetVideoByType").contains("\"pageNum\":1"));
        list.getChildAt(2).performClick();
        // The third row of the refreshed page is video id 3.
        assertEquals(SERVER.baseUrl() + "/LEXUE/video/?id=3", shadowOf(activity).getNextStartedActivity().getStringExtra("loadUrl"));
    }

    @Test
    public void categoryTabShowsNoNetWhileServerIsDownAndReloadBringsListBack() {
        // The activity is built and the first category load awaited while the server is down, so
        // that load fails and no-net shows.
        TestSupport.whileServerDown(() -> {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.waitFor(() -> categoryPage(1) != null
                    && categoryPage(1).findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
        });
        View page = categoryPage(1);
        RecyclerView list = page.findViewById(R.id.recyclerView5);
        // The list is hidden while the no-net view is up.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("网络异常", ((TextView) page.findViewById(R.id.no_net_text)).getText().toString());

        // With the server back, reload must show page 1 again.
        page.findViewById(R.id.reload).performClick();
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.no_net).getVisibility());
        assertEquals("小星星", names(list, R.id.video_name).get(0));
    }

    @Test
    public void reloadAfterFailedLoadMoreStartsPagingFromPageOneAgain() {
        SERVER.port();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> categoryPage(1) != null);
        View page = categoryPage(1);
        RecyclerView list = page.findViewById(R.id.recyclerView5);
        NestedScrollView scroll = page.findViewById(R.id.scroll);
        View pull = page.findViewById(R.id.pullRefresh);
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        // A load-more that fails while the server is down must not advance the page count. After
        // reload, the next pull up must ask for page 2 again, not page 3.
        TestSupport.whileServerDown(() -> {
            scroll.scrollTo(0, 100_000);
            drag(pull, 300, 20);
            TestSupport.waitFor(() -> page.findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
            TestSupport.waitFor(() -> pull.findViewById(R.id.scroll).getTranslationY() == 0);
        });
        page.findViewById(R.id.reload).performClick();
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 6);

        TestSupport.waitFor(() -> pull.findViewById(R.id.scroll).getTranslationY() == 0);
        scroll.scrollTo(0, 100_000);
        drag(pull, 300, 20);
        TestSupport.waitFor(() -> list.getChildCount() == 8);
        // pageNum 2 here shows that paging restarted from page 1 after the reload.
        assertTrue(SERVER.lastBody("pageGetVideoByType").contains("\"pageNum\":2"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_more).getVisibility());
    }

    @Test
    public void categoryPagesComeBackWhenTheHomeViewIsRebuilt() {
        SERVER.port();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // FragmentPagerAdapter tags its page fragments android:switcher:<pager id>:<position>, so
        // this finds the home page fragment.
        Fragment home = fm.findFragmentByTag("android:switcher:" + R.id.m_main_viewpager + ":0");
        // Detaching and then attaching the fragment destroys and rebuilds its view, and the
        // category list must fill again in the new view.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        TestSupport.waitFor(() -> activity.findViewById(R.id.recyclerView5) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView5)).getChildCount() == 6);
        assertEquals("小星星", names(activity.findViewById(R.id.recyclerView5), R.id.video_name).get(0));
    }

    @Test
    public void searchBoxRejectsEmptyTextAndSearchActivityListsMatches() {
        SERVER.port();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // right2 opens the search box.
        activity.findViewById(R.id.right2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_box).getVisibility());
        EditText box = activity.findViewById(R.id.search_editBox);

        // Searching with empty text must show a toast and start no activity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        box.setText("小星星");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("小星星", intent.getStringExtra("typeName"));

        // The search activity is started with the same intent the home page built.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView_search);
        // The search for 小星星 must return two matches.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("小星星", "学唱小星星"), names(list, R.id.video_name));
        assertEquals("小星星", ((TextView) search.findViewById(R.id.title)).getText().toString());
        list.getChildAt(1).performClick();
        // The second match is video id 27.
        assertEquals(SERVER.baseUrl() + "/LEXUE/video/?id=27", shadowOf(search).getNextStartedActivity().getStringExtra("loadUrl"));
    }

    @Test
    public void searchPullUpAddsTheNextPageUntilTheLast() {
        // The search activity is opened directly with the keyword 学唱, without going through the
        // home page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("typeName", "学唱");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView_search);
        ViewGroup pull = search.findViewById(R.id.pullRefresh);
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        assertEquals(View.GONE, search.findViewById(R.id.no_more).getVisibility());

        // The pull view's first child is the part that scrolls, so scrolling it to the bottom
        // makes the drag a load-more.
        pull.getChildAt(0).scrollTo(0, 100_000);
        drag(pull, 300, 20);
        // Page 2 adds one row, which makes seven; no_more then shows because that page is the
        // last.
        TestSupport.waitFor(() -> list.getChildCount() == 7);
        assertEquals("学唱好朋友", names(list, R.id.video_name).get(6));
        String body = SERVER.lastBody("pageSearchVideo");
        // The request for page 2 must also carry the same keyword.
        assertTrue(body, body.contains("\"pageNum\":2") && body.contains("\"typeName\":\"学唱\""));
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_more).getVisibility());
    }
}
