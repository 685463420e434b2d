/*
 * Records microphone audio, plays it back, and runs decode and mix jobs on AsyncTasks. DecodeTask
 * decodes one file with AudioDecoder and can report to an AudioResult callback. MixTask mixes raw
 * audio files into a PCM file with MultiAudioMixer, encodes it to .aac, and can hand appended
 * audio to VideoEdit. The tasks share end flags and success flags with the outer instance:
 * decodeTask and mixTask start a task, then spin on the matching end flag until the background
 * work sets it, reset that flag for the next call and return the success flag.
 */
package com.xy.huanleplus.utils.mediaEdit;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.xy.huanleplus.utils.FileEdit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AudioEdit1 {
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * Set true by DecodeTask on both success and failure; only isJieMaEndFlag clears it.
     */
    private volatile boolean jieMaEndFlag = false;//解码结束标志
    /**
     * Written before the volatile end flag, so a thread that has seen the end flag true also sees
     * this value.
     */
    private boolean jieMaFlag = false;//解码成功
    private volatile boolean heYinEndFlag = false;  //合音结束标志
    /**
     * Only ever set to true, by MixTask after encoding; nothing in this class resets it.
     */
    private boolean heYinFlag = false;//合音成功

    //开始录音
    public void startRecorder(String savePath) {
        Log.e("录音", "开始");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // AAC at 96 kbps, two channels, 44.1 kHz, written into an MPEG-4 container at savePath.
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setAudioChannels(2);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setOutputFile(savePath);
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            // On a failed prepare the recorder is released and nulled, so a later stopRecorder
            // skips the stop call.
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        mediaRecorder.start();
    }

    //结束录音并开始解码
    public void stopRecorder(Context mContext, String audioPath, String decodeAudioPath,AudioResult audioResult) {
        Log.e("录音", "结束");
        // The recorder is stopped only when the file at audioPath exists and a recorder is active;
        // if the file is missing, a toast is shown and any recorder is left running.
        File file = new File(audioPath);
        if (file != null) {
            if (file.exists()) {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    Log.e("mediaRecorder", "stop");
                    mediaRecorder.release();
                    Log.e("mediaRecorder", "" + mediaRecorder);
                    mediaRecorder = null;
                    Log.e("录音文件", "释放");
                    Log.e("解码" + audioPath, "开始");
                    // isBack is false here, so when decoding ends the callback receives the index
                    // parsed from audioPath.
                    new DecodeTask(audioPath, decodeAudioPath, audioResult, false).execute();
                }
            } else {
                Log.e("录音文件", "不存在");
                Toast.makeText(mContext, "录音文件不存在,请重新录音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //结束录音
    public void stopRecorder(Context mContext, String audioPath) {
        Log.e("录音", "结束");
        File file = new File(audioPath);
        if (file != null) {
            if (file.exists()) {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    Log.e("mediaRecorder", "stop");
                    mediaRecorder.release();
                    Log.e("mediaRecorder", "" + mediaRecorder);
                    mediaRecorder = null;
                    Log.e("录音文件", "释放");
                }
            } else {
                Log.e("录音文件", "不存在");
                Toast.makeText(mContext, "录音文件不存在,请重新录音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //播放录音
    public void playRecorder(Context mContext, String filePath) {
        Log.e("RecorderPlay", "start");
        // Releasing any previous player first keeps at most one MediaPlayer alive.
        stopPlayRecorder();
        File file = new File(filePath);
        if (file != null && file.exists()) {
            Log.e("RecorderPlayFile", "exists");
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                Log.e("mediaPlayer", "" + mediaPlayer);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // Releases the player as soon as playback ends, so mediaPlayer is null
                        // again afterwards.
                        stopPlayRecorder();
                        Log.e("RecorderPlay", "Finish");
                    }
                });
                mediaPlayer.start();
            } catch (IOException e1) {
                e1.printStackTrace();
                Log.e("录音", "播放失败");
                // A failed setDataSource or prepare releases the half-built player.
                stopPlayRecorder();
            }
        } else {
            Log.e("RecorderPlayFile", "dont exists");
        }
    }

    //停止播放录音
    public void stopPlayRecorder() {
        if (mediaPlayer != null) {
            // stop is called only while playing; release always runs and the field is nulled, so
            // repeated calls do nothing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * 音频解码类
     */
    private class DecodeTask extends AsyncTask<Void, Double, Boolean> {
        private String inputName;
        private String outputName;
        private String decodeFilePath;
        private String fileUrl;
        private String decodePath;
        private AudioResult audioResult;//解码
        /**
         * When true, onPostExecute skips the index parsing and the callback entirely.
         */
        private boolean isBack;//是否后台解码
        int audioIndex;

        /**
         * @param inputName  待解码文件
         * @param outputName 解码输出文件
         */
        DecodeTask(String inputName, String outputName, AudioResult audioResult, boolean isBack) {
            this.inputName = inputName;
            this.outputName = outputName;
            this.audioResult = audioResult;
            this.isBack = isBack;
        }

        protected Boolean doInBackground(Void... params) {
            try {
                //音频解码并保存
                AudioDecoder audDec = AudioDecoder.createDefualtDecoder(inputName);
                Log.e("I", "HERE");
                audDec.decodeToFile(outputName);
                //解码结束
                jieMaFlag = true;//解码成功
                jieMaEndFlag = true;//解码结束
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("I", "HERE2");
                jieMaFlag = false;//解码失败
                jieMaEndFlag = true;//解码结束
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.e("解码" + inputName, "结束" + result);
            if (!isBack) {
                // Parses a zero-based index from the file name: ".../audio3.m4a" splits on "audio"
                // to "3.m4a", then on "." to "3", giving 2. A name without digits between its last
                // "audio" and the next dot throws NumberFormatException.
                String[] num = inputName.split("audio");
                String[] num1 = num[num.length - 1].split("\\.");
                Log.e("num1", num1[0]);
                audioIndex = Integer.valueOf(num1[0]);
                audioIndex--;
                audioResult.setResult(result, audioIndex);
            }
        }
    }

    class MixTask extends AsyncTask<Void, Double, Boolean> {
        private File[] rawAudioFiles;
        private String mixFilePath;
        String audioAppend;
        String outVideo;
        int i;
        private String inputVideo;
        ArrayList<String> audioToAppend;
        String outName;
        boolean mix_flag;
        VideoEdit.VideoResult videoResult;

        MixTask(File[] rawAudioFiles, String mixFilePath, String audioAppend, int i, String outVideo, String inputVideo, ArrayList<String> audioToAppend, String outName, boolean mix_flag, VideoEdit.VideoResult videoResult) {
            this.rawAudioFiles = rawAudioFiles;
            this.mixFilePath = mixFilePath;
            this.audioAppend = audioAppend;
            this.i = i;
            this.outVideo = outVideo;
            this.inputVideo = inputVideo;
            this.audioToAppend = audioToAppend;
            this.outName = outName;
            this.mix_flag = mix_flag;
            this.videoResult = videoResult;
        }

        /**
         * rawAudioFile stays null if the output stream cannot be opened, and that null is what the
         * encoder then receives.
         */
        protected Boolean doInBackground(Void... params) {
            String rawAudioFile = null;
            String finalMixPath;
            try {
                MultiAudioMixer audioMixer = MultiAudioMixer.createAudioMixer();
                audioMixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
                    // The stream is opened, truncating mixFilePath, when the listener is created,
                    // before any mixing starts; it is closed on either completion or error.
                    FileOutputStream fosRawMixAudio = new FileOutputStream(mixFilePath);

                    @Override
                    public void onMixing(byte[] data) throws IOException {
                        fosRawMixAudio.write(data);
                    }

                    @Override
                    public void onMixError(int errorCode) {
                        try {
                            if (fosRawMixAudio != null) fosRawMixAudio.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMixComplete() {
                        try {
                            if (fosRawMixAudio != null) fosRawMixAudio.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                });
                audioMixer.mixAudios(rawAudioFiles);

                rawAudioFile = mixFilePath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //pcm编码为aac
            AudioEncoder aacEncoder = AudioEncoder.createAacEncoder(rawAudioFile);
            // The encoded file sits beside the raw mix with ".aac" appended, e.g. "/x/mix.pcm"
            // becomes "/x/mix.pcm.aac".
            finalMixPath = mixFilePath + ".aac";
            Log.e("mixFilePath1", "" + new File(finalMixPath).exists());
            aacEncoder.encodeToFile(finalMixPath);
            Log.e("finalMixPath", finalMixPath);
            Log.e("mixFilePath", "" + new File(finalMixPath).exists());
            // The end flag is set last so isHeYinEndFlag reads the success flag only after it is
            // written.
            heYinFlag = true;//合音成功
            heYinEndFlag = true;//合音结束
            // This step runs after heYinEndFlag is set, so mixTask can already have returned while
            // the audio append and video combine are still in progress.
            if (mix_flag) {
                Log.e("执行拼接", "" + mix_flag);
                // The result of addFile is only logged; combineVideo runs whatever it returns.
                boolean addfile = FileEdit.addFile(audioToAppend, audioAppend);
                Log.e("addfile", "" + addfile);
                //合成视频
                new VideoEdit().combineVideo(inputVideo, audioAppend, outName, videoResult);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.e("合音", "成功");
        }
    }


    /**
     * i is the zero-based index parsed from the decoded file's name by DecodeTask.
     */
    public interface AudioResult {
        void setResult(boolean isSuccess, int i);//解码回调
    }

    /**
     * Busy-waits on the calling thread, logging every pass, with no timeout, so it should only be
     * called after a DecodeTask has started. Clearing the flag afterwards makes the next wait
     * block until the next task finishes.
     */
    public boolean isJieMaEndFlag() {
        do {
            Log.i("jieMaEndFlag", "" + jieMaEndFlag);
        } while (!jieMaEndFlag);
        //解码结束
        jieMaEndFlag = false;
        Log.e("jieMaFlag", "" + jieMaFlag);
        Log.e("jieMaFlag", "" + jieMaFlag);
        //返回解码是否成功
        return jieMaFlag;
    }

    /**
     * Same wait-and-reset pattern as isJieMaEndFlag, for the mix task's flags.
     */
    public boolean isHeYinEndFlag() {
        do {
            Log.i("heYinEndFlag", "" + heYinEndFlag);
        } while (!heYinEndFlag);
        //合音结束
        heYinEndFlag = false;
        //返回合音是否成功
        return heYinFlag;
    }

    /**
     * Blocks until decoding finishes and returns its success; the AudioResult callback, when
     * isBack is false, arrives separately through onPostExecute.
     */
    public boolean decodeTask(String audioPath, String decodeAudioPath, AudioResult audioResult, boolean isBack) {
        new DecodeTask(audioPath, decodeAudioPath, audioResult, isBack).execute();
        return isJieMaEndFlag();
    }

    /**
     * Returns once the mix has been encoded to .aac; any append and video step requested by
     * mix_flag may still be running.
     */
    public boolean mixTask(File[] rawAudioFiles, String mixFilePath, String audioAppend, int i, String outVideo, String inputVideo, ArrayList<String> audioToAppend, String outName, boolean mix_flag, VideoEdit.VideoResult videoResult) {
        new MixTask(rawAudioFiles, mixFilePath, audioAppend, i, outVideo, inputVideo, audioToAppend, outName, mix_flag, videoResult).execute();
        return isHeYinEndFlag();
    }


}
