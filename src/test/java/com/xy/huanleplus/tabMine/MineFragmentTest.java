/*
 * Robolectric tests for the mine tab inside MainActivity. The header text and its click target
 * follow the login stored in preferences. The seven list rows each open a screen or a dialog, and
 * logout clears the login flag. The phone row's permission round trip ends in an ACTION_CALL
 * intent. The 1400dp-tall screen qualifier lets all seven rows be laid out, which
 * findViewHolderForAdapterPosition needs to return a holder rather than null.
 */
package com.xy.huanleplus.tabMine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.login.LogActivity;
import com.xy.huanleplus.main.MainActivity;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.myApplication.MyModel;
import com.xy.huanleplus.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MineFragmentTest {

    /**
     * Takes the next started-activity intent off the shadow's queue and returns its class name.
     * Each call consumes one intent, so every assert must follow its own click in order. It throws
     * a NullPointerException if nothing was started.
     */
    private static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void headerFollowsLoginRowsOpenScreensAndLogoutClearsLogin() {
        TestSupport.SERVER.port();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        TextView name = a.findViewById(R.id.mine_head_name);
        assertEquals("点击登录", name.getText().toString());
        a.findViewById(R.id.mine_head).performClick();
        assertEquals(LogActivity.class.getName(), opened(a));

        // The stored user shows only after the fragment reloads, which the pause/resume cycle
        // below brings about; the header then reads the stored nickname and opens MyInfoActivity
        // instead of the login screen.
        MyApplication.createSharedPreferences(new MyModel("13900000031", "pw", "小明", "男", "", "", true));
        c.pause().resume();
        assertEquals("小明", name.getText().toString());
        a.findViewById(R.id.mine_head).performClick();
        assertEquals(MyInfoActivity.class.getName(), opened(a));

        // Running the main looper's pending work lets the RecyclerView finish layout before view
        // holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = a.findViewById(R.id.recyclerView_mine);
        View[] row = new View[7];
        for (int i = 0; i < 7; i++) {
            row[i] = rows.findViewHolderForAdapterPosition(i).itemView;
        }
        row[0].performClick();
        assertEquals(MyInfoActivity.class.getName(), opened(a));
        // Rows 1 to 3 open the same list activity and differ only by the "item" extra, which
        // equals the row position (1, 2, 3); MyListsTest opens that activity with these same
        // values.
        for (int i = 1; i <= 3; i++) {
            row[i].performClick();
            Intent list = shadowOf(a).getNextStartedActivity();
            assertEquals(MyCollect_and_MyHis_Activity.class.getName(), list.getComponent().getClassName());
            assertEquals(i, list.getIntExtra("item", 0));
        }
        row[4].performClick();
        assertEquals(OrderActivity.class.getName(), opened(a));

        // Row 5 shows the phone number in item_right2, and tapping it opens a dialog carrying the
        // same number; the dialog is dismissed before the logout row is tapped.
        TextView phone = row[5].findViewById(R.id.item_right2);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals("4001234567", phone.getText().toString());
        row[5].performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("4001234567", ((TextView) call.findViewById(R.id.dialog_info)).getText().toString());
        call.dismiss();

        row[6].performClick();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) logout.findViewById(R.id.dialog_info)).getText().toString());
        // dialog_right confirms: loginState becomes false and the login screen opens. Another
        // pause/resume then brings the header back to its logged-out text.
        logout.findViewById(R.id.dialog_right).performClick();
        assertFalse((boolean) MyApplication.readSharePreferences("loginState"));
        assertEquals(LogActivity.class.getName(), opened(a));
        c.pause().resume();
        assertEquals("点击登录", name.getText().toString());
    }

    @Test
    public void grantingTheCallPermissionPlacesTheCall() {
        TestSupport.SERVER.port();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) a.findViewById(R.id.recyclerView_mine)).findViewHolderForAdapterPosition(5).itemView.performClick();
        // The call permission has not been granted, so confirming the call dialog requests it
        // instead of calling. The shadow records the request with code 8 and also starts the
        // system REQUEST_PERMISSIONS activity, which is read off the queue here so that the next
        // intent read is the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(8, request.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());

        // The grant must be in place before the result is delivered with the same request code 8.
        // The activity then starts ACTION_CALL with a tel: URI of the row's number.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(8, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }
}
