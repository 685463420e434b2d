/*
 * Drives the video player screen end to end against the backend replacement. Each test logs in a
 * fresh mobile through preferences and reads the video's details straight from the server with the
 * JDK HTTP client, to know the expected names, ids and counts. It then opens the screen through
 * the app's own jump helper, so the intent matches the one the app sends. Before opening, the
 * network is set to Wi-Fi and every segment URL is registered with Robolectric's media player
 * shadow as 60 s long. playFor hands the player a surface and advances the looper clock to
 * simulate watching, and play counts are read from the server's request log, counting only entries
 * made after the current test's login.
 */
package com.xy.huanleplus.playVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.myApplication.MyModel;
import com.xy.huanleplus.order.OrderActivity;
import com.xy.huanleplus.playVideo.adapter.GuessRecyclerViewAdapter;
import com.xy.huanleplus.playVideo.model.VideoModel;
import com.xy.huanleplus.tabFirstpage.model.FpFpGuessModel;
import com.xy.huanleplus.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Arrays;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    /**
     * Reading SERVER initialises TestSupport when this class loads; whileServerDown restarts the
     * server on the same port, so this base URL stays valid.
     */
    private static final String BASE = TestSupport.SERVER.baseUrl();

    @Test
    public void showsVideoPlaysSegmentsCountsPlaysSavesHistoryAndOpensGuess() throws Exception {
        String mobile = login("13900000601");
        String url = BASE + "/LEXUE/video/?id=1";
        JsonObject v = video(url);
        // Counts are read before opening, because opening plays the first segment and raises its
        // count by one.
        int before = segment(url, 0).get("playtimes").getAsInt(), second = segment(url, 1).get("playtimes").getAsInt();
        PlayVideoActivity a = open("小星星", url);
        assertEquals("小星星", text(a, R.id.title));
        assertEquals("小星星", text(a, R.id.video_name));
        assertTrue(text(a, R.id.video_info).endsWith("夜空里的小星星一闪一闪，陪宝宝进入甜甜的梦乡。"));
        assertEquals(v.get("playtimes").getAsString(), text(a, R.id.video_playNumAll));
        assertEquals("" + before, text(a, R.id.video_playNum));
        RecyclerView segments = a.findViewById(R.id.recyclerView_play);
        RecyclerView guess = a.findViewById(R.id.recyclerView_guessYouLike);
        // The guess list loads asynchronously, so the looper runs until it has rows before the
        // adapters are counted.
        TestSupport.waitFor(() -> guess.getChildCount() > 0);
        assertEquals(2, segments.getAdapter().getItemCount());
        assertEquals(6, guess.getAdapter().getItemCount());
        // segment 1 plays and the server counts it
        assertEquals("{\"videoId\":\"101\"}", TestSupport.SERVER.lastBody("addPlayTimes"));
        assertEquals(before + 1, segment(url, 0).get("playtimes").getAsInt());
        // After 5 simulated seconds the position reads 5, because playFor starts advancing the
        // clock only once playing has begun.
        playFor(5);
        assertEquals(5, PlayVideoActivity.getCurrentPositionWhenPlaying());

        // Tapping the second row switches segments: the count shown is the second segment's value
        // read before opening, its id 102 is counted, and the title gains the number 2.
        segments.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("" + second, text(a, R.id.video_playNum));
        assertEquals("{\"videoId\":\"102\"}", TestSupport.SERVER.lastBody("addPlayTimes"));
        assertEquals("小星星 2", PlayVideoActivity.jzVideoPlayerStandard.titleTextView.getText().toString());
        playFor(7);

        // a guess tap keeps the place in this video and opens the tapped one
        String guessName = ((TextView) guess.getChildAt(0).findViewById(R.id.video_name)).getText().toString();
        // A guess tap saves history for the current segment 102 at 7 seconds, then finishes this
        // screen and starts a new one for the tapped video.
        guess.getChildAt(0).findViewById(R.id.video_layout5).performClick();
        TestSupport.waitFor(() -> history(mobile, "102", "7").equals(TestSupport.SERVER.lastBody("addHistory")));
        assertTrue(a.isFinishing());
        // The started intent is taken from the shadow and opened as a real activity; it carries
        // the tapped video's name and URL.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(guessName, next.getStringExtra("videoName"));
        String guessUrl = next.getStringExtra("loadUrl");
        PlayVideoActivity b = open(next);
        assertEquals(guessName, text(b, R.id.title));
        playFor(3);
        // A back press is a down event followed by an up event; together they save history for the
        // new video's first segment at 3 seconds and finish the screen.
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        String bSegment = segment(guessUrl, 0).get("id").getAsString();
        TestSupport.waitFor(() -> history(mobile, bSegment, "3").equals(TestSupport.SERVER.lastBody("addHistory")));
        assertTrue(b.isFinishing());
    }

    @Test
    public void aFinishedSegmentHandsOverToTheNextUntilTheLast() throws Exception {
        login("13900000602");
        PlayVideoActivity a = open("数鸭子", BASE + "/LEXUE/video/?id=3");
        RecyclerView segments = a.findViewById(R.id.recyclerView_play);
        // Playback starts from the second of the video's segments, so the handover to the third,
        // last one can be watched.
        segments.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("数鸭子 2", PlayVideoActivity.jzVideoPlayerStandard.titleTextView.getText().toString());
        // 61 seconds passes the 60 s length that open gives every segment, so the segment
        // completes and the player moves on.
        playFor(61);
        TestSupport.waitFor(() -> "数鸭子 3".equals(PlayVideoActivity.jzVideoPlayerStandard.titleTextView.getText().toString()));
        // The handover counts segment 303 exactly once, and its row shows the playing mark.
        assertEquals(1, plays("303"));
        assertEquals(View.VISIBLE, segments.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.playing).getVisibility());
        playFor(61);
        TestSupport.waitFor(() -> PlayVideoActivity.jzVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE);
        // The last segment ends in auto-complete with no further count of 303, so playback does
        // not start over.
        assertEquals(1, plays("303"));
    }

    @Test
    public void collectButtonAddsAndRemovesTheVideo() {
        String mobile = login("13900000701");
        PlayVideoActivity a = open("两只老虎", BASE + "/LEXUE/video/?id=2");
        ImageView collect = a.findViewById(R.id.right);
        // Drawables are compared by the resource they were created from, which is collect_no
        // before any tap.
        assertEquals(R.mipmap.collect_no, shadowOf(collect.getDrawable()).getCreatedFromResId());

        collect.performClick();
        TestSupport.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.collect_yes, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // The server's collection for this mobile must now list the video by name.
        assertTrue(post(BASE + "/LEXUE/showCollection", "{\"mobile\":\"" + mobile + "\"}").contains("\"videoName\":\"两只老虎\""));

        collect.performClick();
        TestSupport.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.collect_no, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // After the second tap the collection is empty again.
        assertEquals("{\"userCollectionList\":[]}", post(BASE + "/LEXUE/showCollection", "{\"mobile\":\"" + mobile + "\"}"));
    }

    @Test
    public void learnToSingNeedsTheOrderThenDubsWithPermissions() {
        String mobile = login("13900000801");
        String url = BASE + "/LEXUE/video/?id=27";
        String firstSegment = segment(url, 0).get("id").getAsString();
        PlayVideoActivity a = open("学唱小星星", url);
        // Without an order state for the mobile, the screen opens with a notice dialog, hides
        // dubbing and collect, and plays nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.startDubbing).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.right).getVisibility());
        assertEquals(0, plays(firstSegment));
        // The dialog's right button leads to the order page.
        dialog.findViewById(R.id.dialog_right).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With the 15 plan at 0, the same video plays its first segment and shows both collect and
        // dubbing.
        TestSupport.SERVER.setOrderState15(mobile, "0");
        PlayVideoActivity b = open("学唱小星星", url);
        assertEquals("{\"videoId\":\"" + firstSegment + "\"}", TestSupport.SERVER.lastBody("addPlayTimes"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.right).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.startDubbing).getVisibility());
        View start = b.findViewById(R.id.startDubbingButton);
        start.performClick();
        // Without permissions, the tap asks for storage and microphone together under request code
        // 2, which Robolectric records as a started request-permissions activity.
        ShadowActivity.PermissionsRequest request = shadowOf(b).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[1]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(b).getNextStartedActivity().getAction());

        // Once both are granted, the same tap opens the singing screen with the video model, whose
        // first segment carries lyrics.
        shadowOf(b.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        start.performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(StudySingActivity.class.getName(), next.getComponent().getClassName());
        VideoModel model = next.getParcelableExtra("studyModel");
        assertEquals("学唱小星星", model.getVideoName());
        assertFalse(model.getVideoList().get(0).getLrcJSON().isEmpty());
    }

    @Test
    public void orderStateTwoPlaysOtherAnswersAndBadVideosShowErrors() {
        String mobile = login("13900000901");
        String url = BASE + "/LEXUE/video/?id=28";
        String firstSegment = segment(url, 0).get("id").getAsString();
        // State 2 plays the first segment once and shows the collect button.
        TestSupport.SERVER.setOrderState15(mobile, "2");
        PlayVideoActivity a = open("学唱两只老虎", url);
        assertEquals(1, plays(firstSegment));
        assertEquals(View.VISIBLE, a.findViewById(R.id.right).getVisibility());

        // State -1 shows an error dialog ending in the state, plays nothing more and hides
        // collect; tapping the message's container dismisses the dialog.
        TestSupport.SERVER.setOrderState15(mobile, "-1");
        PlayVideoActivity b = open("学唱两只老虎", url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.pic_dialog_msg);
        assertEquals("异常错误，请稍后重试-1", message.getText().toString());
        assertEquals(1, plays(firstSegment));
        assertEquals(View.GONE, b.findViewById(R.id.right).getVisibility());
        ((View) message.getParent()).performClick();
        assertFalse(dialog.isShowing());

        // Built directly instead of through open, which would first read this video's segment list
        // from the server; the screen toasts and finishes on its own.
        PlayVideoActivity c = Robolectric.buildActivity(PlayVideoActivity.class, intent("无此视频", BASE + "/LEXUE/video/?id=999")).setup().get();
        TestSupport.waitFor(c::isFinishing);
        assertEquals("该视频存在异常", ShadowToast.getTextOfLatestToast());

        // with the server down the details fail; reload asks again
        Intent again = intent("小星星", BASE + "/LEXUE/video/?id=1");
        // A one-element array carries the activity out of the lambda, which can only capture
        // effectively final locals.
        PlayVideoActivity[] d = new PlayVideoActivity[1];
        TestSupport.whileServerDown(() -> {
            // Started inside the outage, so the details request fails and the no-network view
            // shows.
            d[0] = Robolectric.buildActivity(PlayVideoActivity.class, again).setup().get();
            TestSupport.waitFor(() -> d[0].findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
        });
        // Once the server is back, reload fetches the details again; the no-network view hides and
        // both segments of video 1 are listed.
        d[0].findViewById(R.id.reload).performClick();
        TestSupport.waitFor(() -> d[0].findViewById(R.id.no_net).getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) d[0].findViewById(R.id.recyclerView_play)).getAdapter().getItemCount());
    }

    @Test
    public void permissionAnswerOpensDubbingOrOffersSettings() {
        String mobile = login("13900001001");
        TestSupport.SERVER.setOrderState15(mobile, "0");
        PlayVideoActivity a = open("学唱小雨点", BASE + "/LEXUE/video/?id=29");
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        int no = PackageManager.PERMISSION_DENIED, yes = PackageManager.PERMISSION_GRANTED;
        // The permission answer is fed in by hand under request code 2; with both denied, an alert
        // asks for storage and microphone.
        a.onRequestPermissionsResult(2, asked, new int[]{no, no});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需同时设置'存储'和'麦克风'权限才可以继续使用", shadowOf(dialog).getMessage().toString());
        // The positive button opens this app's details page in system settings; the looper is
        // idled so the click's posted work runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.xy.huanleplus", settings.getDataString());

        // With both granted, the same answer opens the singing screen straight away.
        a.onRequestPermissionsResult(2, asked, new int[]{yes, yes});
        assertEquals(StudySingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReusedGuessRowDropsTheOnlyLabel() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Two rows bound into one holder check that the only-label is reset on rebind: visible for
        // the first type, gone for the second.
        GuessRecyclerViewAdapter adapter = new GuessRecyclerViewAdapter(parent.getContext(), Arrays.asList(new Gson().fromJson(
                "[{type:'小豆派派来了'},{type:'儿歌'}]", FpFpGuessModel.HotPlayBean[].class)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.lable_only).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.lable_only).getVisibility());
    }

    /**
     * Size of the request log at the last login; it is static so the helpers share it, and each
     * test's login resets it.
     */
    private static int requestsBefore;

    /** addPlayTimes requests for the segment since this test logged in */
    private static int plays(String segment) {
        // Matches whole log entries of path, a space and body, so a request for another segment or
        // with a different body never counts.
        return (int) TestSupport.SERVER.requests().stream().skip(requestsBefore).filter(("/LEXUE/addPlayTimes {\"videoId\":\"" + segment + "\"}")::equals).count();
    }

    private static String login(String mobile) {
        post(BASE + "/LEXUE/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}");
        MyApplication.createSharedPreferences(new MyModel(mobile, "123456", mobile, "0", "", "S", true));
        requestsBefore = TestSupport.SERVER.requests().size();
        return mobile;
    }

    private static PlayVideoActivity open(String name, String loadUrl) {
        return open(intent(name, loadUrl));
    }

    private static Intent intent(String name, String loadUrl) {
        // A throwaway activity serves as the start point for the app's jump helper; the intent it
        // would start is captured instead of followed.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.jumpToPlayVideo(from, name, loadUrl);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The device's part: the phone is on Wi-Fi and its decoder knows each segment of the video. */
    private static PlayVideoActivity open(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (JsonElement s : video(intent.getStringExtra("loadUrl")).getAsJsonArray("videoList")) {
            // Each segment URL gets a 60 000 ms entry that reports rendering start at offset 1 ms;
            // the media player shadow can only prepare sources registered this way.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getAsJsonObject().get("url").getAsString()), info);
        }
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        // Waits until the reloading view is gone before the caller reads the screen.
        TestSupport.waitFor(() -> activity.findViewById(R.id.reloading).getVisibility() == View.GONE);
        return activity;
    }

    /** The screen hands JZ's TextureView its surface (Robolectric draws none); the segment then plays for some seconds. */
    private static void playFor(int seconds) throws InterruptedException {
        // Calling the listener directly gives the player the surface it waits for, since
        // Robolectric draws none; a 640x360 texture with name 0 is enough here.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // small clock steps, so the position counts from about the start of playing
        for (int i = 0; PlayVideoActivity.jzVideoPlayerStandard.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING; i++) {
            // Gives up after 2000 rounds of 5 ms of looper time if playing never starts.
            assertTrue("not playing", i < 2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
        // The whole span is advanced in one step only after playing has begun, so with seconds at
        // 5 the reported position is 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String history(String mobile, String segment, String seconds) {
        // Builds the exact JSON a history record sends, so it can be compared with the server's
        // last body as a string; mobile m, segment 102 and seconds 7 give
        // {"mobile":"m","videoId":"102","videoTime":"7"}.
        return "{\"mobile\":\"" + mobile + "\",\"videoId\":\"" + segment + "\",\"videoTime\":\"" + seconds + "\"}";
    }

    private static JsonObject video(String loadUrl) {
        // Posts an empty JSON object to the video URL and parses the details answer.
        return new Gson().fromJson(post(loadUrl, "{}"), JsonObject.class);
    }

    private static JsonObject segment(String loadUrl, int i) {
        // Fetches the details again on every call, so counts read through it are the server's
        // current ones.
        return video(loadUrl).getAsJsonArray("videoList").get(i).getAsJsonObject();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String post(String url, String json) {
        try {
            // Any failure, including a refused connection, becomes an AssertionError, so the test
            // fails with the cause attached.
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
