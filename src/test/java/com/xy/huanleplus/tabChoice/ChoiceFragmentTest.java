/*
 * Opens MainActivity, checks the second bottom tab, and waits until the choice list is laid out
 * and its first section shows four items. It then checks the number of sections, the first
 * section's title and item names, and that tapping an item starts PlayVideoActivity with that
 * item's name and load URL. Row texts are read with HomeTabsTest.names.
 */
package com.xy.huanleplus.tabChoice;

import static com.xy.huanleplus.TestSupport.SERVER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.main.MainActivity;
import com.xy.huanleplus.playVideo.PlayVideoActivity;
import com.xy.huanleplus.tabFirstpage.HomeTabsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChoiceFragmentTest {

    @Test
    public void choiceTabListsSectionsAndTapPlaysTheItem() {
        SERVER.port();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.bottomTab2)).setChecked(true);
        RecyclerView sections = activity.findViewById(R.id.recyclerView_choice);
        // The inner list fills separately from the outer one, so the wait covers both.
        TestSupport.waitFor(() -> sections.getChildCount() > 0
                && ((RecyclerView) sections.getChildAt(0).findViewById(R.id.section_recyclerView)).getChildCount() == 4);
        assertEquals(5, sections.getAdapter().getItemCount());
        assertEquals("经典儿歌", ((TextView) sections.getChildAt(0).findViewById(R.id.section_title)).getText().toString());
        RecyclerView items = sections.getChildAt(0).findViewById(R.id.section_recyclerView);
        assertEquals(Arrays.asList("小星星", "两只老虎", "数鸭子", "小兔子乖乖"), HomeTabsTest.names(items, R.id.choice_name));

        // The third item, 数鸭子, must open video id 3.
        items.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("数鸭子", intent.getStringExtra("videoName"));
        assertEquals(SERVER.baseUrl() + "/LEXUE/video/?id=3", intent.getStringExtra("loadUrl"));
    }
}
