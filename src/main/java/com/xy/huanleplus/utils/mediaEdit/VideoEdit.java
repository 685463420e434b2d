/*
 * Moves already-encoded samples between containers with MediaExtractor and MediaMuxer, without
 * decoding. muxerMedia keeps only the video track, decodeToAudio cuts a time range out of the
 * audio track, and combineVideo joins a video track with an audio track from another file. Each
 * follows the same order: set the extractor source, select the track with selectTrack, add its
 * format to the muxer, start, copy with copySamples, stop, and release both in finally. Failures
 * are logged and reported as false rather than thrown; AudioDecoder also uses selectTrack.
 */
package com.xy.huanleplus.utils.mediaEdit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 视频编辑：MediaExtractor 读出轨道，MediaMuxer 写成 mp4。只搬运已编码的样本，不重新编码。
 */
public class VideoEdit {
    /**
     * Each sample must fit into this one reused buffer.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    //取出视频轨道，另存为 mp4
    public boolean muxerMedia(String in, String out) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(in);
            int track = selectTrack(extractor, "video/");
            if (track < 0) {
                return false;
            }
            // The track is added before start(), as MediaMuxer requires.
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(extractor.getTrackFormat(track));
            muxer.start();
            copySamples(extractor, muxer, outTrack, 0, Long.MAX_VALUE);
            muxer.stop();
            return true;
        } catch (Exception e) {
            Log.e("muxerMedia", "" + e);
            return false;
        } finally {
            release(extractor, muxer);
        }
    }

    /**
     * 截取音频轨道中时间在 [startMs, startMs + durationMs) 的样本存为 mp4，时间从 0 开始。
     */
    public static boolean decodeToAudio(String srcMp4, String outMp4, long startMs, long durationMs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcMp4);
            int track = selectTrack(extractor, "audio/");
            if (track < 0) {
                return false;
            }
            muxer = new MediaMuxer(outMp4, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(extractor.getTrackFormat(track));
            muxer.start();
            long startUs = startMs * 1000;
            // Seeks to the sync sample at or before startUs, and copySamples then drops samples
            // earlier than startUs. For example, startMs 1500 and durationMs 2000 copy samples
            // with times from 1500000 up to but not including 3500000 µs, written from 0 to under
            // 2000000 µs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            copySamples(extractor, muxer, outTrack, startUs, startUs + durationMs * 1000);
            muxer.stop();
            return true;
        } catch (Exception e) {
            Log.e("decodeToAudio", "" + e);
            return false;
        } finally {
            release(extractor, muxer);
        }
    }

    //视频轨道加上 AAC(ADTS) 音频合成 mp4，结果通过 VideoResult 返回
    public void combineVideo(String videoIn, String aacIn, String outMp4, VideoResult videoResult) {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean result = false;
        try {
            video.setDataSource(videoIn);
            audio.setDataSource(aacIn);
            int videoTrack = selectTrack(video, "video/");
            int audioTrack = selectTrack(audio, "audio/");
            // If either file has no matching track, no output is created and result stays false.
            if (videoTrack >= 0 && audioTrack >= 0) {
                muxer = new MediaMuxer(outMp4, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                int outVideo = muxer.addTrack(video.getTrackFormat(videoTrack));
                int outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
                muxer.start();
                // The tracks are copied one after the other, each from time 0 with no cut.
                copySamples(video, muxer, outVideo, 0, Long.MAX_VALUE);
                copySamples(audio, muxer, outAudio, 0, Long.MAX_VALUE);
                muxer.stop();
                result = true;
            }
        } catch (Exception e) {
            Log.e("combineVideo", "" + e);
        } finally {
            // The audio extractor is released here because release() takes only one extractor.
            audio.release();
            release(video, muxer);
        }
        // Called exactly once, after cleanup, with false for any exception or missing track.
        videoResult.setVideoResult(result);
    }

    //选中第一个 mime 以 prefix 开头的轨道，返回其序号，没有返回 -1
    static int selectTrack(MediaExtractor extractor, String prefix) {
        // Tracks are checked in order, so the first match wins; selecting it makes readSampleData
        // return only that track's samples.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    //复制选中轨道的样本：跳过 startUs 之前的，到 endUs 停止，时间减去 startUs
    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int outTrack, long startUs, long endUs) {
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long time = extractor.getSampleTime();
            // The first sample at or after endUs stops the copy.
            if (time >= endUs) {
                break;
            }
            // Samples before startUs, left over from seeking back to a sync point, are skipped but
            // still advanced past.
            if (time >= startUs) {
                buffer.position(0);
                buffer.limit(size);
                // MediaExtractor.SAMPLE_FLAG_SYNC 与 MediaCodec.BUFFER_FLAG_SYNC_FRAME 同为 1
                info.set(0, size, time - startUs, extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC);
                muxer.writeSampleData(outTrack, buffer, info);
            }
            if (!extractor.advance()) {
                break;
            }
        }
    }

    /**
     * muxer is null when the failure came before it was created. A RuntimeException from
     * muxer.release is logged rather than thrown, so it cannot replace the caller's true or false
     * result.
     */
    private static void release(MediaExtractor extractor, MediaMuxer muxer) {
        extractor.release();
        if (muxer != null) {
            try {
                muxer.release();
            } catch (RuntimeException e) {
                Log.e("VideoEdit", "" + e);
            }
        }
    }

    public interface VideoResult {
        void setVideoResult(boolean result);
    }
}
