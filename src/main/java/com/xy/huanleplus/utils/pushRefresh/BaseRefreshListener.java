/*
 * Callback contract with two actions: refresh the data, or load more.
 */
package com.xy.huanleplus.utils.pushRefresh;

public interface BaseRefreshListener {
    //刷新
    void refresh();
    //加载更多
    void loadMore();
}
