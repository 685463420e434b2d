/*
 * The header's counterpart to FooterView, with the same methods: getView supplies the view, and
 * the rest report refresh phases, with progress measured against all.
 */
package com.xy.huanleplus.utils.pushRefresh.view;

import android.view.View;

public  interface  HeadView{
    /**
     * 头部view
     */
    View getView();

    /**
     * 等待刷新(0%-100%进度)
     */
    void normal();
    /**
     * 开始刷新
     */
    void begin();
    /**
     * 刷新进度变化时的回调
     */
    void progress(float progress, float all);
    /**
     * 完成刷新
     */
    void finishing(float progress, float all);

    /**
     * 加载中
     */
    void loading();
}
