/*
 * Robolectric tests for MyCollect_and_MyHis_Activity, whose "item" extra picks the list: 1 watch
 * history, 2 collections, 3 composed videos found on local storage. History and collections are
 * seeded on the test server over Retrofit. The tests then check row texts, the play intent a row
 * starts, the edit mode switched by the right button, ticking and select-all with the count on the
 * delete button, and that deletes reach the server or the file system.
 */
package com.xy.huanleplus.tabMine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.playVideo.PlayComposeVideoActivity;
import com.xy.huanleplus.playVideo.PlayVideoActivity;
import com.xy.huanleplus.utils.DataConstants;
import com.xy.huanleplus.utils.FileEdit;
import com.xy.huanleplus.utils.net.PublicParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MyListsTest {

    private static Activity open(int item) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCollect_and_MyHis_Activity.class).putExtra("item", item);
        return Robolectric.buildActivity(MyCollect_and_MyHis_Activity.class, i).setup().get();
    }

    /**
     * The adapter's item count is available before layout, unlike row views, so it is safe to poll
     * inside waitFor.
     */
    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView_myCollect_and_myHis)).getAdapter().getItemCount();
    }

    private static View row(Activity a, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(R.id.recyclerView_myCollect_and_myHis)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Running the looper after the click makes posted UI updates visible to the next assertion.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records a segment id and the seconds watched, and requires the result "0" from the server.
     */
    private static void addHistory(String mobile, String segment, String time) {
        PublicParam p = Accounts.param(mobile, null);
        p.setVideoId(segment);
        p.setVideoTime(time);
        assertEquals("0", Accounts.call(RetrofitManager.builder().addMyHis(p)));
    }

    @Test
    public void historyListsPlaysAtSavedPointAndDeletesTickedRows() {
        String m = "13900000011";
        Accounts.loggedIn(m);
        // The list shows the latest entry first, so row 2 is the first one added (102, 125 s).
        // Times are minutes:seconds with no zero padding when at least a minute (125 → 2:5) and
        // plain seconds below (45 → 45s).
        addHistory(m, "102", "125");
        addHistory(m, "201", "45");
        addHistory(m, "301", "30");
        Activity a = open(1);
        TestSupport.waitFor(() -> rows(a) == 3);
        assertEquals("小星星 2", text(row(a, 2), R.id.video_name));
        assertEquals("2:5", text(row(a, 2), R.id.video_playTime));
        assertEquals("45s", text(row(a, 1), R.id.video_playTime));

        // For segment 102 the play intent carries part 1, the raw saved seconds "125" and a
        // loadUrl ending in id=1, while the row name ends in 2.
        click(row(a, 2));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("part", -1));
        assertEquals("125", play.getStringExtra("videoPlayTime"));
        assertTrue(play.getStringExtra("loadUrl").endsWith("/LEXUE/video/?id=1"));

        // The right button enters edit mode. Delete with nothing ticked only shows a toast, and
        // select-all toggles: first all three are ticked (count 3), then none.
        click(a.findViewById(R.id.right));
        TextView delete = a.findViewById(R.id.delete);
        click(delete);
        assertEquals("请选择您要删除的视频", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.selectAll));
        assertEquals("删除（3）", delete.getText().toString());
        click(a.findViewById(R.id.selectAll));
        assertEquals("删除", delete.getText().toString());
        // Ticking rows 0 and 2 gives a count of 2. Deleting them leaves only the 201 entry, both
        // in the list and in the server's history.
        click(row(a, 0));
        click(row(a, 2));
        assertEquals("删除（2）", delete.getText().toString());
        click(delete);
        TestSupport.waitFor(() -> rows(a) == 1);
        assertEquals("两只老虎 1", text(row(a, 0), R.id.video_name));
        assertEquals(1, RetrofitManager.builder().getMyHis(Accounts.param(m, null)).toBlocking().first().getHistory().size());
    }

    @Test
    public void deleteTapReturnsBeforeTheServerAnswers() {
        String m = "13900000013";
        Accounts.loggedIn(m);
        addHistory(m, "102", "125");
        Activity a = open(1);
        TestSupport.waitFor(() -> rows(a) == 1);
        // Unlike the click helper, the delete tap below runs no looper work, so what is visible is
        // the state before the server's answer.
        click(a.findViewById(R.id.right));
        click(row(a, 0));
        TextView delete = a.findViewById(R.id.delete);
        delete.performClick(); // the count clears only once the delete's answer reaches the looper
        assertEquals("删除（1）", delete.getText().toString());
        TestSupport.waitFor(() -> rows(a) == 0);
        assertEquals("删除", delete.getText().toString());
    }

    @Test
    public void collectionListsPlaysAndDeletesAll() {
        String m = "13900000012";
        Accounts.loggedIn(m);
        // Collections are added by type id 1 and then 2. Row 0 plays id=2, so this list also shows
        // the latest addition first.
        for (String id : new String[]{"1", "2"}) {
            PublicParam p = Accounts.param(m, null);
            p.setVideoTypeId(id);
            assertEquals("0", Accounts.call(RetrofitManager.builder().addMyCollect(p)));
        }
        Activity a = open(2);
        TestSupport.waitFor(() -> rows(a) == 2);
        assertEquals("两只老虎", text(row(a, 0), R.id.video_name));
        click(row(a, 0));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("两只老虎", play.getStringExtra("videoName"));
        assertTrue(play.getStringExtra("loadUrl").endsWith("/LEXUE/video/?id=2"));

        click(a.findViewById(R.id.right));
        click(a.findViewById(R.id.selectAll));
        click(a.findViewById(R.id.delete));
        TestSupport.waitFor(() -> rows(a) == 0);
        // With the list empty, the right (edit) button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.right).getVisibility());
        assertTrue(RetrofitManager.builder().getMyCollect(Accounts.param(m, null)).toBlocking().first().getUserCollectionList().isEmpty());
    }

    @Test
    public void myVideosListsFinalMp4sPlaysAndDeletesFiles() throws Exception {
        TestSupport.SERVER.port();
        // This list is read from the finalVideo folder under SDPATH, not from the server.
        File dir = new File(DataConstants.SDPATH, "finalVideo");
        FileEdit.deleteOneFile(dir); // other tests in this JVM may have composed videos
        dir.mkdirs();
        // Only two rows appear for three files, so a.b.mp4 with its extra dot is left out. Row
        // order is not fixed, so i finds song_1's row; names are shown without the .mp4 suffix.
        File song = new File(dir, "song_1.mp4"), other = new File(dir, "other.mp4"), dotted = new File(dir, "a.b.mp4");
        for (File f : new File[]{song, other, dotted}) {
            f.createNewFile();
        }
        Activity a = open(3);
        assertEquals(2, rows(a));
        int i = "song_1".equals(text(row(a, 0), R.id.video_name)) ? 0 : 1;
        click(row(a, i));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayComposeVideoActivity.class.getName(), play.getComponent().getClassName());
        // A composed video plays from the full file path.
        assertEquals(song.getPath(), play.getStringExtra("videoPath"));

        click(a.findViewById(R.id.right));
        click(row(a, i));
        // Deleting in this list removes the file itself from disk and leaves the other files in
        // place.
        click(a.findViewById(R.id.delete));
        TestSupport.waitFor(() -> rows(a) == 1);
        assertFalse(song.exists());
        assertTrue(other.exists() && dotted.exists());
        assertEquals(1, rows(a));
        assertEquals("other", text(row(a, 0), R.id.video_name));
    }
}
