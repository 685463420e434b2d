/*
 * Shows one tab's paged list of video entries and loads pages from the server. setUrl and setType
 * must be called before the fragment starts: initData builds the request URL once from the number,
 * and the item click reads the type. initViews sets up the list and calls onResume1 for the first
 * page; pull-to-refresh starts again from the first page, and load-more requests the next page
 * until totalNum is reached. Every request goes through getVideoInfo, which appends results to the
 * shared listBean and switches the loading, no-network and end-of-list views; scrolls and
 * refreshes also close the parent's search box.
 */
package com.xy.huanleplus.tabFirstpage;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseFragment;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabFirstpage.adapter.FpOthersRecyclerViewAdapter;
import com.xy.huanleplus.tabFirstpage.model.FpOtherModel;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.DataConstants;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;
import com.xy.huanleplus.utils.net.PublicParam;
import com.xy.huanleplus.utils.pushRefresh.BaseRefreshListener;
import com.xy.huanleplus.utils.pushRefresh.PullToRefreshLayout;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action0;

public class FPOthersFragment extends BaseFragment{

    private LinearLayout reLoading;
    private LinearLayout reLoad;
    private LinearLayout no_more;
    private ImageView no_result;
    private RelativeLayout noNet;

    private RecyclerView recyclerView1;
    private FpOthersRecyclerViewAdapter fpOthersRecyclerViewAdapter1;

    /**
     * Holds every loaded page in order; the adapter shows it, and click positions index into it.
     */
    private List<FpOtherModel.VideoListTypeBean> listBean = new ArrayList<>();
    private  String url ;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * totalNum is the page count from the latest server response and is what loadMore checks
     * against.
     */
    private int totalVideoNum,noLastTotalVideoNum = 0,totalNum;
    private NestedScrollView scroll;
    private String type;
    /**
     * num is the request number given by setUrl; pageNum is the last requested page, starting at
     * DataConstants.PAGENUM.
     */
    private int num,pageNum = DataConstants.PAGENUM;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_firstpage_others;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initData() {
        // Built only once from num, so the page at tab index 3 requests FP_Other_URL followed by 3
        // for as long as it lives.
        url = InterfaceConstants.CONNET_URL + InterfaceConstants.FP_Other_URL + num;

    }

    @Override
    protected void initViews() {
        noNet = (RelativeLayout) mRootView.findViewById(R.id.no_net);
        reLoad = (LinearLayout) mRootView.findViewById(R.id.reload);
        reLoading = (LinearLayout) mRootView.findViewById(R.id.reloading);
        pullToRefreshLayout = (PullToRefreshLayout) mRootView.findViewById(R.id.pullRefresh);
        no_more = (LinearLayout) mRootView.findViewById(R.id.no_more);
        no_result = (ImageView) mRootView.findViewById(R.id.no_result);
        scroll = (NestedScrollView) mRootView.findViewById(R.id.scroll);

        recyclerView1 = (RecyclerView) mRootView.findViewById(R.id.recyclerView5);
        recyclerView1.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView1.addItemDecoration(new GridSpacingItemDecoration(1,20, true));
        // The adapter gets the listBean list, which later requests keep filling.
        fpOthersRecyclerViewAdapter1 = new FpOthersRecyclerViewAdapter(mActivity,listBean);
        onResume1();


    }

    @Override
    protected void setListener() {
        // Reload runs the same full first-page load as initViews.
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResume1();

            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                FPFragment.searchDisappear(mActivity);
                PublicParam param = new PublicParam();

                    // Resetting the page and clearing the list before the request makes the
                    // response replace the list instead of adding to it.
                    pageNum = DataConstants.PAGENUM;
                    param.setPageNum(pageNum);
                    param.setPageSize(DataConstants.PAGESIZE);
                    listBean.clear();
                    getVideoInfo(url,param);

            }

            @Override
            public void loadMore() {
                FPFragment.searchDisappear(mActivity);

                Log.e("totalNum====","" + totalNum);
                // With totalNum 3 and pageNum 2, the check fails, pageNum becomes 3 and page 3 is
                // requested; onNext then sees page 3 equals totalNum and turns load-more off.
                if (pageNum > totalNum) {
                    pullToRefreshLayout.finishLoadMore();
                } else {
                    pageNum++;
                    PublicParam param = new PublicParam();
                    param.setPageNum(pageNum);
                    param.setPageSize(DataConstants.PAGESIZE);
                    getVideoInfo(url,param);
                }
            }
        });
        // Dragging the list closes the parent's search box; returning false keeps the scroll
        // working.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    FPFragment.searchDisappear(mActivity);
                }

                return false;
            }
        });
    }

    /**
     * Starts over: clears the list, resets the page counter, attaches the click handler and
     * adapter, then requests the first page.
     */
    public void onResume1() {
        listBean.clear();
        pageNum = DataConstants.PAGENUM;
        fpOthersRecyclerViewAdapter1.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int state) {
                String videoName = listBean.get(position).getTypeName();
                String loadUrl = listBean.get(position).getLoadURL();
                // Opens the tapped entry's name and load URL; the last argument is true only on
                // the tab6 page, and type must already be set by setType.
                CommonUtil.jumpToPlayVideo(mActivity,videoName,loadUrl, type.equals(getResString(R.string.tab6)));

            }
        });
        recyclerView1.setAdapter(fpOthersRecyclerViewAdapter1);

        PublicParam param = new PublicParam();
        param.setPageSize(DataConstants.PAGESIZE);
        param.setPageNum(DataConstants.PAGENUM);
        getVideoInfo(url,param);
        Log.e("Param====",param.toString());
    }

    public void setUrl(int num){
        this.num = num;
    }
    public void setType(String type){
        this.type = type;
        Log.e("type","type==="+type);
    }
    /**
     * Shows the loading view as soon as the request is subscribed; the same callbacks serve the
     * first load, refresh and load-more.
     */
    private void getVideoInfo(String url, PublicParam param){
        BaseLoader.observe(RetrofitManager.builder(url).getOtherVideo(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        reLoading.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(new Subscriber<FpOtherModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getOtherPage","error=="+e);
                        // On failure the list is hidden behind the no-network view, and both
                        // refresh and load-more indicators are stopped.
                        reLoading.setVisibility(View.GONE);
                        recyclerView1.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(FpOtherModel fpOtherModel) {
                        Log.e("getOtherPage",""+fpOtherModel.toString());
                        // New entries are appended, so refresh and onResume1 must clear the list
                        // first to avoid duplicates.
                        listBean.addAll(fpOtherModel.getVideoListType());
                        fpOthersRecyclerViewAdapter1.setListDataChanged(listBean);
                        totalNum = fpOtherModel.getTotalPageNums();

                        // The requested page number is compared with the server's page count: with
                        // totalNum 1, page 1 turns load-more off and shows the end-of-list view.
                        if (param.getPageNum() == totalNum){
                            pullToRefreshLayout.setCanLoadMore(false);
                            no_more.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                        }else{
                            pullToRefreshLayout.setCanLoadMore(true);
                            no_more.setVisibility(View.GONE);
                            no_result.setVisibility(View.GONE);
                        }

                        // Both indicators are stopped because the response may answer either a
                        // refresh or a load-more.
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                        totalNum = fpOtherModel.getTotalPageNums();
                        Log.e("totalNum====","" + totalNum);
                        reLoading.setVisibility(View.GONE);
                        recyclerView1.setVisibility(View.VISIBLE);
                        noNet.setVisibility(View.GONE);
                    }
                });
    }

}
