/*
 * Holds the user's watch history. Each HistoryBean records which video was watched, where to load
 * it, and how far playback got, as a part index and a time string.
 */
package com.xy.huanleplus.tabMine.model;

import java.util.List;

/**
 * 历史记录（showHistory）
 */
public class MyHisModel {
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    @Override
    public String toString() {
        return "MyHisModel{" +
                "history=" + history +
                '}';
    }

    /**
     * Read-only history entry. parts is an int and videoTime a string, the same types as the part
     * and videoTime arguments of CommonUtil.jumpToPlayVideo, which puts them into the player
     * Intent as part and videoPlayTime.
     */
    public static class HistoryBean {
        private int id;
        private String videoName;
        private String loadUrl;
        private String picUrl;
        private int parts;
        private String videoTime;

        public int getId() {
            return id;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getLoadUrl() {
            return loadUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getParts() {
            return parts;
        }

        // 秒数（字符串）
        public String getVideoTime() {
            return videoTime;
        }

        @Override
        public String toString() {
            return "HistoryBean{" +
                    "id=" + id +
                    ", videoName='" + videoName + '\'' +
                    ", loadUrl='" + loadUrl + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    ", parts=" + parts +
                    ", videoTime='" + videoTime + '\'' +
                    '}';
        }
    }
}
