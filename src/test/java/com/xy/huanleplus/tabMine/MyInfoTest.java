/*
 * Robolectric tests for MyInfoActivity and the screens it opens, each run for a freshly
 * registered, logged-in user on the test server. The first test seeds a nickname and birthday over
 * Retrofit and checks that the rows show them. It then edits nickname, sex and birthday, reading
 * back the request bodies the server last received. The other tests drive the head-picture row:
 * the popup's gallery and camera choices, the runtime-permission round trip, and the pick, crop
 * and upload path that ends with a new head URL stored on the server.
 */
package com.xy.huanleplus.tabMine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabMine.function.GetLocalHead;
import com.xy.huanleplus.utils.net.PublicParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    /**
     * Runs pending main-looper work first so the adapter's latest data is laid out, then returns
     * the item view at position i. In these tests row 0 is the head picture, 1 the nickname, 2 the
     * sex and 3 the birthday.
     */
    private static View row(Activity a, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(R.id.recyclerView_myInfo)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String value(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.item2_right2)).getText().toString();
    }

    /**
     * If lastBody returns null, String.valueOf gives the text "null", so a contains check inside
     * waitFor is simply false instead of throwing.
     */
    private static String body(String path) {
        return String.valueOf(TestSupport.SERVER.lastBody(path));
    }

    @Test
    public void showsServerInfoAndEditsNicknameSexAndBirthday() {
        String m = "13900000051";
        Accounts.loggedIn(m);
        // Only mobile, nickname and birthday are set; the password is left null for these update
        // calls.
        PublicParam p = Accounts.param(m, null);
        p.setUserName("豆豆");
        p.setBirthday("2015-06-01");
        Accounts.call(RetrofitManager.builder().setNickName("1", p));
        Accounts.call(RetrofitManager.builder().setBirthday("1", p));
        // The activity is built only after the server holds the seeded values. Its rows fill in
        // asynchronously, so the test polls until the nickname row shows the seeded name before
        // checking sex and birthday.
        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity a = c.get();
        TestSupport.waitFor(() -> "豆豆".equals(value(a, 1)));
        assertEquals("男", value(a, 2));
        assertEquals("2015-06-01", value(a, 3));

        row(a, 1).performClick();
        Intent nickIntent = shadowOf(a).getNextStartedActivity();
        SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class, nickIntent).setup().get();
        // Saving with an empty field only shows the empty-nickname toast; the activity keeps
        // running until a name is entered.
        nick.findViewById(R.id.right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.inputNick)).setText("新名字");
        nick.findViewById(R.id.right).performClick();
        // The activity finishes only after saving, so waiting on isFinishing ensures the
        // alterUserName body can be read.
        TestSupport.waitFor(nick::isFinishing);
        assertTrue(body("alterUserName").contains("\"userName\":\"新名字\""));

        row(a, 2).performClick();
        Intent sexIntent = shadowOf(a).getNextStartedActivity();
        // The sex row hands its current value over in the "sex" extra. Choosing woman sends sex 1
        // in the alterSex body, and the row later reads 女.
        assertEquals("男", sexIntent.getStringExtra("sex"));
        SetSexActivity sex = Robolectric.buildActivity(SetSexActivity.class, sexIntent).setup().get();
        ((RadioButton) sex.findViewById(R.id.woman)).setChecked(true);
        sex.findViewById(R.id.right).performClick();
        TestSupport.waitFor(sex::isFinishing);
        assertTrue(body("alterSex").contains("\"sex\":1"));

        row(a, 3).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so updateDate(2016, 2, 9) is 9 March. The activity
        // writes it as 2016-03-09 both in the row and in the alterBirthday body.
        picker.updateDate(2016, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "2016-03-09".equals(value(a, 3)));
        assertTrue(body("alterBirthday").contains("\"birthday\":\"2016-03-09\""));
        // Once the birthday row has refreshed, rows 1 and 2 also show the values saved from the
        // other two screens.
        assertEquals("新名字", value(a, 1));
        assertEquals("女", value(a, 2));
    }

    @Test
    public void galleryPictureIsCroppedAndUploaded() throws Exception {
        String m = "13900000052";
        Accounts.loggedIn(m);
        // With external storage mounted and the write permission already granted, the gallery
        // button goes straight to ACTION_PICK without a permission request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        row(a, 0).performClick();
        // The head row opens a popup window. pop_button2 is the gallery choice and pop_button1 the
        // camera, as the permission test below also shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_button2).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Returning a content URI from the pick makes the activity start the crop action on that
        // same URI.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());

        // The crop result carries no data; the cropped picture is taken from
        // GetLocalHead.outputImage1. An 8×8 PNG is therefore written there before RESULT_OK is
        // delivered.
        try (FileOutputStream out = new FileOutputStream(GetLocalHead.outputImage1)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload runs asynchronously. The test first waits for an UpdateHead body naming the
        // mobile, then polls the user info until the stored head URL starts with files/head/
        // followed by the mobile.
        TestSupport.waitFor(() -> body("UpdateHead").contains(m));
        TestSupport.waitFor(() -> RetrofitManager.builder().postUserInfo(Accounts.param(m, "pw")).toBlocking().first()
                .getCustomerHeadUrl().startsWith("files/head/" + m));
    }

    /** The device's media store, which a camera intent asks to scan its output file; it knows no file. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void grantingTheAskedPermissionsOpensGalleryOrCamera() {
        Accounts.loggedIn("13900000053");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the stub provider under the media store authority before the camera choice
        // runs.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The four arrays are read by the same index. Pass 0 is the gallery: request code 7,
        // write-storage permission, ACTION_PICK. Pass 1 is the camera: code 6, CAMERA permission,
        // IMAGE_CAPTURE.
        int[] codes = {7, 6};
        int[] buttons = {R.id.pop_button2, R.id.pop_button1};
        String[] grants = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        String[] opened = {Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE};
        for (int i = 0; i < 2; i++) {
            // Each pass builds a fresh activity, but grants made on the application stay in place,
            // so the second pass already holds the write permission from the first.
            MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
            row(a, 0).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttons[i]).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grants[i]);
            // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
            // requested permission is reported as granted.
            int[] granted = new int[request.requestedPermissions.length];
            a.onRequestPermissionsResult(codes[i], request.requestedPermissions, granted);
            assertEquals(opened[i], shadowOf(a).getNextStartedActivity().getAction());
        }
    }
}
