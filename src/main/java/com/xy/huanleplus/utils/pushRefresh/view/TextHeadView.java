/*
 * Shows the pull-down header as one centred gray TextView whose text follows the refresh gesture.
 * It shows the pull-down prompt when idle, beginning and finishing, the release prompt once the
 * drag reaches the threshold, and the refreshing text while refreshing runs.
 */
package com.xy.huanleplus.utils.pushRefresh.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xy.huanleplus.R;

/**
 * 下拉刷新的头部：一行文字
 */
public class TextHeadView implements HeadView {
    private TextView textView;

    public TextHeadView(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
        textView.setText(R.string.ptr_pull_down);
    }

    @Override
    public View getView() {
        return textView;
    }

    @Override
    public void normal() {
        textView.setText(R.string.ptr_pull_down);
    }

    @Override
    public void begin() {
        textView.setText(R.string.ptr_pull_down);
    }

    @Override
    public void progress(float progress, float all) {
        // The comparison includes equality: with all at 80, a progress of 80 already shows the
        // release prompt, while 79.5 keeps the pull-down prompt.
        textView.setText(progress >= all ? R.string.ptr_release_refresh : R.string.ptr_pull_down);
    }

    @Override
    public void finishing(float progress, float all) {
        textView.setText(R.string.ptr_pull_down);
    }

    @Override
    public void loading() {
        textView.setText(R.string.ptr_refreshing);
    }
}
