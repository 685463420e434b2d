/*
 * Builds per-video, per-line recording paths under DataConstants.SDPATH and drives one shared
 * AudioEdit1 to record, stop, play back and list finished videos. The line index i is zero-based,
 * while file names use i + 1. startRecord saves its index and video name in static fields so that
 * the stopRecord overloads without arguments stop the same take, which means a start must come
 * before a stop. Every method is static synchronized, so all calls share one class lock.
 */
package com.xy.huanleplus.playVideo;

import android.util.Log;

import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.tabMine.model.MyVideo;
import com.xy.huanleplus.utils.DataConstants;
import com.xy.huanleplus.utils.FileEdit;
import com.xy.huanleplus.utils.mediaEdit.AudioEdit1;

import java.io.File;
import java.util.ArrayList;

/**
 * 学唱中某些方法的具体实现
 */

public class StudySingFunction {

    /**
     * Hold the arguments of the last startRecord call; before any call they are 0 and null.
     */
    private static int mi;
    private static String mVideoName;
    /**
     * One recorder and player shared by all methods, so only one take or playback is handled at a
     * time.
     */
    private static AudioEdit1 audioEdit1=new AudioEdit1();


    //录音
    public static synchronized void startRecord(int i,String videoName){
        mi=i;
        mVideoName=videoName;
        // Turns the zero-based line index into the file number, e.g. i = 0 records to audio1.mp4.
        i+=1;
        String audioPath=DataConstants.SDPATH+"/doc/"+videoName+"/recorder/audio";
        FileEdit.createFilePath(audioPath);
        String filepath=audioPath+"/audio"+i+".mp4";
        // Removes an earlier take of the same line so that a re-recording replaces it.
        FileEdit.delete(filepath);
        audioEdit1.startRecorder(filepath);
    }

    //停止录音
    public static synchronized void stopRecord(AudioEdit1.AudioResult audioResult) {
        Log.e("stop recorder i", "" + mi);
        stopRecord(mi,mVideoName,audioResult);
    }
    public static synchronized void stopRecord(int i,String videoName,AudioEdit1.AudioResult audioResult) {
        Log.e("stop recorder i", "" + i);
        // Uses the same numbering as startRecord so the path matches the file being recorded; the
        // decoded copy goes to recorderDecode{n}, which has no extension and is cleared first.
        i+=1;
        String audioPath=DataConstants.SDPATH+"/doc/"+videoName+"/recorder/audio";
        FileEdit.createFilePath(audioPath);
        String filepath=audioPath+"/audio"+i+".mp4";

        String audioDecodePath=DataConstants.SDPATH+"/doc/"+videoName+"/recorder/audioDecode";
        FileEdit.createFilePath(audioDecodePath);
        String outDecodePath=audioDecodePath+"/recorderDecode"+i;
        FileEdit.delete(outDecodePath);
        audioEdit1.stopRecorder(MyApplication.getContext(),filepath,outDecodePath, audioResult);
    }
    public static synchronized void stopRecord() {
        Log.e("stop recorder i", "" + mi);
        stopRecord(mi,mVideoName);
    }
    public static synchronized void stopRecord(int i,String videoName) {
        Log.e("stop recorder i", "" + i);
        String audioPath=DataConstants.SDPATH+"/doc/"+videoName+"/recorder/audio";
        FileEdit.createFilePath(audioPath);
        // Stops the same audio{i+1}.mp4 take, but without a decode path or result callback.
        String filepath=audioPath+"/audio"+(i+1)+".mp4";
        audioEdit1.stopRecorder(MyApplication.getContext(),filepath);
    }



    //播放录音
    public static synchronized void startPlay(int i,String videoName){
        String audioPath=DataConstants.SDPATH+"/doc/"+videoName+"/recorder/audio";
        FileEdit.createFilePath(audioPath);
        // Plays the take for line i, e.g. i = 2 plays audio3.mp4.
        String filepath=audioPath+"/audio"+(i+1)+".mp4";
        audioEdit1.playRecorder(MyApplication.getContext(),filepath);
    }

    public static synchronized void stopPlay(){
        audioEdit1.stopPlayRecorder();
    }

    //删除视频
    public static synchronized boolean deleteMyVideo(String videoName){
        // Finished videos sit in finalVideo as name.mp4; the result is whatever FileEdit.delete
        // reports.
        String videoPath=DataConstants.SDPATH+"/finalVideo/"+videoName+".mp4";
        return FileEdit.delete(videoPath);
    }

    //获取图片和视频数据
    public static synchronized ArrayList<MyVideo> getLocalVideoPath(){
        String videoPath=DataConstants.SDPATH+"/finalVideo/";
        File resultVideoFile = new File(videoPath);
        String[] resultFilePath = FileEdit.testFile(resultVideoFile);
        ArrayList<MyVideo> videoList = new ArrayList<MyVideo>();
        if (""!=resultFilePath[0]){
            for (String s : resultFilePath) {
                MyVideo myVideo = new MyVideo();
                String videoName = s.split("\\.")[0];
                // Keeps only names with a non-empty base whose second dot-separated part is mp4:
                // "song_2.mp4" passes, while "a.b.mp4" fails because its second part is "b".
                if (!"".equals(s.split("\\.")[0])&&s.split("\\.").length>1&&"mp4".equals(s.split("\\.")[1])) {
                    Log.e("0", "0");
                    // The cover comes from the doc folder named by the text before the first
                    // underscore, e.g. "song_2" uses doc/song/LeXuePic.png.
                    String myVideoPicPath = DataConstants.SDPATH + "/doc/" + videoName.split("_")[0] + "/LeXuePic.png";
                    myVideo.setVideoName(videoName);
                    Log.e("1", "1");
                    myVideo.setVideoPath(videoPath + s);
                    Log.e("2", "2");
                    myVideo.setPicPath(myVideoPicPath);
                    videoList.add(myVideo);
                }
            }
        }
        return videoList;
    }

}
