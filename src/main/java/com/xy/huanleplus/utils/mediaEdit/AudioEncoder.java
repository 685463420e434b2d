/*
 * Encodes a headerless 16-bit PCM file, taken to be 44100 Hz stereo, into AAC LC. Each frame is
 * written with its own ADTS header, producing a raw .aac stream without a container. encodeToFile
 * fills codec input buffers straight from the file and drains encoded frames in the same loop,
 * stopping at the end-of-stream output buffer; addAdtsHeader builds the 7-byte header for each
 * frame. Errors are only logged, so the caller gets no signal and the output may be partial or
 * empty.
 */
package com.xy.huanleplus.utils.mediaEdit;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 音频编码：16 位 PCM（44100Hz 双声道）用 MediaCodec 编成 AAC，每帧前加 7 字节 ADTS 头，
 * 这样多个 .aac 文件按字节拼接后仍可播放。
 */
public class AudioEncoder {
    private static final String MIME = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BIT_RATE = 128000;
    private static final long TIMEOUT_US = 10000;
    private final String mRawPcm;

    private AudioEncoder(String rawPcm) {
        mRawPcm = rawPcm;
    }

    public static AudioEncoder createAacEncoder(String rawPcm) {
        return new AudioEncoder(rawPcm);
    }

    public void encodeToFile(String outAac) {
        MediaCodec codec = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(mRawPcm);
            out = new FileOutputStream(outAac);
            MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, CHANNELS);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            long readBytes = 0;
            while (true) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffers()[index];
                        buffer.clear();
                        // Reads at most what the input buffer can hold, so one chunk always fits.
                        byte[] pcm = new byte[buffer.remaining()];
                        int size = in.read(pcm);
                        // The presentation time comes from the bytes already read, at 4 bytes per
                        // stereo sample and 176400 bytes per second. For example, after 88200
                        // bytes, timeUs is 500000.
                        long timeUs = readBytes * 1000000L / (SAMPLE_RATE * CHANNELS * 2);
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(pcm, 0, size);
                            codec.queueInputBuffer(index, 0, size, timeUs, 0);
                            readBytes += size;
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    // The codec-config buffer holds decoder setup rather than an audio frame, so
                    // it is skipped; the ADTS header on each frame describes the stream instead.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer buffer = codec.getOutputBuffers()[index];
                        // The first 7 bytes are reserved for the header, and the codec output is
                        // copied in after them.
                        byte[] frame = new byte[info.size + 7];
                        addAdtsHeader(frame);
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        buffer.get(frame, 7, info.size);
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AudioEncoder", "" + e);
        } finally {
            // All closing and releasing share one try block, and its errors are only logged.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
            } catch (Exception e) {
                Log.e("AudioEncoder", "" + e);
            }
        }
    }

    //ADTS 头：AAC LC，44100Hz（频率序号 4），双声道，帧长含 7 字节头
    private static void addAdtsHeader(byte[] frame) {
        // The frame length counts header plus payload and is stored as 13 bits split over bytes 3
        // to 5. For length 371, byte 3 gets 371>>11 = 0, byte 4 gets (371&0x7FF)>>3 = 46, and byte
        // 5 gets 371&7 = 3 in its top three bits.
        int length = frame.length;
        int profile = 2;
        int freqIndex = 4;
        // 0xFF then 0xF1 form the 12-bit sync word, MPEG-4 id, layer 0 and protection absent; with
        // no CRC the header is 7 bytes.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // profile-1 gives ADTS object type 1 for LC, the frequency index sits in bits 2 to 5, and
        // bit 0 takes the top bit of the 3-bit channel count (0 for 2).
        frame[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (CHANNELS >> 2));
        // The low two channel bits (2 is 0b10) go into the top of byte 3.
        frame[3] = (byte) (((CHANNELS & 3) << 6) + (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        // The 0x1F here and the 0xFC below set the 11-bit buffer fullness to all ones, and the
        // last two bits (0) mean one raw data block per frame.
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
