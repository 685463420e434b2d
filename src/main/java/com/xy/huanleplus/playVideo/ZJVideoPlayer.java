/*
 * Video player that stretches its thumbnail to fill the view and, when playback completes, calls a
 * static PlayVideoActivity method chosen by whether the player is in normal or fullscreen mode.
 */
package com.xy.huanleplus.playVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 播放完成时按当前是否全屏通知 PlayVideoActivity
 */

public class ZJVideoPlayer extends JZVideoPlayerStandard {

    public ZJVideoPlayer(Context context) {
        super(context);
        // FIT_XY stretches the thumbnail to the view's bounds and ignores the aspect ratio; both
        // constructors set it.
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public ZJVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();


    }

    @Override
    public void changeUiToComplete() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
                Log.e("notfull", "fff");
                PlayVideoActivity.play_normal();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                Log.e("full", "fff");
                PlayVideoActivity.play_fullScreen();
                break;
        }
    }
}
