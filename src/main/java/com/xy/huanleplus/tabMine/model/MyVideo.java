/*
 * Mutable holder for one locally produced video, filled through setters with its name, file path
 * and cover picture path; the name and path match the arguments of
 * CommonUtil.jumpToLocalVideoPlay.
 */
package com.xy.huanleplus.tabMine.model;

/**
 * 本地合成的视频（finalVideo 目录下的 mp4）
 */
public class MyVideo {
    private String videoName;
    private String videoPath;
    private String picPath;

    public MyVideo() {
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
