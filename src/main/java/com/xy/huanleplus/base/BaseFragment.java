/*
 * Template for fragments hosted by a BaseActivity: onAttach keeps the host, and onCreateView
 * inflates getLayoutId into mRootView before running the hooks. Unlike BaseActivity, initData runs
 * before initViews, so work that needs views belongs in initViews.
 */
package com.xy.huanleplus.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment 基类：onCreateView 中加载 getLayoutId，再依次调用 getIntentData、initData、initViews、setListener
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not extend BaseActivity.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        getIntentData();
        initData();
        initViews();
        setListener();
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void getIntentData();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void setListener();

    public void showShortToast(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    public String getResString(int id) {
        return mActivity.getResString(id);
    }
}
