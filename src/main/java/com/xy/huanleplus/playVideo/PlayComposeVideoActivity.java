/*
 * Plays a local video named and located by the launching Intent. BaseActivity's hook order matters
 * here: getIntentData fills videoName and videoPath before initViews sets the title and initData
 * starts playback. Back presses go first to JZVideoPlayer, and all videos are released whenever
 * the activity pauses.
 */
package com.xy.huanleplus.playVideo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * 播放本地合成的视频
 */
public class PlayComposeVideoActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private JZVideoPlayerStandard videoPlayer;

    private String videoName;
    private String videoPath;

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_play_compose);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        videoName = intent.getStringExtra("videoName");
        videoPath = intent.getStringExtra("videoPath");
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        title.setText(videoName);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.compose_player);
    }

    @Override
    protected void initData() {
        // The path is the source and the name the player's own title; SCREEN_WINDOW_NORMAL starts
        // it embedded in the layout, not full screen.
        videoPlayer.setUp(videoPath, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, videoName);
        videoPlayer.startVideo();
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the press itself, for example to leave full
        // screen; only otherwise does the activity handle it.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the activity is paused, not only when it
        // finishes.
        JZVideoPlayer.releaseAllVideos();
    }
}
