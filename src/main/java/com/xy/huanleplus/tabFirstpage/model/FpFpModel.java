/*
 * Response holder whose newVideo list reuses FpFpGuessModel.HotPlayBean for each entry.
 */
package com.xy.huanleplus.tabFirstpage.model;

import java.util.List;

/**
 * 首页最新视频（newShowMain）：{"newVideo":[...]}，条目与猜你喜欢同形
 */
public class FpFpModel {
    private List<FpFpGuessModel.HotPlayBean> newVideo;

    public List<FpFpGuessModel.HotPlayBean> getNewVideo() {
        return newVideo;
    }

    @Override
    public String toString() {
        return "FpFpModel{" +
                "newVideo=" + newVideo +
                '}';
    }
}
