/*
 * Drives StudySingActivity under Robolectric against the test server. start fetches a video model
 * by POST, opens the activity with it, and runs the file-download service in-process until the
 * loading overlay hides. The tests then click rows of the lyric list and move the paused main
 * looper forward with tick, play and until. Mic replaces the MediaRecorder shadow so a take's file
 * exists once recording starts. start adds pass-through AAC codecs, and track registers fake
 * MediaExtractor tracks so the app can read the files it splits and joins. The activity and doc
 * fields are set only by start, so it must run before row, record or any check on doc.
 */
package com.xy.huanleplus.playVideo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.playVideo.adapter.StudyLyricRecyclerViewAdapter;
import com.xy.huanleplus.playVideo.model.VideoModel;
import com.xy.huanleplus.tabMine.model.MyVideo;
import com.xy.huanleplus.utils.DataConstants;
import com.xy.huanleplus.utils.ijkplayer.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The qualifier gives a tall portrait screen, and the tests reach lyric rows up to adapter
 * position 3. Mic is installed for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp", shadows = StudySingActivityTest.Mic.class)
public class StudySingActivityTest {
    /**
     * AAC's MIME type, used for the audio tracks, the codecs and the extractor formats alike.
     */
    private static final String AAC = "audio/mp4a-latm";

    /** The device's microphone: the recorder's file appears when it starts. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        /**
         * The recorder most recently started, read by record() for its path and state; it is
         * static and is only replaced by the next start.
         */
        static Mic last;

        /** The device opens the output file here (its IOException is thrown unchecked from a shadow). */
        @Implementation
        protected void prepare() {
            // Fails when the output's folder is not a directory, which is the case
            // aTakeTheDeviceCannotWriteAsksToRecordAgain builds by putting a plain file named
            // recorder where that folder goes.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                throw new IllegalStateException("cannot open " + getOutputPath());
            }
            super.prepare();
        }

        @Implementation
        protected void start() {
            // Starting before prepare() is refused here, so a recorder the app never prepared
            // fails loudly instead of silently recording.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException("start called in state " + getState());
            }
            super.start();
            last = this;
            // Creating an empty file at the output path makes the take exist on disk from the
            // moment recording starts.
            try {
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Both fields are set by start(); doc is the video's folder under SDPATH/doc, ending in a
     * slash so file names can be appended directly.
     */
    private StudySingActivity activity;
    private String doc;

    @Test
    public void downloadsPlaysLoopsALineRecordsItAndPlaysTheRecording() throws Exception {
        // played gets every data source any MediaPlayer is given, and players gets each player's
        // shadow as it is created. The last entry of each therefore belongs to the newest
        // playback.
        List<DataSource> played = new ArrayList<>();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source reports a 4000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
        VideoModel model = start(29);
        TextView loadingText = activity.findViewById(R.id.reloading).findViewById(R.id.loading_text);
        // After the downloads the progress text must still read the download label followed by a
        // whole percentage.
        assertTrue(loadingText.getText().toString(), loadingText.getText().toString().matches("背景音乐视频下载\\d+%"));
        // The saved originals must be byte for byte what the server serves at the model's URLs.
        assertArrayEquals(get(model.getVideoList().get(0).getUrl()), Files.readAllBytes(new File(doc + "LeXueOriginVideo.mp4").toPath()));
        assertArrayEquals(get(model.getVideoList().get(0).getBackMusicUrl()), Files.readAllBytes(new File(doc + "LeXueBackVideo.mp4").toPath()));
        assertTrue(new File(doc + "LeXuePic.png").length() > 0);
        IjkVideoView player = activity.findViewById(R.id.ijkVideoView);
        assertTrue(player.isPlaying());

        // line 2 runs 4000-8000 ms: 5 s later it has looped back
        row(1, R.id.study_sing_item).performClick();
        // 5000 ms is 500 ticks of 10 ms, more than the 4000 ms line, so playback must have
        // wrapped.
        play(5000);
        assertTrue(player.isPlaying());
        // A position in [4000, 8000) after running past 8000 can only mean the player jumped back
        // to the line's start.
        assertTrue("" + player.getCurrentPosition(), player.getCurrentPosition() >= 4000 && player.getCurrentPosition() < 8000);

        String take = record();
        // Recording leaves the video stopped.
        assertFalse(player.isPlaying());
        // The first row's progress bar above 3900 shows the recording ran to within the last step
        // of its line.
        assertTrue(((ProgressBar) row(0, R.id.timeProgress)).getProgress() > 3900);

        row(0, R.id.playRecord).performClick();
        // The source most recently handed to a player must be the take's file, which proves
        // playRecord plays the recording.
        assertEquals(DataSource.toDataSource(take), played.get(played.size() - 1));
        // the take plays to its end and its player is released
        until(() -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void aTakeTheDeviceCannotWriteAsksToRecordAgain() throws Exception {
        // Video id 31 is fetched from the server for this test.
        start(31);
        // a file stands where the recordings' folder goes
        new File(doc + "recorder").createNewFile();
        // With recorder a file, Mic.prepare throws, and the test expects the app to answer with
        // its record-again toast.
        row(0, R.id.recording).performClick();
        until(() -> "录音文件不存在,请重新录音".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void composesTheRecordedLineIntoANewVideoEachTime() throws Exception {
        // Video id 30 is used for composing.
        VideoModel model = start(30);
        record();
        // the device reads the files compose writes
        track(doc + "LeXueBackVideo.mp4", "video/avc", AAC);
        track(doc + "LeXue_outVideo.mp4", "video/avc");
        // Four per-line files, audio0 to audio3, are registered so every line the app splits can
        // be read back.
        for (int i = 0; i <= 3; i++) {
            track(doc + "smallAudio/audio/audio" + i + ".mp4", AAC);
        }
        // the device cannot read the joined audio: the last step fails and the overlay goes
        row(3, R.id.compose).performClick();
        until(() -> "合成失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.composing).getVisibility());
        // Once the joined audio is readable, the same click must succeed.
        track(doc + "mix/audioAppend/audioAppend.aac", AAC);
        // The first compose writes videoName.mp4. Because that file then exists, the second writes
        // videoName_1.mp4 rather than overwriting it.
        String finalVideo = DataConstants.SDPATH + "/finalVideo/" + model.getVideoName();
        for (String path : new String[]{finalVideo + ".mp4", finalVideo + "_1.mp4"}) {
            row(3, R.id.compose).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.composing).getVisibility());
            // Composing ends on the app's own time, so the test waits for the result dialog to be
            // showing.
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(R.id.pic_dialog_msg);
            assertEquals("合成成功，点击播放", message.getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.composing).getVisibility());
            assertTrue(new File(path).exists());
            // the last line is composed too
            assertTrue(new File(doc + "smallAudio/audio/audio3.mp4").exists());
            ((View) message.getParent()).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PlayComposeVideoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(path, next.getStringExtra("videoPath"));
            assertEquals(model.getVideoName(), next.getStringExtra("videoName"));
            assertFalse(dialog.isShowing());
        }

        // Clearing every registered track leaves nothing readable, so the next compose fails at
        // splitting and the overlay must hide again.
        ShadowMediaExtractor.reset();
        row(3, R.id.compose).performClick();
        until(() -> "视频分割失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.composing).getVisibility());
        // Back must finish the activity after a failed compose.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myVideosSkipANameWithoutADot() throws IOException {
        // finalVideo gets a subfolder named drafts, which has no dot, next to song.mp4.
        File folder = new File(DataConstants.SDPATH, "finalVideo");
        new File(folder, "drafts").mkdirs();
        new File(folder, "song.mp4").createNewFile();
        List<String> names = new ArrayList<>();
        for (MyVideo video : StudySingFunction.getLocalVideoPath()) {
            names.add(video.getVideoName());
        }
        // song is the file name with its extension cut off; drafts must not appear at all.
        assertTrue(names.toString(), names.contains("song") && !names.contains("drafts"));
    }

    @Test
    public void aReplacedLyricListShowsTheNewLinesDurations() {
        Class<VideoModel.VideoListBean.LrcJSONBean[]> lines = VideoModel.VideoListBean.LrcJSONBean[].class;
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The adapter starts with one line and a 12000 ms total. Gson's lenient parsing accepts
        // the unquoted keys.
        StudyLyricRecyclerViewAdapter adapter = new StudyLyricRecyclerViewAdapter(parent.getContext(),
                Arrays.asList(new Gson().fromJson("[{longType:0}]", lines)), 12000, new RecyclerView(parent.getContext()));
        // The replacement has lines at 0, 4000 and 9000 ms.
        adapter.setListDataChanged(Arrays.asList(new Gson().fromJson("[{longType:0},{longType:4000,timeDiff:4000},{longType:9000,timeDiff:5000}]", lines)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        // Row 1 runs from 4000 to 9000 ms, which is 5000 ms and reads 00:05. Measuring to the old
        // 12000 ms total would give 8000 ms and 00:08.
        assertEquals("00:05", ((TextView) row.itemView.findViewById(R.id.time_long)).getText().toString());
    }

    /** Opens StudySingActivity on learn-to-sing video id as the server serves it and waits for the downloads. */
    private VideoModel start(int id) throws IOException {
        TestSupport.SERVER.port();
        // the device's AAC codecs pass the bytes through
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(AAC, copy);
        ShadowMediaCodec.addEncoder(AAC, copy);
        // POSTs a JSON body to the video endpoint and parses the reply into the same VideoModel
        // the app receives.
        HttpURLConnection post = (HttpURLConnection) new URL(TestSupport.SERVER.baseUrl() + "/LEXUE/video/?id=" + id).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("{\"mobile\":\"13900000609\"}".getBytes(UTF_8));
        VideoModel model = new Gson().fromJson(new InputStreamReader(post.getInputStream(), UTF_8), VideoModel.class);
        doc = DataConstants.SDPATH + "/doc/" + model.getVideoName() + "/";
        // the device's free storage
        ShadowStatFs.registerStats(DataConstants.SDPATH, 4096, 4096, 4096);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudySingActivity.class).putExtra("studyModel", model);
        activity = Robolectric.buildActivity(StudySingActivity.class, intent).setup().get();
        assertEquals(model.getVideoName(), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        View loading = activity.findViewById(R.id.reloading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Each pass starts any service the app asked for, which is the downloader's in-process
        // service, with flags 0 and start id 1. The loop ends once the loading overlay is gone.
        until(() -> {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            return loading.getVisibility() == View.GONE;
        });
        // The no-net view staying hidden shows the downloads did not fail.
        assertEquals(View.GONE, activity.findViewById(R.id.no_net).getVisibility());
        return model;
    }

    /** Records line 1 until its end; returns the recording's path. */
    private String record() {
        // The take for row 0 is expected at recorder/audio/audio1.mp4.
        String take = doc + "recorder/audio/audio1.mp4";
        // Registering a track makes the take readable, because Mic only creates an empty file.
        track(take, AAC);
        row(0, R.id.recording).performClick();
        assertEquals(take, Mic.last.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Mic.last.getState());
        // The play-record icon turning to playrecord_yes marks the end of the take; by then the
        // recorder must be released.
        until(() -> shadowOf(((ImageView) row(0, R.id.playRecord)).getDrawable()).getCreatedFromResId() == R.mipmap.playrecord_yes);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Mic.last.getState());
        return take;
    }

    private View row(int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_study);
        // A view holder exists only for a laid-out position, so the method waits for layout before
        // reaching into the row.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void track(String path, String... mimes) {
        for (String mime : mimes) {
            // Video tracks are 320x240 and audio tracks are 44100 Hz stereo. Each track has 3000
            // bytes of sample data.
            MediaFormat format = mime.startsWith("video") ? MediaFormat.createVideoFormat(mime, 320, 240) : MediaFormat.createAudioFormat(mime, 44100, 2);
            byte[] data = new byte[3000];
            // The first byte is the MIME's length, 15 for AAC and 9 for video/avc, so audio and
            // video samples differ in content.
            data[0] = (byte) mime.length();
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data);
        }
    }

    private static byte[] get(String url) throws IOException {
        // Reads the whole response body at a URL, used to compare the saved downloads with the
        // server's files.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The watch loop reposts itself while the player clock stands, so the main looper is never
     * idle: step the clock 10 ms at a time and run only the tasks due.
     */
    private static void tick() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        // At most 50 tasks run per step, so a task that reposts itself at the current time cannot
        // hold the step forever. The step also stops when no task is queued (time zero) or the
        // next one is still in the future.
        for (int k = 0; k < 50; k++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > SystemClock.uptimeMillis()) {
                break;
            }
            looper.runOneTask();
        }
        try {
            // The short real sleep gives work on other threads wall time to advance between clock
            // steps.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void play(long ms) {
        // One tick per 10 ms, so play(5000) moves the clock 5 s in 500 steps.
        for (long t = 0; t < ms; t += 10) {
            tick();
        }
    }

    private static void until(BooleanSupplier condition) {
        // Polls with tick until the condition holds, failing with "timed out" after 20 s of wall
        // time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            tick();
        }
    }
}
