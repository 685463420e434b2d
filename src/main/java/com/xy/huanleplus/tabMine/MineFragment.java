/*
 * Builds the Mine tab: a header that shows the user's nickname or a login prompt, and a seven-row
 * menu whose row position decides which screen or dialog opens. The header text comes from the
 * shared-preference values loginState, nickName and mobile. It is refreshed when the views are
 * built, on onResume and when the tab becomes visible. Tapping the header opens the profile when
 * logged in and the login screen otherwise. Rows 1 to 3 share one activity and pass their position
 * as the "item" extra.
 */
package com.xy.huanleplus.tabMine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseFragment;
import com.xy.huanleplus.login.LogActivity;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.order.OrderActivity;
import com.xy.huanleplus.tabMine.adapter.MineRecyclerAdapter;
import com.xy.huanleplus.tabMine.function.ToolFunction;
import com.xy.huanleplus.tabMine.model.MineItemModel;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * ------------- Description -------------
 * 我的模块
 * --------------- END ---------------
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout head;
    private TextView headName;
    private RecyclerView recyclerView;
    private MineRecyclerAdapter mineRecyclerAdapter;
    /**
     * This list instance is handed to MineRecyclerAdapter in initViews.
     */
    private List<MineItemModel> itemList = new ArrayList<>();

    public MineFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initData() {
        // 行的顺序即点击时的 position
        itemList.clear();
        // The clear above keeps the list at exactly seven rows if initData runs again on the same
        // fragment.
        itemList.add(new MineItemModel(getResString(R.string.mine_myInfo), R.mipmap.mine_info, false));
        itemList.add(new MineItemModel(getResString(R.string.mine_history), R.mipmap.mine_history, false));
        itemList.add(new MineItemModel(getResString(R.string.mine_collect), R.mipmap.mine_collect, false));
        itemList.add(new MineItemModel(getResString(R.string.mine_video), R.mipmap.mine_video, false));
        itemList.add(new MineItemModel(getResString(R.string.mine_order), R.mipmap.mine_order, false));
        // Only the customer-service row is flagged true.
        itemList.add(new MineItemModel(getResString(R.string.mine_call), R.mipmap.mine_call, true));
        itemList.add(new MineItemModel(getResString(R.string.mine_logout), R.mipmap.mine_logout, false));
    }

    @Override
    protected void initViews() {
        head = (LinearLayout) mRootView.findViewById(R.id.mine_head);
        headName = (TextView) mRootView.findViewById(R.id.mine_head_name);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView_mine);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 2, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mineRecyclerAdapter = new MineRecyclerAdapter(mActivity, itemList);
        recyclerView.setAdapter(mineRecyclerAdapter);
        // Called after headName is found, since refreshHead writes to it.
        refreshHead();
    }

    @Override
    protected void setListener() {
        head.setOnClickListener(this);
        mineRecyclerAdapter.setRecyclerViewAdapterListener(new MineRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int tag) {
                Intent intent;
                // The case numbers must follow the row order built in initData; moving a row there
                // without updating these numbers opens the wrong screen.
                switch (position) {
                    case 0:
                        intent = new Intent(mActivity, MyInfoActivity.class);
                        mActivity.startActivity(intent);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // 1 历史记录, 2 我的收藏, 3 我的视频
                        intent = new Intent(mActivity, MyCollect_and_MyHis_Activity.class);
                        // The receiving activity gets 1, 2 or 3; CommonUtil.jumpToMyHis passes 1
                        // the same way to open the history list directly.
                        intent.putExtra("item", position);
                        mActivity.startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(mActivity, OrderActivity.class);
                        mActivity.startActivity(intent);
                        break;
                    case 5:
                        ToolFunction.showCallDialog(mActivity);
                        break;
                    case 6:
                        ToolFunction.showLogoutDialog(mActivity);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 登录或退出登录后回到本页时刷新头部
        refreshHead();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before initViews has found headName, so the null check
        // skips the refresh until the views exist.
        if (isVisibleToUser && headName != null) {
            refreshHead();
        }
    }

    private boolean isLogin() {
        // The single login test, used by both the header text and the header click.
        return (boolean) MyApplication.readSharePreferences("loginState");
    }

    private void refreshHead() {
        if (isLogin()) {
            String nickName = (String) MyApplication.readSharePreferences("nickName");
            // Example: with loginState true and an empty or missing nickName, the stored mobile
            // number is shown instead; a non-empty nickName is shown as is.
            if (nickName == null || "".equals(nickName)) {
                nickName = (String) MyApplication.readSharePreferences("mobile");
            }
            headName.setText(nickName);
        } else {
            headName.setText(getResString(R.string.mine_login_prompt));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_head:
                Intent intent;
                if (isLogin()) {
                    intent = new Intent(mActivity, MyInfoActivity.class);
                } else {
                    intent = new Intent(mActivity, LogActivity.class);
                }
                mActivity.startActivity(intent);
                break;
        }
    }
}
