/*
 * Holds the user's collection list. Each entry carries only the video name, its load URL and its
 * cover picture URL, all read-only.
 */
package com.xy.huanleplus.tabMine.model;

import java.util.List;

/**
 * 我的收藏（showCollection）
 */
public class MyCollectModel {
    private List<UserCollectionListBean> userCollectionList;

    public List<UserCollectionListBean> getUserCollectionList() {
        return userCollectionList;
    }

    @Override
    public String toString() {
        return "MyCollectModel{" +
                "userCollectionList=" + userCollectionList +
                '}';
    }

    /**
     * Read-only collection entry. Unlike the hot-play entries, its fields use the Url spelling, so
     * the accessors are getLoadUrl and getPicUrl.
     */
    public static class UserCollectionListBean {
        private String videoName;
        private String loadUrl;
        private String picUrl;

        public String getVideoName() {
            return videoName;
        }

        public String getLoadUrl() {
            return loadUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        @Override
        public String toString() {
            return "UserCollectionListBean{" +
                    "videoName='" + videoName + '\'' +
                    ", loadUrl='" + loadUrl + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    '}';
        }
    }
}
