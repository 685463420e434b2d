/*
 * Shows a single-column RecyclerView of sections loaded from the network, under a header that
 * shows the app name and a history button and hides its search button. initViews finds the views,
 * builds the adapter over the shared videoTypeBeanList and starts the first load through
 * onResume1. getChoiceVideo switches the loading, list and no-network views as the request starts,
 * fails or delivers data. The reload view repeats the load, and tapping an item opens playback
 * with the name and URL found at that section and position.
 */
package com.xy.huanleplus.tabChoice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseFragment;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabChoice.adapter.CFRecyclerViewAdapter;
import com.xy.huanleplus.tabChoice.model.ChoiceModel;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * ------------- Description -------------
 * 精选模块
 * --------------- END ---------------
 */
public class ChoiceFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout noNet;
    private LinearLayout reLoading, reLoad;
    /**
     * The adapter was given this same list instance. It is refilled in place so the adapter keeps
     * seeing current data.
     */
    private List<ChoiceModel.VideoTypeBean> videoTypeBeanList = new ArrayList<>();
    private CFRecyclerViewAdapter cfRecyclerViewAdapter;

    private ImageView searchBt, historyBt;
    private TextView title;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initViews() {
        //头部标签
        searchBt = (ImageView) mRootView.findViewById(R.id.right2);
        searchBt.setVisibility(View.GONE);
        historyBt = (ImageView) mRootView.findViewById(R.id.right1);
        title = (TextView) mRootView.findViewById(R.id.title);
        title.setText(getActivity().getResources().getString(R.string.app_name));

        noNet = (RelativeLayout) mRootView.findViewById(R.id.no_net);
        reLoad = (LinearLayout) mRootView.findViewById(R.id.reload);
        reLoading = (LinearLayout) mRootView.findViewById(R.id.reloading);
        //精选列表
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView_choice);
        //添加分割线
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 10, false));
        // The adapter is created here, so setListener must run after initViews; otherwise it
        // dereferences a null adapter and a null historyBt.
        cfRecyclerViewAdapter = new CFRecyclerViewAdapter(mActivity, this, videoTypeBeanList);
        // Starts the first request as soon as the views exist.
        onResume1();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        historyBt.setOnClickListener(this);
        reLoad.setOnClickListener(this);
        cfRecyclerViewAdapter.setRecyclerViewAdapterListener(new CFRecyclerViewAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int section, int position) {
                // section indexes videoTypeBeanList and position indexes that section's choice
                // list. Both are looked up at click time, so they reflect the most recent onNext
                // refill.
                String videoName=videoTypeBeanList.get(section).getChoice().get(position).getTypeName();
                String loadURL=videoTypeBeanList.get(section).getChoice().get(position).getLoadURL();
                CommonUtil.jumpToPlayVideo(mActivity,videoName,loadURL);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                onResume1();
                break;
            case R.id.right1:
                CommonUtil.jumpToMyHis(mActivity);
                break;
            default:
                break;
        }

    }

    /**
     * Each call starts a new request and reattaches the same adapter with a new
     * LinearLayoutManager, so every reload replaces the layout manager.
     */
    public void onResume1() {
        getChoiceVideo();
        recyclerView.setAdapter(cfRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

    }

    private void getChoiceVideo() {
        BaseLoader.observe(RetrofitManager.builder().getChoiceVideo()).
                doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        reLoading.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(new Subscriber<ChoiceModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getFirstPage", "error==" + e);
                        Log.e("getFirstPageInfo", "==end==");
                        reLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ChoiceModel choiceModel) {
                        Log.e("getFirstPage", "" + choiceModel.toString());
                        // Clearing and then adding keeps the same list object that the adapter
                        // holds, so old sections are replaced rather than appended to. addAll
                        // requires getVideoType to return a non-null list.
                        videoTypeBeanList.clear();
                        videoTypeBeanList.addAll(choiceModel.getVideoType());
                        // Tells the adapter to redraw from the refilled list.
                        cfRecyclerViewAdapter.setListDataChanged(videoTypeBeanList);
                        reLoading.setVisibility(View.GONE);
                        // Makes the list visible again in case an earlier onError hid it.
                        recyclerView.setVisibility(View.VISIBLE);
                        noNet.setVisibility(View.GONE);
                    }
                });
    }


}
