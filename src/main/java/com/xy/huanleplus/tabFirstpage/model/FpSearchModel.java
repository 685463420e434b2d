/*
 * Holds one page of search results. SearchActivity clears or extends its list from videoListType,
 * and compares totalPageNums with the requested page to switch load-more on or off.
 */
package com.xy.huanleplus.tabFirstpage.model;

import java.util.List;

/**
 * 搜索结果（pageSearchVideo）：与 FpOtherModel 同形
 */
public class FpSearchModel {
    private int totalPageNums;
    private List<FpOtherModel.VideoListTypeBean> videoListType;

    public int getTotalPageNums() {
        return totalPageNums;
    }

    public List<FpOtherModel.VideoListTypeBean> getVideoListType() {
        return videoListType;
    }

    @Override
    public String toString() {
        return "FpSearchModel{" +
                "totalPageNums=" + totalPageNums +
                ", videoListType=" + videoListType +
                '}';
    }
}
