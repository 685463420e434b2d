/*
 * Shows the pull-up footer as one centred gray TextView whose text follows the load gesture. It
 * shows the pull-up prompt when idle, beginning and finishing, the release prompt once the drag
 * reaches the threshold, and the loading text while loading runs.
 */
package com.xy.huanleplus.utils.pushRefresh.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xy.huanleplus.R;

/**
 * 上拉加载的底部：一行文字
 */
public class TextFooterView implements FooterView {
    private TextView textView;

    public TextFooterView(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
        textView.setText(R.string.ptr_pull_up);
    }

    @Override
    public View getView() {
        return textView;
    }

    @Override
    public void normal() {
        textView.setText(R.string.ptr_pull_up);
    }

    @Override
    public void begin() {
        textView.setText(R.string.ptr_pull_up);
    }

    @Override
    public void progress(float progress, float all) {
        // Reaching the threshold is enough: with all at 100, a progress of 100 or 120 shows the
        // release prompt, while 99 keeps the pull-up prompt.
        textView.setText(progress >= all ? R.string.ptr_release_load : R.string.ptr_pull_up);
    }

    @Override
    public void finishing(float progress, float all) {
        textView.setText(R.string.ptr_pull_up);
    }

    @Override
    public void loading() {
        textView.setText(R.string.ptr_loading);
    }
}
