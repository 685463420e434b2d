/*
 * Adapter for the category and search video lists: it reuses GuessRecyclerViewAdapter unchanged
 * and only fixes the item type to FpOtherModel.VideoListTypeBean.
 */
package com.xy.huanleplus.tabFirstpage.adapter;

import android.content.Context;

import com.xy.huanleplus.playVideo.adapter.GuessRecyclerViewAdapter;
import com.xy.huanleplus.tabFirstpage.model.FpOtherModel;

import java.util.List;

/**
 * 分类页与搜索页的视频列表，条目为 FpOtherModel.VideoListTypeBean（与猜你喜欢的条目相同）
 */
public class FpOthersRecyclerViewAdapter extends GuessRecyclerViewAdapter {

    public FpOthersRecyclerViewAdapter(Context context, List<FpOtherModel.VideoListTypeBean> beanList) {
        super(context, beanList);
    }
}
