/*
 * Shows the paged search results for the name passed in the "typeName" extra as a list. It loads
 * page 1 on start and further pages on pull-up. Every load goes through search(page), which posts
 * the name, page and page size. On success it either replaces or extends listBean, then updates
 * pageNum, totalNum and the load-more switch. Refresh and the reload button restart at page 1,
 * while loadMore asks for pageNum + 1 only while pageNum is below totalNum. listBean is the single
 * list that both the adapter and the row click handler read from.
 */
package com.xy.huanleplus.tabFirstpage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabFirstpage.adapter.FpOthersRecyclerViewAdapter;
import com.xy.huanleplus.tabFirstpage.model.FpOtherModel;
import com.xy.huanleplus.tabFirstpage.model.FpSearchModel;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.DataConstants;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;
import com.xy.huanleplus.utils.net.PublicParam;
import com.xy.huanleplus.utils.pushRefresh.BaseRefreshListener;
import com.xy.huanleplus.utils.pushRefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * 搜索结果：按 "typeName" 搜索视频名（pageSearchVideo）
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Search key from the starting Intent; it is both the title text and the typeName sent with
     * every request.
     */
    private String typeName;

    private ImageView left;
    private TextView title, noResult;
    private RelativeLayout noNet;
    private LinearLayout reLoading, reLoad, no_more;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * pageNum is the last page shown, totalNum the page count from the latest response.
     */
    private int pageNum = DataConstants.PAGENUM, totalNum;
    private RecyclerView recyclerView;
    private FpOthersRecyclerViewAdapter adapter;
    /**
     * Handed to the adapter, and read by position in the row click handler to find the clicked
     * video.
     */
    private List<FpOtherModel.VideoListTypeBean> listBean = new ArrayList<>();

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void getIntentData() {
        typeName = getIntent().getStringExtra("typeName");
    }

    @Override
    protected void initViews() {
        left = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        title.setText(typeName);

        noNet = (RelativeLayout) findViewById(R.id.no_net);
        reLoad = (LinearLayout) findViewById(R.id.reload);
        reLoading = (LinearLayout) findViewById(R.id.reloading);
        noResult = (TextView) findViewById(R.id.search_no_result);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefresh);
        no_more = (LinearLayout) findViewById(R.id.no_more);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 20, true));
        adapter = new FpOthersRecyclerViewAdapter(mActivity, listBean);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        search(DataConstants.PAGENUM);
    }

    @Override
    protected void setListener() {
        left.setOnClickListener(this);
        reLoad.setOnClickListener(this);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                search(DataConstants.PAGENUM);
            }

            @Override
            public void loadMore() {
                // No request is sent past the last known page.
                if (pageNum >= totalNum) {
                    pullToRefreshLayout.finishLoadMore();
                } else {
                    // Example: with totalNum 3, pageNum 2 leads here to page 3, while pageNum 3
                    // took the branch above. Before the first response totalNum is 0, so the
                    // branch above is always taken.
                    search(pageNum + 1);
                }
            }
        });
        adapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int state) {
                // The three-argument jumpToPlayVideo starts playback at part 0 and time "0", and
                // the item's typeName becomes the video name.
                CommonUtil.jumpToPlayVideo(mActivity, listBean.get(position).getTypeName(), listBean.get(position).getLoadURL());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.reload:
                // Retries from page 1, so after an error the list is rebuilt rather than
                // continued.
                search(DataConstants.PAGENUM);
                break;
            default:
                break;
        }
    }

    /**
     * Page 1 replaces the list, a later page is added to it.
     */
    private void search(final int page) {
        PublicParam param = new PublicParam();
        param.setTypeName(typeName);
        param.setPageNum(page);
        param.setPageSize(DataConstants.PAGESIZE);
        // doOnSubscribe shows the loading view as the request is subscribed; both onNext and
        // onError hide it again.
        BaseLoader.observe(RetrofitManager.builder().postSearch(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        reLoading.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(new Subscriber<FpSearchModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including a failed later page, hides the list and shows the
                        // no-network view; pageNum and totalNum keep their previous values.
                        Log.e("search", "error==" + e);
                        reLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noResult.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);
                        // Both finish calls run because the request may have come from either a
                        // refresh or a load-more.
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(FpSearchModel fpSearchModel) {
                        Log.e("search", "" + fpSearchModel.toString());
                        // A page equal to PAGENUM (1) marks a fresh search, so earlier rows are
                        // dropped before the new ones are added.
                        if (page == DataConstants.PAGENUM) {
                            listBean.clear();
                        }
                        listBean.addAll(fpSearchModel.getVideoListType());
                        adapter.setListDataChanged(listBean);
                        // pageNum only advances after a successful response, so a failed load-more
                        // asks for the same page next time.
                        pageNum = page;
                        totalNum = fpSearchModel.getTotalPageNums();
                        // The last page switches loading more off and shows "no more".
                        if (page == totalNum) {
                            // Example: totalNum 3 and page 3 turn load-more off. With zero results
                            // totalNum is 0 and page 1 differs from it, so load-more stays on and
                            // the guard in loadMore stops any request.
                            pullToRefreshLayout.setCanLoadMore(false);
                            no_more.setVisibility(View.VISIBLE);
                        } else {
                            pullToRefreshLayout.setCanLoadMore(true);
                            no_more.setVisibility(View.GONE);
                        }
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                        reLoading.setVisibility(View.GONE);
                        noNet.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The empty-result text depends on the whole accumulated list, not on this
                        // page alone.
                        noResult.setVisibility(listBean.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
