/*
 * Checks the main screen on start: the home tab is checked, the three bottom tabs carry their
 * labels, and the pager is on page 0. Checking the second and then the third tab moves the pager
 * to pages 1 and 2. A first back press shows the press-again-to-exit toast instead of leaving.
 */
package com.xy.huanleplus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.RadioButton;

import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.myApplication.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeSwitchesTabsAndAsksBeforeLeaving() {
        // Touching the port initialises TestSupport, so the backend is up and its address set
        // before the activity loads any data.
        TestSupport.SERVER.port();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The singleton must be the very application Robolectric created, not a second instance.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        RadioButton home = activity.findViewById(R.id.bottomTab1);
        assertTrue(home.isChecked());
        assertEquals("首页", home.getText().toString());
        assertEquals("精选", ((RadioButton) activity.findViewById(R.id.bottomTab2)).getText().toString());
        assertEquals("我的", ((RadioButton) activity.findViewById(R.id.bottomTab3)).getText().toString());
        assertEquals(0, activity.mMainViewPager.getCurrentItem());

        ((RadioButton) activity.findViewById(R.id.bottomTab2)).setChecked(true);
        assertEquals(1, activity.mMainViewPager.getCurrentItem());
        ((RadioButton) activity.findViewById(R.id.bottomTab3)).setChecked(true);
        assertEquals(2, activity.mMainViewPager.getCurrentItem());

        // The key is handed to onKeyDown directly, so only the activity's own back handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }
}
