/*
 * Adds pull-down refresh and pull-up load-more to the single child declared in XML.
 * onInterceptTouchEvent takes over a vertical drag once stateFor finds the child at its top or
 * bottom edge, and onTouchEvent keeps dragging and calls release when the finger lifts. drag,
 * setOffset and animateTo move the child, head and footer together by translationY. release
 * decides from the final offset whether to start refreshing or loading and calls the listener. The
 * refreshing and loadingMore flags then block new drags until finishRefresh or finishLoadMore
 * animates everything back.
 */
package com.xy.huanleplus.utils.pushRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.xy.huanleplus.utils.pushRefresh.view.FooterView;
import com.xy.huanleplus.utils.pushRefresh.view.HeadView;
import com.xy.huanleplus.utils.pushRefresh.view.TextFooterView;
import com.xy.huanleplus.utils.pushRefresh.view.TextHeadView;

/**
 * 包住一个可滚动的子 View：子 View 到顶时下拉 → refresh()，到底且可加载更多时上拉 → loadMore()。
 * 拖动时整体平移子 View，头部/底部跟着露出；finishRefresh / finishLoadMore 收回。
 */
public class PullToRefreshLayout extends FrameLayout {
    private View childView;
    private HeadView headView;
    private FooterView footerView;
    private BaseRefreshListener refreshListener;
    // 头部/底部高度，也是触发刷新/加载所需的拖动距离
    private int viewHeight;
    private int touchSlop;
    private float downY;
    // 当前拖动：0 无，State.REFRESH 下拉，State.LOADMORE 上拉
    private int dragState;
    private boolean refreshing, loadingMore, canLoadMore = true;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels; on a screen with density 3, viewHeight is 150 px.
        viewHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headView = new TextHeadView(context);
        footerView = new TextFooterView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the head and footer are added, so index 0 is the XML child.
        childView = getChildAt(0);
        addView(headView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight, Gravity.TOP));
        addView(footerView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight, Gravity.BOTTOM));
        // At offset 0 the head sits one viewHeight above the top and the footer one below the
        // bottom, both outside the visible area.
        setOffset(0);
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            headView.finishing(viewHeight, viewHeight);
            animateTo(0);
        }
    }

    public void finishLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.finishing(viewHeight, viewHeight);
            animateTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load runs, no drag starts and touches pass to the child.
        if (refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragState = stateFor(ev.getY() - downY);
                if (dragState != 0) {
                    drag(ev.getY());
                    // Returning true takes the rest of the gesture from the child, so later moves
                    // arrive in onTouchEvent.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Also reached without interception when no child took the touch, so the drag
                // state may still need deciding here; drag does nothing while it is 0.
                if (dragState == 0) {
                    dragState = stateFor(ev.getY() - downY);
                }
                drag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // Always claims the event so the following move and up events keep arriving here.
        return true;
    }

    /**
     * 子 View 已到顶时下拉、已到底且可加载更多时上拉，才开始拖动
     */
    private int stateFor(float dy) {
        // canScrollVertically(-1) being false means the child is at its top; the touchSlop check
        // ignores small jitters.
        if (dy > touchSlop && !childView.canScrollVertically(-1)) {
            headView.begin();
            return State.REFRESH;
        }
        if (dy < -touchSlop && canLoadMore && !childView.canScrollVertically(1)) {
            footerView.begin();
            return State.LOADMORE;
        }
        return 0;
    }

    private void drag(float y) {
        // 阻尼：移动一半的手指距离，最多两倍头部高度
        float offset = (y - downY) / 2;
        if (dragState == State.REFRESH) {
            offset = Math.max(0, Math.min(offset, viewHeight * 2));
            headView.progress(offset, viewHeight);
        } else if (dragState == State.LOADMORE) {
            // Load-more offsets are negative and clamped to between -2*viewHeight and 0; the
            // footer is given the positive distance.
            offset = Math.min(0, Math.max(offset, -viewHeight * 2));
            footerView.progress(-offset, viewHeight);
        } else {
            return;
        }
        setOffset(offset);
    }

    private void release() {
        // Uses the actual translation, which is the clamped offset set by drag. With viewHeight
        // 150, a pull ending at 160 starts a refresh, while one ending at 140 springs back.
        float offset = childView.getTranslationY();
        if (dragState == State.REFRESH && offset >= viewHeight) {
            refreshing = true;
            headView.loading();
            // Keeps the head fully shown while loading; finishRefresh later animates it back to 0.
            animateTo(viewHeight);
            if (refreshListener != null) {
                refreshListener.refresh();
            }
        } else if (dragState == State.LOADMORE && -offset >= viewHeight) {
            loadingMore = true;
            footerView.loading();
            animateTo(-viewHeight);
            if (refreshListener != null) {
                refreshListener.loadMore();
            }
        } else {
            headView.normal();
            footerView.normal();
            animateTo(0);
        }
        // Reset so the next gesture starts undecided.
        dragState = 0;
    }

    /**
     * offset > 0 露出头部，offset < 0 露出底部
     */
    private void setOffset(float offset) {
        childView.setTranslationY(offset);
        // The head stays just above the child's top edge and the footer just below its bottom
        // edge, moving with it.
        headView.getView().setTranslationY(offset - viewHeight);
        footerView.getView().setTranslationY(offset + viewHeight);
    }

    private void animateTo(float offset) {
        // All three views animate with the same 200 ms duration, so they stay aligned while
        // moving.
        childView.animate().translationY(offset).setDuration(200);
        headView.getView().animate().translationY(offset - viewHeight).setDuration(200);
        footerView.getView().animate().translationY(offset + viewHeight).setDuration(200);
    }
}
