/*
 * Robolectric tests for two audio helpers. VideoEdit.decodeToAudio runs against a shadow
 * MediaExtractor with a fixed ten-sample track and must copy only the samples inside the requested
 * window. MultiAudioMixer must turn two little-endian 16-bit PCM files into their sample-by-sample
 * average, deliver it through its listener and then report completion. Expected bytes are computed
 * in the test and compared exactly.
 */
package com.xy.huanleplus.utils.mediaEdit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.xy.huanleplus.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The device's extractor for one audio file: ten 100 ms samples, sample i is four bytes of
     * value i, sync frames at even samples; seekTo lands on the previous sync frame.
     */
    @Implements(MediaExtractor.class)
    public static class TenSamples {
        /**
         * The current sample position, shared by seekTo, advance and every read, so a seek
         * followed by reads replays the track from the chosen sync sample.
         */
        private int index;

        @Implementation
        protected void setDataSource(String path) {
        }

        @Implementation
        protected int getTrackCount() {
            return 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int track) {
            return MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        }

        @Implementation
        protected void selectTrack(int track) {
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Divides by 100 ms to get the sample index, then clears the low bit to fall back to
            // the even sync sample: 300 ms gives 3, then 2.
            index = (int) (timeUs / 100_000) & ~1;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // Past the last sample, -1 tells the caller the stream has ended.
            if (index >= 10) {
                return -1;
            }
            buffer.put(new byte[]{(byte) index, (byte) index, (byte) index, (byte) index});
            return 4;
        }

        @Implementation
        protected long getSampleTime() {
            return index < 10 ? index * 100_000L : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            return index % 2 == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected boolean advance() {
            // advance increments first, so it returns false when stepping onto index 10; after
            // that, reads and sample times also report the end.
            return ++index < 10;
        }
    }

    @Test
    @Config(shadows = TenSamples.class)
    public void decodeToAudioKeepsTheSamplesFromStartUntilStartPlusDuration() throws IOException {
        TestSupport.SERVER.port();
        String out = tmp.getRoot() + "/cut.mp4";
        // 300 and 400 are the start and the duration: the window runs from 300 ms to 700 ms. The
        // seek lands on sample 2, which is dropped as too early. Samples 3 to 6 are kept and
        // sample 7, at exactly 700 ms, is left out, so the end is exclusive.
        assertTrue(VideoEdit.decodeToAudio(tmp.getRoot() + "/back.mp4", out, 300, 400));
        // The output is the kept sample bytes back to back with no container around them.
        assertArrayEquals(new byte[]{3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6}, Files.readAllBytes(new File(out).toPath()));
    }

    @Test
    public void mixerAveragesTwoPcmFilesSampleBySampleOverTheFirstOnesLength() throws IOException {
        TestSupport.SERVER.port();
        // 1500 samples (three 2048-byte blocks) mixed with 1200: the rest counts as silence
        short[] first = new short[1500], second = new short[1200];
        for (int i = 0; i < first.length; i++) {
            // The first file rises from -32000 in steps of 43 and the second falls from 32767 in
            // steps of 29. Their sum is taken in int and halved with truncation, for example
            // (-32000 + 32767) / 2 = 383.
            first[i] = (short) (i * 43 - 32000);
        }
        for (int i = 0; i < second.length; i++) {
            second[i] = (short) (32767 - i * 29);
        }
        short[] mixed = new short[first.length];
        for (int i = 0; i < mixed.length; i++) {
            mixed[i] = (short) ((first[i] + (i < second.length ? second[i] : 0)) / 2);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A one-element array lets the anonymous listener set the flag, since a captured local
        // must be effectively final.
        boolean[] complete = {false};
        MultiAudioMixer mixer = MultiAudioMixer.createAudioMixer();
        mixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
            @Override
            public void onMixing(byte[] data) throws IOException {
                out.write(data);
            }

            @Override
            public void onMixError(int errorCode) {
                // Any error callback fails the test at once with its code.
                throw new AssertionError(errorCode);
            }

            @Override
            public void onMixComplete() {
                complete[0] = true;
            }
        });
        // The assertions right after this call expect all mixed data and the completion callback
        // to have arrived before mixAudios returns.
        mixer.mixAudios(new File[]{pcm(first), pcm(second)});
        assertArrayEquals(bytes(mixed), out.toByteArray());
        assertTrue(complete[0]);
    }

    private File pcm(short[] samples) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes(samples));
        return file;
    }

    private static byte[] bytes(short[] samples) {
        // Two bytes per sample in little-endian order; the ShortBuffer view writes into the same
        // backing array that array() returns.
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        return buffer.array();
    }
}
