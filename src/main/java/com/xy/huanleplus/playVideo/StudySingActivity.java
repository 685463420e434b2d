/*
 * Runs a line-by-line singing practice screen: it downloads a lesson's original video, a
 * background video and a thumbnail, plays the original with ijkplayer, and lets the user loop,
 * record, replay or compose the lyric lines into a new video. The per-line start times and
 * durations built in initData drive all of it. A tap on a row pauses playback, sets itemPosition
 * and the mode flags, and seeks; the seek-complete callback then submits a PlayerThread, whose
 * message the main-thread handler keeps re-posting until the line's end time or handlerStop.
 * Composition runs on its own thread, cutting the background track per line and mixing in any
 * recordings, and reports back through composeToast or the VideoEdit result callback.
 */
package com.xy.huanleplus.playVideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.playVideo.adapter.StudyLyricRecyclerViewAdapter;
import com.xy.huanleplus.playVideo.model.VideoModel;
import com.xy.huanleplus.tabMine.model.RequestResultModel;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.DataConstants;
import com.xy.huanleplus.utils.FileEdit;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;
import com.xy.huanleplus.utils.downfile.SaveMp4FromUrlByFileDownLoader;
import com.xy.huanleplus.utils.ijkplayer.IjkVideoView;
import com.xy.huanleplus.utils.mediaEdit.AudioEdit1;
import com.xy.huanleplus.utils.mediaEdit.VideoEdit;
import com.xy.huanleplus.utils.net.PublicParam;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.functions.Action0;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 描述：歌词显示界面
 */
public class StudySingActivity extends BaseActivity implements View.OnClickListener, AudioEdit1.AudioResult, VideoEdit.VideoResult {
    //标题
    private TextView title;
    //返回键和收藏键
    private ImageView back, imageView;
    //歌词区域部分控件
    private LinearLayout studyPart, reLoad, reLoading, composing;
    /**
     * Shown when any of the three downloads fails; its text tells the user to go back and retry.
     */
    private RelativeLayout noNet;
    private TextView no_net_text, composing_text, loading_text;

    /**
     * One row per lyric line; the adapter reports row taps with a state that selects loop, record,
     * replay or compose.
     */
    private RecyclerView lyricRecyclerView;
    private StudyLyricRecyclerViewAdapter studyLyricRecyclerViewAdapter;

    //子线程
    private ThreadPoolExecutor poolExecutor;

    //从上一个页面传过来的box
    private VideoModel studyModel;

    //视频播放器
    private IjkVideoView ijkVideoView;

    //控制播放线程的标记，决定是否跳出线程循环，默认为false，当为true跳出
    boolean handlerStop = false;
    //歌词开始时刻数组，用户合成时间分割视频和录音音频
    private int[] startTime;
    //每句歌词的持续时间，用于音频解码
    private int[] durationTime;
    /**
     * Index of the lyric row last tapped; onSeekComplete reads it to pick the range
     * startTime[itemPosition] to startTime[itemPosition + 1] for the next playback loop.
     */
    private int itemPosition = 0;
    /**
     * Last playback position read by the handler, in the same time units as the lyric start times
     * it is compared against.
     */
    private int currentPosition;
    StudyLyricRecyclerViewAdapter.MyViewHolder viewHolder;

    /**
     * True when the item is currently collected; decides whether the right-hand icon removes or
     * adds the collection.
     */
    private boolean isCollect;

    /**
     * Mode of the last tap, copied into the PlayerThread that onSeekComplete starts: isRecycle
     * repeats the line, isRecording stops the recorder at the line's end.
     */
    private boolean isRecycle;
    private boolean isRecording;


    /**
     * Created when the activity is constructed, so it is bound to the main looper; all player
     * checks and seeks happen here, while PlayerThread only posts the first message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries startTime, endTime, position, isRecycle and isRecording in its
            // Bundle, and the branches below choose between stop, loop, finish and keep polling.
            super.handleMessage(msg);
            //拿当前播放点去和结束时间比较

            currentPosition = ijkVideoView.getCurrentPosition();

            // handlerStop is set by every row tap and by onPause; the loop pauses the player and
            // drops all pending messages, so no further re-post happens.
            if (handlerStop) {
                //判断是否暂停时关闭录音
                if (msg.getData().getBoolean("isRecording")) {
                    StudySingFunction.stopRecord(StudySingActivity.this);
                }
                ijkVideoView.pause();
                handler.removeCallbacksAndMessages(null);
            } else {
                //超过结束时间就停止
                if (currentPosition >= msg.getData().getInt("endTime")) {
                    // Loop mode: seeking back to the line start fires onSeekComplete, which
                    // restarts the player and submits a new PlayerThread, so the same line repeats
                    // until a tap or onPause stops it.
                    if (msg.getData().getBoolean("isRecycle")) {
                        ijkVideoView.pause();
                        isRecycle = true;
                        isRecording = false;
                        ijkVideoView.seekTo(msg.getData().getInt("startTime"));
                    } else {
                        // Record or replay mode ends after one pass; the recorder is stopped here
                        // so the recording covers exactly the line's span.
                        if (msg.getData().getBoolean("isRecording")) {
                            StudySingFunction.stopRecord(StudySingActivity.this);
                            isRecording = false;
                        }
                        ijkVideoView.pause();
                        handler.removeCallbacksAndMessages(null);
                    }
                } else {
                    // The progress bar is only moved while recording a line, never while looping
                    // it.
                    if (!msg.getData().getBoolean("isRecycle")) {
                        if (msg.getData().getBoolean("isRecording")) {
                            //录制时设置进度条
                            studyLyricRecyclerViewAdapter.setProgressBar(msg.getData().getInt("position"), ijkVideoView.getCurrentPosition() - msg.getData().getInt("startTime") + 15);
                        }
                    }
                    //重新发送消息，继续下一轮检查
                    Message msg1 = handler.obtainMessage();
                    // Reuses the same Bundle and posts with no delay, so the end check runs again
                    // each time the main looper reaches this message.
                    msg1.setData(msg.getData());
                    msg1.sendToTarget();
                }
            }
        }
    };
    /**
     * Set while compose runs on its background thread; onBackPressed refuses to leave while it is
     * true.
     */
    private boolean isComposing = false;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_study_sing);
    }

    @Override
    protected void getIntentData() {
        studyModel = getIntent().getParcelableExtra("studyModel");
        Log.e("studyModel===", "" + studyModel);
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.left);

        title = (TextView) findViewById(R.id.title);
        // studyModel comes from getIntentData, which runs first; a missing extra makes these
        // getters fail.
        title.setText(studyModel.getVideoName());

        imageView = (ImageView) findViewById(R.id.right);
        // A collection flag of "0" means the item is already collected, matching the "0" success
        // result used by addCollect and deleteCollect.
        if (studyModel.getIsCollection().equals("0")) {
            isCollect = true;
            imageView.setImageResource(R.mipmap.collect_yes);
        } else {
            isCollect = false;
            imageView.setImageResource(R.mipmap.collect_no);
        }
        imageView.setVisibility(View.VISIBLE);

        // The native player libraries must be loaded before the IjkVideoView found below is used.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        ijkVideoView = (IjkVideoView) findViewById(R.id.ijkVideoView);
        lyricRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_study);
        lyricRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 20, true));
        lyricRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        //初始化适配器，装入歌词信息
        studyLyricRecyclerViewAdapter = new StudyLyricRecyclerViewAdapter(this, studyModel.getVideoList().get(0).getLrcJSON(), studyModel.getVideoList().get(0).getTotalTimelong(), lyricRecyclerView);
        // The adapter takes the first video's lyric list and total length; initData reads the same
        // list, so both index rows the same way.
        lyricRecyclerView.setAdapter(studyLyricRecyclerViewAdapter);

        studyPart = (LinearLayout) findViewById(R.id.studyPart);

        noNet = (RelativeLayout) findViewById(R.id.no_net);
        noNet.setBackgroundColor(getResColor(R.color.alpha30));
        no_net_text = (TextView) findViewById(R.id.no_net_text);
        // The text reads "video failed to load, please go back and retry".
        no_net_text.setText("视频加载失败，请返回重试");
        reLoad = (LinearLayout) findViewById(R.id.reload);
        reLoading = (LinearLayout) findViewById(R.id.reloading);
        reLoading.setBackgroundColor(getResColor(R.color.alpha30));
        loading_text = (TextView) reLoading.findViewById(R.id.loading_text);

        composing = (LinearLayout) findViewById(R.id.composing);
        composing_text = (TextView) composing.findViewById(R.id.loading_text);
        composing.setBackgroundColor(getResColor(R.color.alpha30));
        composing_text.setText("正在合成中，请耐心等待");


        // The loading overlay stays visible, showing download percentages, until downloadResult
        // hides it.
        reLoading.setVisibility(View.VISIBLE);


    }

    @Override
    protected void initData() {
        // startTime holds one entry per lyric line plus the total length as a final end marker, so
        // startTime[i + 1] is always the end of line i; at least one lyric line is needed.
        startTime = new int[studyModel.getVideoList().get(0).getLrcJSON().size() + 1];
        durationTime = new int[studyModel.getVideoList().get(0).getLrcJSON().size()];
        // Line i's duration is the getTimeDiff of line i + 1; the last line has no successor and
        // is handled after the loop.
        for (int i = 0; i < startTime.length - 2; i++) {
            startTime[i] = studyModel.getVideoList().get(0).getLrcJSON().get(i).getLongType();
            durationTime[i] = studyModel.getVideoList().get(0).getLrcJSON().get(i + 1).getTimeDiff();
        }
        // For example with lines starting at 0, 5000 and 9000 and a total of 12000, startTime
        // becomes [0, 5000, 9000, 12000].
        startTime[startTime.length - 2] = studyModel.getVideoList().get(0).getLrcJSON().get(startTime.length - 2).getLongType();
        startTime[startTime.length - 1] = studyModel.getVideoList().get(0).getTotalTimelong();
        // Continuing that example, the last duration is 12000 minus 9000, giving 3000.
        durationTime[durationTime.length - 1] = startTime[startTime.length - 1] - startTime[startTime.length - 2];
        //创建线程池
        poolExecutor = new ThreadPoolExecutor(0, 3, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        // The picture path is made absolute with the server prefix; the two video URLs are passed
        // as they are.
        startDubbing(studyModel.getVideoList().get(0).getUrl(), studyModel.getVideoList().get(0).getBackMusicUrl(), InterfaceConstants.CONNET_URL + studyModel.getVideoList().get(0).getPicUrl(), studyModel.getVideoName());

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);

        imageView.setOnClickListener(this);


        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Log.e("onPrepared====", "onPrepared");
                //开启视频播放，开启主线程，所有音频播放都在线程中
                iMediaPlayer.start();
                poolExecutor.execute(new PlayerThread(startTime[0], startTime[1], 0, true, false));
            }
        });

        //当seekTo之后，注册监听并执行onSeekComplete方法
        ijkVideoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                // Only a stopped player starts a new loop, so a seek completing while already
                // playing does not submit a second PlayerThread.
                if (!iMediaPlayer.isPlaying()) {
                    handlerStop = false;
                    iMediaPlayer.start();
                    Log.e("seekComposePosition==", "" + iMediaPlayer.getCurrentPosition());
                    //启动线程
                    poolExecutor.execute(new PlayerThread(startTime[itemPosition], startTime[itemPosition + 1], itemPosition,isRecycle,isRecording));
                }
            }
        });

        // Every branch below first sets handlerStop, stops the reference-singing playback and
        // pauses the video, so the running loop ends before a new mode starts.
        studyLyricRecyclerViewAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int state) {
                switch (state) {
                    case StudyLyricRecyclerViewAdapter.RECORDING_STATE:
                        // One recording at a time; a second record tap while recording is ignored
                        // with a toast asking to finish the current line.
                        if (isRecording) {
                            showShortToast("请先录完当前歌词");
                            //有录音在进行中，不停止录音
                            break;
                        }
                        //正在录音原始视频播放暂停
                        handlerStop = true;
                        //暂停标准歌声播放
                        StudySingFunction.stopPlay();
                        if (ijkVideoView.isPlaying()) {
                            ijkVideoView.pause();
                        }
                        // itemPosition must be set before the seek, because onSeekComplete reads
                        // it to build the next PlayerThread.
                        itemPosition = position;
                        Log.e("recording=====", "" + position);
                        // Marks the row as having no playable recording until the audio callback
                        // setResult reports success.
                        studyLyricRecyclerViewAdapter.setPlayRecord(position, false);
                        isRecycle = false;
                        isRecording = true;
                        // The RECORDING_STATE and PLAY_RECORD_STATE cases make sure track 1 is not
                        // selected, and the ITEM_STATE case makes sure it is. Replay mode is
                        // therefore the only one that plays with track 1 selected.
                        if (ijkVideoView.getSelectedTrack(2) == 1) {
                            ijkVideoView.deselectTrack(1);
                        }
                        // The seek triggers onSeekComplete, which restarts the player and starts a
                        // loop in record mode ending at the next line's start.
                        ijkVideoView.seekTo(studyModel.getVideoList().get(0).getLrcJSON().get(position).getLongType());


                        //开始录音
                        StudySingFunction.startRecord(position, studyModel.getVideoName());
                        // Recording is started immediately after the seek is requested, not when
                        // the seek completes.
                        break;
                    // Replay mode: the video restarts at the line while the saved recording of
                    // that line is played, and the loop stops once at the line's end.
                    case StudyLyricRecyclerViewAdapter.PLAY_RECORD_STATE:
                        //原始视频播放暂停
                        handlerStop = true;
                        //暂停标准歌声播放
                        StudySingFunction.stopPlay();
                        if (ijkVideoView.isPlaying()) {
                            ijkVideoView.pause();
                        }
                        itemPosition = position;
                        isRecycle = false;
                        isRecording = false;
                        if (ijkVideoView.getSelectedTrack(2) == 1) {
                            ijkVideoView.deselectTrack(1);
                        }
                        ijkVideoView.seekTo(studyModel.getVideoList().get(0).getLrcJSON().get(position).getLongType());
                        // Plays the recording for this row, keyed by position and video name, the
                        // same keys startRecord used.
                        StudySingFunction.startPlay(position, studyModel.getVideoName());
                        break;
                    // Loop mode: the line repeats with the original track selected until another
                    // tap or onPause.
                    case StudyLyricRecyclerViewAdapter.ITEM_STATE:
                        //原始视频播放暂停
                        handlerStop = true;
                        //暂停标准歌声播放
                        StudySingFunction.stopPlay();
                        if (ijkVideoView.isPlaying()) {
                            ijkVideoView.pause();
                        }
                        itemPosition = position;
                        Log.e("item=====", "" + position);
                        if (ijkVideoView.getSelectedTrack(2) != 1) {
                            ijkVideoView.selectTrack(1);
                        }
                        //原始视频播放控制标志
                        isRecycle = true;
                        isRecording = false;
                        // The seek completion restarts playback and starts the repeating loop for
                        // this row.
                        ijkVideoView.seekTo(studyModel.getVideoList().get(0).getLrcJSON().get(position).getLongType());
                        break;
                    // Compose mode stops playback and shows the composing overlay before the work
                    // starts off the main thread.
                    case StudyLyricRecyclerViewAdapter.COMPOSE_STATE:
                        Log.e("compose", "CLICK");
                        handlerStop = true;
                        //暂停标准歌声播放
                        StudySingFunction.stopPlay();
                        if (ijkVideoView.isPlaying()) {
                            ijkVideoView.pause();
                        }
                        itemPosition = position;
                        // The overlay stays up until composeToast or composeSuccess hides it.
                        composing.setVisibility(View.VISIBLE);
                        // isComposing blocks back navigation until composeSuccess or composeToast clears it.
                        isComposing = true;
                        // compose runs file cutting, decoding and mixing, so it runs on a plain
                        // thread and reports to the UI only through runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Passes the n start times, dropping the total length,
                                    // together with all n durations.
                                    // For example, with n = 3 this is [0, 5000, 9000] and three
                                    // durations.
                                    compose(Arrays.copyOfRange(startTime, 0, startTime.length - 1), durationTime, studyModel.getVideoName(), StudySingActivity.this);
                                } catch (RuntimeException e) {
                                    // Any RuntimeException from compose ends here; the toast
                                    // clears the overlay and re-enables back navigation.
                                    Log.e("error", "" + e);
                                    Log.e("error", "" + e);
                                    composeToast("合成失败");
                                }
                            }
                        }).start();

                        break;
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        // Back goes through onBackPressed so the composing guard applies to the title bar button
        // too.
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The request identifies the user by the stored mobile number and the item by the
                // first video's id.
                PublicParam param = new PublicParam();
                param.setMobile((String) MyApplication.readSharePreferences("mobile"));
                param.setVideoTypeId(studyModel.getVideoList().get(0).getId() + "");

                if (isCollect) {
                    deleteCollect(param);
                } else {
                    addCollect(param);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes the running loop pause the video and stop re-posting on its next message.
        handlerStop = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        //停止下载
        FileDownloader fileDownloader = new FileDownloader();
        // Pauses any of the three downloads still running, so leaving the screen halts the
        // transfer.
        fileDownloader.pauseAll();
        //消息任务终止
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        ijkVideoView.stopPlayback();
    }

    @Override
    public void onBackPressed() {
        // While composing, back is blocked with a toast asking the user to wait.
        if (isComposing) {
            showShortToast("正在合成，请等待一会");
        } else {
            super.onBackPressed();
        }
    }


    //收藏功能
    private void addCollect(PublicParam param) {
        Log.e("addCollect", "==start==");
        // Adds the item to the collection; onNext checks the result code, and any transport error
        // shows a network error toast without changing isCollect.
        BaseLoader.observe(RetrofitManager.builder().addMyCollect(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribe(new Subscriber<RequestResultModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showShortToast("网络连接错误");

            }

            @Override
            public void onNext(RequestResultModel requestResultModel) {

                // Result "0" means success; any other code is reported as the collection limit
                // being reached and leaves the icon unchanged.
                if (requestResultModel.getResult().equals("0")) {
                    showShortToast("已收藏");
                    isCollect = true;
                    imageView.setImageResource(R.mipmap.collect_yes);
                } else {
                    showShortToast("收藏已到上限");
                }
            }
        });
    }

    private void deleteCollect(PublicParam param) {
        Log.e("deleteCollect", "==start==");
        // Removes the item from the collection, mirroring addCollect: state and icon change only
        // on result "0".
        BaseLoader.observe(RetrofitManager.builder().deleteMyCollect(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribe(new Subscriber<RequestResultModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showShortToast("网络连接错误");

            }

            @Override
            public void onNext(RequestResultModel requestResultModel) {
                //网络请求返回的数据
                if (requestResultModel.getResult().equals("0")) {
                    // Only on success does the icon switch to not collected, so the next tap adds
                    // the item again.
                    showShortToast("取消收藏");
                    isCollect = false;
                    imageView.setImageResource(R.mipmap.collect_no);
                } else {
                    showShortToast("取消收藏失败");
                }
            }
        });
    }


    private void startDubbing(String videoOrigUrl, String backVideoUrl, String picUrl, String videoName) {
        // Clears the mix, recorder and smallAudio folders so composition starts without recordings
        // or segments from an earlier session.
        String recordFilePath = DataConstants.SDPATH + "/doc/" + videoName + "/";
        Log.e("recordFilePath", recordFilePath);
        FileEdit.deleteOneFile(new File(recordFilePath + "mix"));
        FileEdit.deleteOneFile(new File(recordFilePath + "recorder"));
        FileEdit.deleteOneFile(new File(recordFilePath + "smallAudio"));
        Log.e("删除", "录音");

        final String[] mVideoUrl;
        final String[] mVideoSavePath = new String[3];
        // Clears the outVideo field; compose works with its own local outVideo.
        outVideo = null;
        mVideoUrl = new String[3];
        mVideoUrl[0] = videoOrigUrl;
        mVideoUrl[1] = backVideoUrl;
        mVideoUrl[2] = picUrl;
        // The extension is the text after the last dot; for example "song.mp4" gives "mp4" and a
        // save path ending in LeXueOriginVideo.mp4.
        String[] strArray = videoOrigUrl.split("\\.");
        Log.e("strArray", "" + strArray.length);
        String[] strArray1 = picUrl.split("\\.");
        Log.e("strArray", "" + strArray1.length);
        mVideoSavePath[0] = DataConstants.SDPATH + "/doc/" + videoName + "/LeXueOriginVideo." + strArray[strArray.length - 1];
        // The background video takes the original video's extension, not its own URL's.
        mVideoSavePath[1] = DataConstants.SDPATH + "/doc/" + videoName + "/LeXueBackVideo." + strArray[strArray.length - 1];
        // Entries 0, 1 and 2 of the URL and save-path arrays pair up: original video, background
        // video, thumbnail.
        mVideoSavePath[2] = DataConstants.SDPATH + "/doc/" + videoName + "/LeXuePic." + strArray1[strArray1.length - 1];

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("视频缓存至手机", "启动");
                // The downloader is constructed on a worker thread; progress and completion arrive
                // through the listener built by initListener.
                new SaveMp4FromUrlByFileDownLoader(mVideoUrl, mVideoSavePath, StudySingActivity.this, initListener());
            }
        }).start();
    }

    /**
     * Number of downloads finished so far; progress uses it to label the current file, assuming
     * they finish in array order.
     */
    int flag = 0;

    /**
     * Builds one listener shared by the three downloads; it counts completions and reports the
     * overall result through downloadResult.
     */
    public FileDownloadListener initListener() {
        FileDownloadListener queueTarget = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.e("pending from totalBytes", "" + totalBytes);
                Log.e("pending from soFarBytes", "" + soFarBytes);

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Log.e("connected", "connected");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The label follows flag: 0 the video, 1 the background music video, 2 the
                // thumbnail.
                switch (flag) {
                    case 0:
                        // The multiplication is done in long so large files cannot overflow int;
                        // for example 1,500,000 of 6,000,000 bytes shows 25%.
                        loading_text.setText("视频下载" + soFarBytes * 100L / totalBytes + "%");
                        Log.e("视频下载progress--", "" + soFarBytes * 100L / totalBytes);
                        break;
                    case 1:
                        loading_text.setText("背景音乐视频下载" + soFarBytes * 100L / totalBytes + "%");
                        Log.e("背景音乐视频下载progress--", "" + soFarBytes * 100L / totalBytes);
                        break;
                    case 2:
                        loading_text.setText("视频缩略图下载" + soFarBytes * 100L / totalBytes + "%");
                        Log.e("视频缩略图下载progress--", "" + soFarBytes * 100L / totalBytes);
                        break;
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Log.e("blockComplete", "blockComplete");
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                Log.e("retry", "retry");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.e("completed", "finish");
                // Each finished file advances the label to the next file.
                flag++;
                Log.e("flag", "finish" + flag);
                // After the third completion all files are in place and playback can begin.
                if (flag == 3) {
                    downloadResult(true);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.e("down load paused", "paused");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.e("down load error", "" + e);
                // A failing download hides the loading overlay and shows the retry message.
                downloadResult(false);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.e("down load warn", "");
                // A warn callback is handled like an error.
                downloadResult(false);
            }
        };
        return queueTarget;
    }

    /**
     * Single Bundle reused by every PlayerThread; each run overwrites its five values before
     * posting.
     */
    private Bundle b = new Bundle();

    /**
     * On success, setting the video path prepares the player, and onPrepared starts playback and
     * the first loop; on failure the retry panel is shown.
     */
    private void downloadResult(boolean success) {
        if (success) {
            // The player opens the fixed name LeXueOriginVideo.mp4, so it finds the download only
            // when the URL's extension was mp4.
            reLoading.setVisibility(View.GONE);
            //设置视频播放器播放地址
            ijkVideoView.setVideoPath(DataConstants.SDPATH + "/doc/" + studyModel.getVideoName() + "/LeXueOriginVideo.mp4");
        } else {
            reLoading.setVisibility(View.GONE);
            noNet.setVisibility(View.VISIBLE);
        }
        // Resets the completion count so a later download round is counted from zero.
        flag = 0;
    }

    /**
     * Shared across compose calls; muxerMedia writes LeXue_outVideo.mp4, which is later used for
     * the final mix.
     */
    private VideoEdit videoEdit = new VideoEdit();
    private AudioEdit1 audioEdit = new AudioEdit1();
    /**
     * outVideo1 is the path of the muxed video that compose creates and deletes on failure.
     */
    private String outVideo, outVideo1;

    @Override
    public void setResult(boolean result, int position) {
        // Called with the row position once the audio work succeeds; a failure leaves the row
        // without a playable recording.
        if (result) {
            // The RECORDING_STATE case clears this row's flag with false when recording starts. A
            // successful audio result sets it back.
            studyLyricRecyclerViewAdapter.setPlayRecord(position, true);
        }
    }

    @Override
    public void setVideoResult(boolean result) {
        // Success moves to the main thread to show the compose dialog; failure uses composeToast,
        // which already switches threads.
        if (result) {
            Log.e("compose", "success");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    composeSuccess();
                }
            });

        } else {
            composeToast("合成失败");
        }
    }

    /**
     * Composes on the calling worker thread and is synchronized, so two compose calls on the same
     * activity cannot interleave. It muxes the background video into LeXue_outVideo.mp4, then
     * walks the lyric spans: each span's audio is cut from the background video, decoded, and
     * mixed with that line's decoded recording when one exists. Mixed files are gathered in videos
     * in span order, and the final span finds a free output name. Any failed step shows a failure
     * toast and returns. The locals startTime, durationTime, outVideo and flag hide the activity
     * fields of the same names, so those fields are not changed.
     */
    public synchronized void  compose(int[] startTimeArray, int[] durationTimeArray,
                                      String videoName, StudySingActivity activity) {
        String file1;
        file1 = DataConstants.SDPATH + "/doc/" + videoName + "/LeXueBackVideo.mp4";
        outVideo1 = DataConstants.SDPATH + "/doc/" + videoName + "/LeXue_outVideo.mp4";
        // Everything after this depends on the muxed file; if muxing fails only the partial output
        // is removed.
        boolean saveVideo = videoEdit.muxerMedia(file1, outVideo1);
        Log.e("OUTVideo", "" + saveVideo);
        if (saveVideo) {
            int arrayLength = startTimeArray.length;
            Log.e("videoName", videoName);
            String smallAudioFilePath;
            String outDecodeAudio;
            String[] recorderFilePath;
            int realNum;
            boolean flag_first;
            boolean mix_flag = false;
            int length;
            long startTime, durationTime;
            realNum = 0;

            // Gathers the recordings audio1 to audioN that exist, packed from index 0; for example
            // if only audio2 and audio3 exist they land at indexes 0 and 1.
            recorderFilePath = new String[arrayLength];
            Log.e("length", "" + recorderFilePath.length);
            //获取录音音频文件存储路径数组，用于合音
            String recordFilePath = DataConstants.SDPATH + "/doc/" + videoName + "/recorder/audio";
            // Recording file numbers are 1-based, matching lyric line numbers.
            for (int im = 1; im <= arrayLength; im++) {
                File file = new File(recordFilePath, "audio" + im + ".mp4");
                if (file.exists()) {
                    recorderFilePath[realNum] = file.getAbsolutePath();
                    realNum++;
                }
            }
            //合成部分
            String srcFilePath;
            //小段音频的保存路径及文件名
            String audioPath;
            //解码后的小段音频文件保存的路径和文件名
            String audioDecodePath;
            //每合一段音频保存文件名
            String smallAudioMix;
            String mixFilePath;
            String outDecodeAudio1;
            File[] files;
            String audioAppendPath;
            String inputVideo;
            String audioAppend;
            String outVideo;
            String videoMix;

            ArrayList<String> videos = new ArrayList<>();

            srcFilePath = DataConstants.SDPATH + "/doc/" + videoName + "/LeXueBackVideo.mp4";
            //小段音频的保存路径及文件名
            audioPath = DataConstants.SDPATH + "/doc/" + videoName + "/smallAudio/audio";
            //解码后的小段音频文件保存的路径和文件名
            audioDecodePath = DataConstants.SDPATH + "/doc/" + videoName + "/smallAudio/audioDecode";
            //每合一段音频保存文件名
            smallAudioMix = DataConstants.SDPATH + "/doc/" + videoName + "/mix/smallAudioMix";

            audioAppendPath = DataConstants.SDPATH + "/doc/" + videoName + "/mix/audioAppend";

            videoMix = DataConstants.SDPATH + "/finalVideo";

            // Creates the folders for cut segments, decoded segments, mixed segments, the appended
            // audio and the final videos before writing into them.
            FileEdit.createFilePath(audioPath);
            FileEdit.createFilePath(audioDecodePath);
            FileEdit.createFilePath(smallAudioMix);
            FileEdit.createFilePath(audioAppendPath);
            FileEdit.createFilePath(videoMix);
            //判断音频开头是否有片段
            if (startTimeArray[0] == 0) {
                // When the first line starts at 0 there is one span per line, numbered i + 1;
                // otherwise an extra leading span covers the silence before the first line.
                flag_first = true;
                length = arrayLength;
            } else {
                flag_first = false;
                length = arrayLength + 1;
            }
            Log.e("length:", "" + length);
            // For example starts [2000, 5000, 9000] with durations [3000, 4000, 3000] give four
            // spans: 0 for 2000 as number 0, then 2000 for 3000 as number 1, 5000 for 4000 as 2
            // and 9000 for 3000 as 3.
            for (int i = 0; i < length; i++) {
                Log.e("zj_i", "" + i);

                // In both cases span numbers equal lyric line numbers, so segment files and
                // recorder files for the same line share a number.
                if (flag_first) {
                    //合成音频开始时间
                    startTime = startTimeArray[i];
                    //合成音频时间长度
                    durationTime = durationTimeArray[i];
                    //保存分割小段音频的位置及文件名
                    smallAudioFilePath = audioPath + "/audio" + (i + 1) + ".mp4";
                    outDecodeAudio = audioDecodePath + "/audioDecode" + (i + 1);
                } else {
                    // The leading span uses number 0, which no recording has, so it is mixed from
                    // the background audio alone.
                    smallAudioFilePath = audioPath + "/audio" + i + ".mp4";
                    outDecodeAudio = audioDecodePath + "/audioDecode" + i;
                    // Span 0 runs from the video start to the first line; later spans shift back
                    // by one into the lyric arrays.
                    if (i == 0) {
                        startTime = 0;
                        durationTime = startTimeArray[0];
                    } else {
                        //合成音频开始时间
                        startTime = startTimeArray[i - 1];
                        //合成音频时间长度
                        durationTime = durationTimeArray[i - 1];
                    }
                }
                Log.e("StartTime", "" + startTime);
                Log.e("durationTime", "" + durationTime);
                Log.e("file1", file1);
                // Cuts this span's audio from the background video into its own mp4 file.
                boolean flag = VideoEdit.decodeToAudio(file1,
                        smallAudioFilePath, startTime, durationTime);

                Log.e("切割", "" + flag);
                if (flag) {
                    // Any earlier decoded file at this path is deleted before decoding writes it
                    // again.
                    FileEdit.delete(outDecodeAudio);
                    // Decodes the cut segment so it can be mixed with the decoded recording.
                    boolean jieMaEnd = new AudioEdit1().decodeTask(smallAudioFilePath, outDecodeAudio, activity,true);
                    Log.e("jieMaEnd", "" + jieMaEnd);
                    if (jieMaEnd) {
                        Log.e("即将合成", "音频");
                        if (flag_first) {
                            // Builds the decoded-recording path for this span's number; mixing
                            // uses it only if that file exists.
                            recordFilePath = DataConstants.SDPATH + "/doc/" + videoName
                                    + "/recorder/audioDecode";
                            FileEdit.createFilePath(recordFilePath);
                            //保存录音音频片段的位置及文件名
                            recordFilePath = recordFilePath + "/recorderDecode" + (i + 1);
                            Log.e("recorderDecodeAudio", "" + recordFilePath);
                            //保存合成好的音频的位置和文件名
                            smallAudioMix = DataConstants.SDPATH + "/doc/" + videoName
                                    + "/mix/smallAudioMix";

                            FileEdit.createFilePath(smallAudioMix);
                            mixFilePath = smallAudioMix + "/mixAudio" + (i + 1);
                            Log.e("mixFilePath", "" + mixFilePath);
                        } else {
                            //保存录音音频片段的位置及文件名
                            recordFilePath = DataConstants.SDPATH + "/doc/" + videoName
                                    + "/recorder/audioDecode";
                            FileEdit.createFilePath(recordFilePath);
                            recordFilePath = recordFilePath + "/recorderDecode" + (i);

                            //保存合成好的音频的位置和文件名
                            smallAudioMix = DataConstants.SDPATH + "/doc/" + videoName
                                    + "/mix/smallAudioMix";

                            FileEdit.createFilePath(smallAudioMix);
                            mixFilePath = smallAudioMix + "/mixAudio" + (i);
                        }
                        //获取解码后的原唱音频和录音音频
                        //outDecodeAudio表示保存原唱音频解码后的路径，recordFilePath表示录音音频解码的路径
                        File recorderFile = new File(recordFilePath);
                        // Lines with a recording are mixed as two inputs, background first then
                        // voice; lines without one carry only the background audio.
                        if (recorderFile.exists()) {
                            files = new File[2];
                            files[1] = recorderFile;
                        } else {
                            files = new File[1];
                        }
                        files[0] = new File(outDecodeAudio);

                        // Each span's mixed .aac path is appended, so videos grows in span order
                        // and holds every span by the last iteration.
                        outDecodeAudio1 = mixFilePath + ".aac";
                        videos.add(outDecodeAudio1);
                        inputVideo = DataConstants.SDPATH + "/doc/" + videoName + "/LeXue_outVideo.mp4";
                        audioAppend = audioAppendPath + "/audioAppend.aac";
                        outVideo = videoMix + "/" + videoName + ".mp4";
                        // Reset each iteration; only the last span changes it, so it ends as the
                        // name of the final video.
                        videoFinalName = videoName;
                        // The last span marks the mix as final and picks a file name that is not
                        // taken.
                        if (i == length - 1) {
                            mix_flag = true;
                            //false表示没合并， true 表示合并
                            int iNum = 1;
                            // For example if song.mp4 and song_1.mp4 already exist in finalVideo,
                            // the output becomes song_2.mp4.
                            while (new File(outVideo).exists()) {
                                videoFinalName = videoName + "_" + iNum;
                                outVideo = videoMix + "/" + videoFinalName + ".mp4";
                                iNum++;
                            }
                        }
                        //进行合成
                        boolean mixEnd = audioEdit.mixTask(files, mixFilePath, audioAppend, i + 1, outVideo1, inputVideo, videos, outVideo, mix_flag, activity);
                        if (!mixEnd) {
                            composeToast("合成失败");
                            return;
                        }
                        Log.e("合音", "成功");

                    } else {
                        composeToast("合成失败");
                        return;
                    }
                } else {
                    composeToast("合成失败");
                    return;
                }
            }
        } else {
            // Removes the partial muxed file and reports that video splitting failed.
            new File(outVideo1).delete();
            composeToast("视频分割失败");
        }
    }

    /**
     * Name of the last composed video without extension; composeSuccess uses it to build the path
     * it passes on.
     */
    private String videoFinalName;

    //compose 在子线程运行，失败提示交给主线程显示，并收起合成遮罩、恢复返回键
    private void composeToast(final String text) {
        // May be called from the compose thread, so all UI changes are posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                composing.setVisibility(View.GONE);
                isComposing = false;
                showShortToast(text);
            }
        });
    }

    /**
     * Runs on the main thread; hides the overlay, re-enables back navigation and shows a success
     * dialog.
     */
    public void composeSuccess() {
        composing.setVisibility(View.GONE);
        isComposing = false;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.dialogDismiss();
                // Opens the player screen on the composed file, using the same finalVideo folder
                // and name that compose chose.
                Intent intent = new Intent(StudySingActivity.this, PlayComposeVideoActivity.class);
                intent.putExtra("videoName", studyModel.getVideoName());
                intent.putExtra("videoPath", DataConstants.SDPATH + "/finalVideo/" + videoFinalName + ".mp4");
                startActivity(intent);
            }
        };
        // The listener runs when the dialog's button is tapped, dismissing the dialog before
        // navigating.
        CommonUtil.showComposeSuccess(StudySingActivity.this, true, onClickListener);
    }

    /**
     * Carries one loop's parameters from the pool thread to the handler; the values are fixed when
     * it is created.
     */
    public class PlayerThread implements Runnable {

        /**
         * startTime and endTime bound the lyric line in playback time; position is the row whose
         * progress bar is updated while recording.
         */
        int startTime;
        int endTime;
        int position;
        boolean isRecycle;
        boolean isRecording;

        /**
         * The caller passes startTime[k] and startTime[k + 1], so endTime is the next line's
         * start, or the total length for the last line.
         */
        public PlayerThread(int startTime, int endTime, int position, boolean isRecycle, boolean isRecording) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.position = position;
            this.isRecycle = isRecycle;
            this.isRecording = isRecording;
        }

        /**
         * Runs on a pool worker and only posts a message, so all player access stays on the main
         * thread.
         */
        @Override
        public void run() {
            //线程重新开启时，handlerStop一定为false
            handlerStop = false;
            // Clearing handlerStop before posting lets the new loop run even though the tap that
            // led here set it to true.
            Message msg = handler.obtainMessage();
            // Writes into the shared Bundle rather than a new one, so the values last written here
            // are the ones the handler reads.
            b.putInt("startTime", startTime);
            b.putInt("endTime", endTime);
            b.putInt("position", position);
            b.putBoolean("isRecycle", isRecycle);
            b.putBoolean("isRecording", isRecording);
            msg.setData(b);
            // Starts the handler's polling loop for this line.
            msg.sendToTarget();
            Log.e("threadSize===", "" + poolExecutor.getPoolSize());
        }
    }


}
