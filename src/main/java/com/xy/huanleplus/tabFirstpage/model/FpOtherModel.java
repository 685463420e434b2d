package com.xy.huanleplus.tabFirstpage.model;

import java.util.List;

/**
 * 分类分页列表（pageGetVideoByType）：{"totalPageNums":n,"videoListType":[...]}
 */
public class FpOtherModel {
    private int totalPageNums;
    private List<VideoListTypeBean> videoListType;

    public int getTotalPageNums() {
        return totalPageNums;
    }

    public List<VideoListTypeBean> getVideoListType() {
        return videoListType;
    }

    @Override
    public String toString() {
        return "FpOtherModel{" +
                "totalPageNums=" + totalPageNums +
                ", videoListType=" + videoListType +
                '}';
    }

    public static class VideoListTypeBean {
        private String typeName;
        private String loadURL;
        private String picURL;
        private int playtimes;
        private String type;

        public String getTypeName() {
            return typeName;
        }

        public String getLoadURL() {
            return loadURL;
        }

        public String getPicURL() {
            return picURL;
        }

        public int getPlaytimes() {
            return playtimes;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "VideoListTypeBean{" +
                    "typeName='" + typeName + '\'' +
                    ", loadURL='" + loadURL + '\'' +
                    '}';
        }
    }
}
