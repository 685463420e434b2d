/*
 * Response holder for a list of hot-play video entries. HotPlayBean is the entry shape that
 * FpFpModel and FpOtherModel.VideoListTypeBean reuse, so changing its fields changes all three
 * lists.
 */
package com.xy.huanleplus.tabFirstpage.model;

import java.util.List;

/**
 * showMain 的返回：播放最多的视频（猜你想看）
 */
public class FpFpGuessModel {

    private List<HotPlayBean> hotPlay;

    public List<HotPlayBean> getHotPlay() {
        return hotPlay;
    }

    @Override
    public String toString() {
        return "FpFpGuessModel{" +
                "hotPlay=" + hotPlay +
                '}';
    }

    /**
     * Read-only video entry. SearchActivity passes typeName as the video name and loadURL as the
     * play address when opening the player.
     */
    public static class HotPlayBean {
        private String typeName;
        private String loadURL;
        private String picURL;
        /**
         * Play count as an int, unlike the other fields, which are strings.
         */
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
            return "HotPlayBean{" +
                    "typeName='" + typeName + '\'' +
                    ", loadURL='" + loadURL + '\'' +
                    ", picURL='" + picURL + '\'' +
                    ", playtimes=" + playtimes +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
