/*
 * Streams one or two raw PCM files to a listener in blocks of up to 2048 bytes; with two inputs,
 * each sample is averaged into the first buffer. mixAudios reads the first file block by block,
 * mixes in the matching block of the second file if there is one, and passes a copy of each block
 * to onMixing. At the end it calls onMixComplete once. An IOException from reading or from the
 * listener ends the loop with onMixError instead. A listener must be set before mixAudios,
 * FileNotFoundException from opening a file is rethrown, and only the first two files are read.
 */
package com.xy.huanleplus.utils.mediaEdit;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * 混音：1 个或 2 个 16 位小端 PCM 文件按块读取。2 个文件时逐个采样取平均 (a+b)/2，
 * 长度以第一个文件为准（第二个文件不够的部分按 0 计）；1 个文件时原样输出。
 */
public class MultiAudioMixer {
    private static final int BLOCK_SIZE = 2048;
    private static final int ERROR_IO = 1;
    private OnAudioMixListener mOnAudioMixListener;

    public static MultiAudioMixer createAudioMixer() {
        return new MultiAudioMixer();
    }

    public void setOnAudioMixListener(OnAudioMixListener listener) {
        mOnAudioMixListener = listener;
    }

    public void mixAudios(File[] rawAudioFiles) throws FileNotFoundException {
        FileInputStream[] inputs = new FileInputStream[rawAudioFiles.length];
        try {
            for (int i = 0; i < rawAudioFiles.length; i++) {
                inputs[i] = new FileInputStream(rawAudioFiles[i]);
            }
            byte[] first = new byte[BLOCK_SIZE];
            byte[] second = new byte[BLOCK_SIZE];
            int length;
            while ((length = readBlock(inputs[0], first)) > 0) {
                if (inputs.length > 1) {
                    int secondLength = readBlock(inputs[1], second);
                    // Zero-fills the tail when the second file is shorter, so bytes left over from
                    // the previous block are not mixed in. Once the second file is exhausted,
                    // readBlock returns 0 and the whole block is zeroed.
                    Arrays.fill(second, secondLength, BLOCK_SIZE, (byte) 0);
                    // i+1 < length leaves a trailing odd byte unmixed.
                    for (int i = 0; i + 1 < length; i += 2) {
                        // Little-endian 16-bit: the low byte is masked to stop sign extension, and
                        // the shifted high byte keeps the sign. For example, bytes 0x00 and 0xFF
                        // give -256.
                        short a = (short) ((first[i] & 0xFF) | (first[i + 1] << 8));
                        short b = (short) ((second[i] & 0xFF) | (second[i + 1] << 8));
                        // The average always stays within the short range, so nothing clips; 30000
                        // and 20000 give 25000. A signal mixed with silence comes out at half its
                        // amplitude.
                        int mixed = (a + b) / 2;
                        first[i] = (byte) mixed;
                        first[i + 1] = (byte) (mixed >> 8);
                    }
                }
                // Passes a copy because first is overwritten by the next block.
                mOnAudioMixListener.onMixing(Arrays.copyOf(first, length));
            }
            mOnAudioMixListener.onMixComplete();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            Log.e("MultiAudioMixer", "" + e);
            mOnAudioMixListener.onMixError(ERROR_IO);
        } finally {
            for (FileInputStream input : inputs) {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    Log.e("MultiAudioMixer", "" + e);
                }
            }
        }
    }

    //读满一块或到文件尾，返回读到的字节数
    private static int readBlock(FileInputStream input, byte[] block) throws IOException {
        // Loops because read may return fewer bytes than asked. The count is short only at end of
        // file, and 0 if the file was already at its end.
        int count = 0;
        while (count < block.length) {
            int read = input.read(block, count, block.length - count);
            if (read < 0) {
                break;
            }
            count += read;
        }
        return count;
    }

    public interface OnAudioMixListener {
        void onMixing(byte[] data) throws IOException;

        void onMixError(int errorCode);

        void onMixComplete();
    }
}
