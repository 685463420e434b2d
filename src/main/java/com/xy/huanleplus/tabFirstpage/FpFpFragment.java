/*
 * First-page fragment with two vertical lists, newest and guess, that load in a chain:
 * getFirstPage fills newBeanList, and only after it succeeds does getGuess fill guessBeanList and
 * show the scroll view. Each list and its adapter share one ArrayList, which is cleared and
 * refilled in place, so click handlers indexing it see what the adapter shows. If either request
 * fails, the content is swapped for the no-net panel, whose reload button restarts the chain.
 * Dragging the scroll view tells FPFragment to hide its search.
 */
package com.xy.huanleplus.tabFirstpage;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseFragment;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.playVideo.adapter.GuessRecyclerViewAdapter;
import com.xy.huanleplus.tabFirstpage.model.FpFpGuessModel;
import com.xy.huanleplus.tabFirstpage.model.FpFpModel;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * 首页第一页（推荐）：最新视频（newShowMain）和猜你喜欢（showMain）
 */
public class FpFpFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout noNet;
    private LinearLayout reLoading, reLoad;
    private NestedScrollView scroll;

    /**
     * The adapters hold these same list objects, so the lists are only cleared and refilled, never
     * reassigned.
     */
    private GuessRecyclerViewAdapter newAdapter, guessAdapter;
    private List<FpFpGuessModel.HotPlayBean> newBeanList = new ArrayList<>();
    private List<FpFpGuessModel.HotPlayBean> guessBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_firstpage_fp;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        noNet = (RelativeLayout) mRootView.findViewById(R.id.no_net);
        reLoad = (LinearLayout) mRootView.findViewById(R.id.reload);
        reLoading = (LinearLayout) mRootView.findViewById(R.id.reloading);
        scroll = (NestedScrollView) mRootView.findViewById(R.id.fp_scroll);

        newAdapter = initList((RecyclerView) mRootView.findViewById(R.id.recyclerView_new), newBeanList);
        guessAdapter = initList((RecyclerView) mRootView.findViewById(R.id.recyclerView_guess), guessBeanList);
        // Loading starts here and not in initData because BaseFragment calls initData before
        // initViews, and the panels this toggles are only looked up above.
        getFirstPage();
    }

    /**
     * Both lists scroll with the outer NestedScrollView, so each inner RecyclerView has nested
     * scrolling off and a one-column spacing decoration.
     */
    private GuessRecyclerViewAdapter initList(RecyclerView recyclerView, List<FpFpGuessModel.HotPlayBean> beanList) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 20, true));
        recyclerView.setNestedScrollingEnabled(false);
        GuessRecyclerViewAdapter adapter = new GuessRecyclerViewAdapter(mActivity, beanList);
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    protected void setListener() {
        reLoad.setOnClickListener(this);
        newAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int state) {
                // position indexes newBeanList directly, which holds because the adapter shows
                // that same list; state is ignored.
                CommonUtil.jumpToPlayVideo(mActivity, newBeanList.get(position).getTypeName(), newBeanList.get(position).getLoadURL());
            }
        });
        guessAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int state) {
                CommonUtil.jumpToPlayVideo(mActivity, guessBeanList.get(position).getTypeName(), guessBeanList.get(position).getLoadURL());
            }
        });
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every move event during a drag calls searchDisappear; returning false leaves the
                // event to the scroll view so it still scrolls.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    FPFragment.searchDisappear(mActivity);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.reload) {
            getFirstPage();
        }
    }

    /**
     * 先取最新视频，成功后再取猜你喜欢；任一失败显示无网络
     */
    private void getFirstPage() {
        // doOnSubscribe shows the loading panel as the request starts, and it stays visible until
        // getGuess succeeds or showNoNet hides it.
        BaseLoader.observe(RetrofitManager.builder().getFirstPageInfo())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        reLoading.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(new Subscriber<FpFpModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getFirstPageInfo", "error==" + e);
                        showNoNet();
                    }

                    @Override
                    public void onNext(FpFpModel fpFpModel) {
                        newBeanList.clear();
                        newBeanList.addAll(fpFpModel.getNewVideo());
                        newAdapter.setListDataChanged(newBeanList);
                        // Chained here so the guess request starts only after the newest list
                        // arrives; a failure at the first step never reaches getGuess.
                        getGuess();
                    }
                });
    }

    private void getGuess() {
        BaseLoader.observe(RetrofitManager.builder().getFirstPageGuess())
                .subscribe(new Subscriber<FpFpGuessModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getFirstPageGuess", "error==" + e);
                        showNoNet();
                    }

                    @Override
                    public void onNext(FpFpGuessModel fpFpGuessModel) {
                        guessBeanList.clear();
                        guessBeanList.addAll(fpFpGuessModel.getHotPlay());
                        guessAdapter.setListDataChanged(guessBeanList);
                        // Only this success path hides the loading panel and shows the content, so
                        // newest succeeding and guess failing still ends on the no-net panel.
                        reLoading.setVisibility(View.GONE);
                        noNet.setVisibility(View.GONE);
                        scroll.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Shared by both failures; it leaves the list contents alone, and a later reload clears and
     * replaces them.
     */
    private void showNoNet() {
        reLoading.setVisibility(View.GONE);
        scroll.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
    }
}
