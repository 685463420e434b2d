/*
 * Plays the entries of one video series fetched from the URL in the launching intent, next to a
 * horizontal entry list, a vertical list of suggested videos, a collect toggle and, for one
 * content type, a dubbing entry point. onStart requests the video info. Its onNext fills the
 * views, builds the static URL and thumbnail arrays from the entry list, and calls play_normal.
 * play_normal starts the entry at index part through play_common, which then advances part by one.
 * The player, entry adapter, entry list, arrays, part, name and resume time are static so the
 * static play methods can run without an instance, which makes every live instance share them.
 * addHis reports the entry at part - 1 with the current position before the screen is left, and
 * part is reset to 0 on back and in onStop.
 */
package com.xy.huanleplus.playVideo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;

import com.squareup.picasso.Picasso;
import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.order.OrderFunction;
import com.xy.huanleplus.playVideo.adapter.GuessRecyclerViewAdapter;
import com.xy.huanleplus.playVideo.adapter.PlayRecyclerViewAdapter;
import com.xy.huanleplus.playVideo.model.VideoModel;
import com.xy.huanleplus.tabFirstpage.model.FpFpGuessModel;
import com.xy.huanleplus.tabMine.model.RequestResultModel;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;
import com.xy.huanleplus.utils.MyCallableThread;
import com.xy.huanleplus.utils.net.PublicParam;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * View.OnClickListener here serves the back, collect, info-panel and dubbing buttons; the entry
 * and suggestion lists get their own listeners in setListener.
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    private RelativeLayout noNet;
    private LinearLayout reLoad, reLoading;

    /**
     * Static so the static play_common can build the player title; the last getIntentData of any
     * instance sets it.
     */
    private static String videoName;
    /**
     * Request URL for the video info; its text after the last "id=" also serves as the type id for
     * collect requests.
     */
    private String loadUrl;
    private int videoPlayNum;
    private String videoInfo;
    /**
     * Public and static so the static play methods and outside callers reach it; set to null when
     * the screen that owns it is destroyed.
     */
    public static ZJVideoPlayer jzVideoPlayerStandard;
    private TextView videoNameTV, videoInfoTV, videoPlayNumTV, videoNameTV1, videoPlayNumAllTV;

    private RelativeLayout go_frameLayout_videoInfo, x_frameLayout_videoInfo;
    private LinearLayout frameLayout_videoInfo, start_dub, no_dub;
    private RecyclerView recyclerViewPlay, recyclerViewGuess;

    /**
     * Resume offset in seconds from the intent; only the first play_common applies it, and then
     * sets it back to 0.
     */
    private static double videoPlayTime = 0;
    private static PlayRecyclerViewAdapter playRecyclerViewAdapter;
    private GuessRecyclerViewAdapter guessRecyclerViewAdapter;

    /**
     * Index of the next entry to play: play_common plays index part and then increments it, so
     * after playing index 1 it holds 2, and addHis reads part - 1 as the entry on screen.
     */
    private static int part = 0;
    /**
     * Each video info response replaces this list; the initial empty list only seeds the entry
     * adapter.
     */
    private static List<VideoModel.VideoListBean> videoListBean = new ArrayList<>();
    private List<FpFpGuessModel.HotPlayBean> guessBeanList = new ArrayList<>();

    private ImageView imageView;
    /**
     * True when the server reports the video as collected; it decides between the delete request
     * and the add request.
     */
    private boolean isCollect;

    private Button startDubbing;
    /**
     * The whole info response, set only when it has at least one entry; it is handed as a
     * Parcelable to the dubbing screen.
     */
    private VideoModel studyModel;

    /**
     * Matches videoListBean index for index and is rebuilt on every info response; its length
     * bounds part in the play methods.
     */
    private static String[] playVideoUrl;
    private static String[] picUrl;

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_playvideo);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // Must run before initViews, which puts videoName into the title and both name views.
        videoName = intent.getStringExtra("videoName");
        loadUrl = intent.getStringExtra("loadUrl");
        part = intent.getIntExtra("part", 0);
        String playTime = intent.getStringExtra("videoPlayTime");
        // Seconds as text, e.g. "12.5" gives 12.5; play_common later truncates this to 12 before
        // multiplying, so the seek becomes 12000 ms.
        videoPlayTime = playTime.equals("0") ? 0 : Double.parseDouble(playTime);
        Log.e("loadUrl", loadUrl);
    }

    @Override
    protected void initViews() {
        noNet = (RelativeLayout) findViewById(R.id.no_net);
        reLoad = (LinearLayout) findViewById(R.id.reload);
        reLoading = (LinearLayout) findViewById(R.id.reloading);
        back = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        title.setText(videoName);
        imageView = (ImageView) findViewById(R.id.right);

        videoNameTV = (TextView) findViewById(R.id.video_name);
        videoNameTV.setText(videoName);
        videoNameTV1 = (TextView) findViewById(R.id.video_name1);
        videoNameTV1.setText(videoName);
        go_frameLayout_videoInfo = (RelativeLayout) findViewById(R.id.go_frameLayout_videoInfo);
        no_dub = (LinearLayout) findViewById(R.id.no_dub);
        start_dub = (LinearLayout) findViewById(R.id.startDubbing);
        frameLayout_videoInfo = (LinearLayout) findViewById(R.id.frameLayout_videoInfo);
        x_frameLayout_videoInfo = (RelativeLayout) findViewById(R.id.x);
        startDubbing = (Button) findViewById(R.id.startDubbingButton);
        videoInfoTV = (TextView) findViewById(R.id.video_info);
        videoPlayNumTV = (TextView) findViewById(R.id.video_playNum);
        videoPlayNumAllTV = (TextView) findViewById(R.id.video_playNumAll);

        recyclerViewPlay = (RecyclerView) findViewById(R.id.recyclerView_play);
        recyclerViewPlay.addItemDecoration(new GridSpacingItemDecoration(30, 20, false));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewPlay.setLayoutManager(linearLayoutManager);
        playRecyclerViewAdapter = new PlayRecyclerViewAdapter(this, videoListBean);
        recyclerViewPlay.setAdapter(playRecyclerViewAdapter);

        recyclerViewGuess = (RecyclerView) findViewById(R.id.recyclerView_guessYouLike);
        recyclerViewGuess.addItemDecoration(new GridSpacingItemDecoration(1, 20, true));
        recyclerViewGuess.setLayoutManager(new LinearLayoutManager(mActivity));
        guessRecyclerViewAdapter = new GuessRecyclerViewAdapter(this, guessBeanList);
        recyclerViewGuess.setAdapter(guessRecyclerViewAdapter);

        // All control groups start invisible; onNext makes the player visible once the entries are
        // known.
        jzVideoPlayerStandard = (ZJVideoPlayer) findViewById(R.id.videoplayer);
        jzVideoPlayerStandard.setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The collect icon stays hidden until onNext has set isCollect and the matching image.
        imageView.setVisibility(View.GONE);
        PublicParam param = new PublicParam();
        param.setMobile((String) MyApplication.readSharePreferences("mobile"));
        // Runs on every start, including a return from another screen, so the info and playback
        // are reloaded each time.
        getVideoInfo(param);
    }

    @Override
    protected void setListener() {
        // Retry after a failed load sends the same request as onStart.
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicParam param = new PublicParam();
                param.setMobile((String) MyApplication.readSharePreferences("mobile"));
                getVideoInfo(param);
            }
        });
        back.setOnClickListener(this);
        imageView.setOnClickListener(this);
        go_frameLayout_videoInfo.setOnClickListener(this);
        x_frameLayout_videoInfo.setOnClickListener(this);
        startDubbing.setOnClickListener(this);

        playRecyclerViewAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int state) {
                // play_normal plays index position and leaves part at position + 1.
                part = position;
                playRecyclerViewAdapter.setPlayNum(part);
                playRecyclerViewAdapter.notifyDataSetChanged();
                // Read before play_normal, while part still equals the tapped position.
                videoPlayNumTV.setText("" + videoListBean.get(part).getPlaytimes());
                play_normal();
            }
        });
        guessRecyclerViewAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int state) {
                // Reports the current entry's progress before this screen is replaced by a new
                // play screen and finished.
                addHis();
                String videoName = guessBeanList.get(position).getTypeName();
                String loadUrl = guessBeanList.get(position).getLoadURL();
                CommonUtil.jumpToPlayVideo(mActivity, videoName, loadUrl);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home, menu and back all report the current position first; the key is then handled
        // normally.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME://Home 键
                addHis();
                break;
            case KeyEvent.KEYCODE_MENU://菜单键
                addHis();
                break;
            case KeyEvent.KEYCODE_BACK:
                addHis();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                addHis();
                // addHis must run before onBackPressed, which may reset part to 0, and addHis does
                // nothing when part is 0.
                onBackPressed();
                break;
            case R.id.right:
                //收藏
                PublicParam param = new PublicParam();
                param.setMobile((String) MyApplication.readSharePreferences("mobile"));
                // The type id is the text after the last "id=", e.g. "...?id=42" gives "42";
                // without "id=" the whole URL is sent.
                String[] s = loadUrl.split("id=");
                param.setVideoTypeId(s[s.length - 1]);
                // The icon and isCollect change only after the server answers, in addCollect or
                // deleteCollect.
                if (isCollect) {
                    deleteCollect(param);
                } else {
                    addCollect(param);
                }
                break;
            case R.id.go_frameLayout_videoInfo:
                frameLayout_videoInfo.setVisibility(View.VISIBLE);
                break;
            case R.id.startDubbingButton:
                //开始录制前检查权限
                if (CommonUtil.startDubbingPermission(this) == 0) {
                    // Reached only when the permission check returns 0; on any other return this
                    // click does nothing more here.
                    jumpToStudySingActivity();
                }
                break;
            case R.id.x: {
                frameLayout_videoInfo.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes the info response as studyModel; this is null if no response with entries has
     * arrived.
     */
    private void jumpToStudySingActivity() {
        Intent i = new Intent(this, StudySingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("studyModel", studyModel);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * 获取权限的回调函数
     *
     * @param requestCode  权限键值
     * @param permissions  权限数组
     * @param grantResults 确认是否都通过了权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is handled here: when verifyPermissions accepts grantResults, the dubbing
        // screen opens just as it does from the button.
        if (requestCode == 2) {
            if (verifyPermissions(grantResults)) {
                jumpToStudySingActivity();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                // Both rationales can still be shown, so neither permission was refused with
                // "don't ask again", and a toast is enough.
                showShortToast("权限不允许导致无法分享");
            } else {
                // Reached when either permission can no longer be requested through the system
                // dialog, so the user is offered the way to system settings.
                Log.e("没有长期禁止", "");
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("提示");
                dialogBuilder.setMessage("需同时设置'存储'和'麦克风'权限才可以继续使用");
                dialogBuilder.setPositiveButton("马上设置", listener1);
                dialogBuilder.setNegativeButton("稍后设置", listener1);
                dialogBuilder.show();
            }
        }
    }

    /**
     * Shared by both dialog buttons; only the positive one acts, opening the app detail settings.
     */
    DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE://点击(稍后设置)
                    Log.e("点击", "稍后设置");
                    break;
                case DialogInterface.BUTTON_POSITIVE://点击(马上设置)进入应用详情设置界面
                    Log.e("点击", "马上设置");
                    CommonUtil.getAppDetailSettingIntent(MyApplication.getContext());
                    break;
            }
        }
    };

    /**
     * Same as play_normal, but then switches the player to full screen; once part has passed the
     * last entry it instead shows some controls and refreshes the start image.
     */
    public static void play_fullScreen() {
        if (jzVideoPlayerStandard != null) {
            if (part < playVideoUrl.length) {
                playRecyclerViewAdapter.setPlayNum(part);
                playRecyclerViewAdapter.notifyDataSetChanged();
                play_common();
                //开始全屏播放
                jzVideoPlayerStandard.onEvent(JZUserAction.ON_ENTER_FULLSCREEN);
                jzVideoPlayerStandard.startWindowFullscreen();
            } else {
                jzVideoPlayerStandard.setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
                        View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                jzVideoPlayerStandard.updateStartImage();
            }
        }
    }

    /**
     * Plays entry part in the normal window if one remains; with part equal to the entry count,
     * e.g. 3 of 3 after the last entry has played, only the start image is refreshed.
     */
    public static void play_normal() {
        if (jzVideoPlayerStandard != null) {
            //普通播放模式
            if (part < playVideoUrl.length) {
                playRecyclerViewAdapter.setPlayNum(part);
                playRecyclerViewAdapter.notifyDataSetChanged();
                play_common();
            } else {
                jzVideoPlayerStandard.updateStartImage();
            }
        }
    }

    private static void play_common() {
        // The play is counted on the server first; addPlayNum blocks until its task returns.
        int id = videoListBean.get(part).getId();
        String result = addPlayNum(id);
        Log.e("jinjin", "result" + result);
        String name;
        // A single entry keeps the bare name; otherwise the title is numbered from 1, e.g. part 2
        // gives "Name 3".
        if (playVideoUrl.length == 1) {
            name = videoName;
        } else {
            name = videoName + " " + (part + 1);
        }
        // The player is set up with the entry's URL before a click on its start button is
        // simulated to begin playback.
        jzVideoPlayerStandard.setUp(playVideoUrl[part]
                , JZVideoPlayer.SCREEN_WINDOW_NORMAL, name);
        //开始播放
        jzVideoPlayerStandard.startButton.performClick();
        // The thumbnail is the server base joined with the entry's relative picture path.
        Picasso.with(MyApplication.getContext())
                .load(InterfaceConstants.CONNET_URL + picUrl[part])
                .placeholder(R.mipmap.no_net_small) //图片加载出来前，显示的图片
                .error(R.mipmap.no_net_small)  //图片加载失败后，显示的图片
                .into(jzVideoPlayerStandard.thumbImageView);
        // The (long) cast applies before the multiply, so 12.5 s becomes 12000 ms; zeroing
        // afterwards limits the resume to this first play.
        jzVideoPlayerStandard.seekToInAdvance = (long) videoPlayTime * 1000;
        videoPlayTime = 0;
        // Advances so the next call plays the following entry and addHis finds this one at part -
        // 1.
        part++;
    }

    /**
     * Integer division turns milliseconds into whole seconds, e.g. 65432 gives 65; the result is 0
     * when no player exists.
     */
    public static long getCurrentPositionWhenPlaying() {
        if (jzVideoPlayerStandard != null) {
            return jzVideoPlayerStandard.getCurrentPositionWhenPlaying() / 1000;
        }
        return 0;
    }

    /**
     * 获取视频详情
     */
    private void getVideoInfo(PublicParam param) {
        Log.e("getVideoInfo", "==start==");
        // The loading view appears when the request is subscribed; whichever path ends the load
        // hides it.
        BaseLoader.observe(RetrofitManager.builder(loadUrl).getVideoInfo(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        reLoading.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(new Subscriber<VideoModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        reLoading.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);
                        showShortToast("该视频存在异常");
                        // On a failure the screen shows the no-network view and then leaves.
                        onBackPressed();
                    }

                    @Override
                    public void onNext(VideoModel videoModel) {
                        Log.e("videoModel===", videoModel + "");
                        // A collection flag of "0" means collected here.
                        isCollect = videoModel.getIsCollection().equals("0");
                        if (isCollect) {
                            imageView.setImageResource(R.mipmap.collect_yes);
                        } else {
                            imageView.setImageResource(R.mipmap.collect_no);
                        }
                        videoInfoTV.setText(getResString(R.string.videoInfo_more) + videoModel.getVideoBriefing());
                        videoPlayNumAllTV.setText("" + videoModel.getPlaytimes());
                        videoListBean = videoModel.getVideoList();
                        if (videoListBean.size() > 0) {
                            studyModel = videoModel;
                            // The first entry's type decides the mode: the tab6 type shows the
                            // dubbing entry after the order check, while any other type fills the
                            // entry list and fetches suggestions, and getGuess then hides the
                            // loading view.
                            if (videoListBean.get(0).getType().equals(getResString(R.string.tab6))) {
                                videoPlayNumTV.setText("" + videoListBean.get(0).getPlaytimes());
                                no_dub.setVisibility(View.GONE);
                                reLoading.setVisibility(View.GONE);
                                noNet.setVisibility(View.GONE);
                                // When the order check fails, the method returns before the dub
                                // button shows and the URL arrays are rebuilt, so nothing plays
                                // and the collect button stays hidden.
                                if (!checkOrder()) {
                                    return;
                                }
                                start_dub.setVisibility(View.VISIBLE);
                            } else {
                                videoPlayNumTV.setText("" + videoListBean.get(part).getPlaytimes());
                                playRecyclerViewAdapter.setListDataChanged(videoListBean);
                                getGuess();
                            }
                        }
                        // The arrays are rebuilt from the new list even when it is empty; in that
                        // case play_normal finds part not below 0 and only refreshes the start
                        // image.
                        playVideoUrl = new String[videoListBean.size()];
                        picUrl = new String[videoListBean.size()];
                        for (int ii = 0; ii < videoListBean.size(); ii++) {
                            playVideoUrl[ii] = videoListBean.get(ii).getUrl();
                            picUrl[ii] = videoListBean.get(ii).getPicUrl();
                        }
                        //直接播放第一个或者指定一个视频
                        play_normal();
                        imageView.setVisibility(View.VISIBLE);
                        jzVideoPlayerStandard.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Playback is allowed only for order state "0" or "2". State "1" opens the order dialog;
     * network-unreachable, "-1" or any other text shows an error picture dialog, and the last
     * cases append the raw state to it.
     */
    private boolean checkOrder() {
        String result = CommonUtil.getOrderState();
        switch (result) {
            // Falls through to the shared return true below "2".
            case "0":
                //已订购包月用户
            case "2":
                //已订购但未订购包月用户
                return true;
            case "1":
                //未订购用户
                OrderFunction.showDialog15(this);
                return false;
            case "err: Network is unreachable":
                CommonUtil.showPicDialog(this, false, "网络连接错误，请检查网络状态");
                CommonUtil.clickPicDialogDismiss(true);
                // Uses break rather than return, so this case reaches the final return false.
                break;
            case "-1":
            default:
                CommonUtil.showPicDialog(this, false, "异常错误，请稍后重试" + result);
                CommonUtil.clickPicDialogDismiss(true);
                break;
        }
        return false;
    }

    /**
     * 获取猜你想看
     */
    private void getGuess() {
        //开始请求数据
        BaseLoader.observe(RetrofitManager.builder().getFirstPageGuess())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<FpFpGuessModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGuess", "error==" + e);
                        Log.e("getGuess", "==end==");
                        reLoading.setVisibility(View.GONE);
                        // Shows a toast only; the suggestion list keeps its previous contents.
                        showShortToast("网络连接错误");
                    }

                    @Override
                    public void onNext(FpFpGuessModel fpFpGuessModel) {
                        Log.e("getGuess", "" + fpFpGuessModel.toString());
                        // Refilled in place so the field keeps the instance the adapter was built
                        // with.
                        guessBeanList.clear();
                        guessBeanList.addAll(fpFpGuessModel.getHotPlay());
                        guessRecyclerViewAdapter.setListDataChanged(guessBeanList);
                        // The loading view is hidden here on success, and in onError on failure.
                        reLoading.setVisibility(View.GONE);
                        noNet.setVisibility(View.GONE);
                        Log.e("getGuess", "==end==");
                    }
                });
    }

    /**
     * 添加收藏
     */
    private void addCollect(PublicParam param) {
        // The add request carries the mobile number and type id built in onClick.
        Log.e("addCollect", "==start==");
        BaseLoader.observe(RetrofitManager.builder().addMyCollect(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<RequestResultModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showShortToast("网络连接错误");
                    }

                    @Override
                    public void onNext(RequestResultModel requestResultModel) {
                        // Result "0" means success; any other result is reported to the user as
                        // the collection limit being reached.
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

    /**
     * 删除收藏
     */
    private void deleteCollect(PublicParam param) {
        Log.e("deleteCollect", "==start==");
        BaseLoader.observe(RetrofitManager.builder().deleteMyCollect(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<RequestResultModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showShortToast("网络连接错误");
                    }

                    @Override
                    public void onNext(RequestResultModel requestResultModel) {
                        // Result "0" means success; the icon and isCollect change only in that
                        // case.
                        if (requestResultModel.getResult().equals("0")) {
                            showShortToast("取消收藏");
                            isCollect = false;
                            imageView.setImageResource(R.mipmap.collect_no);
                        } else {
                            showShortToast("取消收藏失败");
                        }
                    }
                });
    }

    /**
     * 添加播放量
     */
    private static String addPlayNum(int id) {
        // The id is written to the shared MyApplication.id before the task is submitted.
        MyApplication.id = "" + id;
        // A one-thread pool is created for each call and shut down in finally; f.get() blocks the
        // caller until the task's result arrives.
        ExecutorService pool = Executors.newFixedThreadPool(1);
        MyCallableThread myCallableThread = new MyCallableThread(5);
        Future f = pool.submit(myCallableThread);
        try {
            return f.get().toString();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            pool.shutdown();
        }
        // Returned after an interruption or a task failure.
        return "-2";
    }

    /**
     * 播放记录
     */
    private void addHis() {
        // part stays 0 until something has played, so nothing is reported then; otherwise part - 1
        // is the entry last started.
        if (part > 0) {
            int id = videoListBean.get(part - 1).getId();
            PublicParam param = new PublicParam();
            param.setMobile((String) MyApplication.readSharePreferences("mobile"));
            param.setVideoId("" + id);
            // The position is sent in whole seconds, read from the static player.
            param.setVideoTime("" + getCurrentPositionWhenPlaying());
            Log.e("addHis", "==start==");
            BaseLoader.observe(RetrofitManager.builder().addMyHis(param))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                        }
                    })
                    .subscribe(new Subscriber<RequestResultModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        // Failures are dropped without a message.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(RequestResultModel requestResultModel) {
                            Log.e("addHis result", "==" + requestResultModel);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the screen stays open; otherwise part is reset
        // so the shared static index does not carry over into a later screen.
        if (!JZVideoPlayer.backPress()) {
            part = 0;
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because onStart fetches the info again on return, this reset makes playback restart at
        // the first entry.
        part = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static player and adapter are cleared only while they are still this screen's: a
        // guess tap opens the next PlayVideoActivity before this one is destroyed.
        if (jzVideoPlayerStandard == findViewById(R.id.videoplayer)) {
            jzVideoPlayerStandard = null;
            playRecyclerViewAdapter = null;
        }
    }
}
