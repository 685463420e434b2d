/*
 * Decodes the first audio track of a media file to raw PCM with MediaCodec and writes the decoded
 * bytes back to back, with no header, to a file. decodeToFile runs one loop that feeds compressed
 * samples from MediaExtractor into the codec's input buffers and drains decoded output, until the
 * output buffer flagged end of stream arrives. VideoEdit.selectTrack picks the track and also
 * selects it on the extractor, so readSampleData returns only that track's samples.
 */
package com.xy.huanleplus.utils.mediaEdit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 音频解码：把文件中第一个音频轨道用 MediaCodec 解码成 16 位 PCM 原始数据。
 */
public class AudioDecoder {
    /**
     * Each dequeue waits at most 10 ms, so the loop keeps alternating between feeding and draining
     * rather than blocking on one side.
     */
    private static final long TIMEOUT_US = 10000;
    private final String mInput;

    private AudioDecoder(String input) {
        mInput = input;
    }

    public static AudioDecoder createDefualtDecoder(String input) {
        return new AudioDecoder(input);
    }

    public void decodeToFile(String outPcm) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        FileOutputStream out = null;
        try {
            extractor.setDataSource(mInput);
            int track = VideoEdit.selectTrack(extractor, "audio/");
            if (track < 0) {
                throw new IOException("no audio track: " + mInput);
            }
            MediaFormat format = extractor.getTrackFormat(track);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // With no surface, decoded output comes back in ByteBuffers that can be copied to the
            // file.
            codec.configure(format, null, null, 0);
            codec.start();
            out = new FileOutputStream(outPcm);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffers()[index];
                        buffer.clear();
                        int size = extractor.readSampleData(buffer, 0);
                        // readSampleData returns -1 after the last sample. An empty buffer flagged
                        // end of stream is queued so that the codec flushes and later emits an
                        // output buffer carrying the same flag, which ends the loop.
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample time is passed along and the extractor moves on only
                            // after a sample is queued.
                            codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    if (info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffers()[index];
                        byte[] pcm = new byte[info.size];
                        // Only the range from offset to offset plus size holds data, so position
                        // and limit are set before copying.
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        buffer.get(pcm);
                        out.write(pcm);
                    }
                    // Every dequeued output buffer is released, including empty ones, so the codec
                    // gets it back for reuse.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.e("AudioDecoder", "format " + codec.getOutputFormat());
                }
            }
        } finally {
            // Runs on both success and exceptions; after an exception the output file may hold
            // only part of the PCM.
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            extractor.release();
            if (out != null) {
                out.close();
            }
        }
    }
}
