/*
 * Holds one page of a category video list together with the total page count. Its entry type adds
 * nothing to FpFpGuessModel.HotPlayBean, so the same list adapter and player call work for
 * category, search and guess lists.
 */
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

    /**
     * 与首页视频条目字段相同
     */
    public static class VideoListTypeBean extends FpFpGuessModel.HotPlayBean {
    }
}
