/*
 * Shows one of three lists on one screen, picked by the "item" intent extra: watch history and
 * favourites loaded from the server, or videos stored on the device. Each resume reloads the
 * chosen list, fills the matching adapter, and rebuilds the static selectMap with one false entry
 * per row position. The top-right button switches the adapter between normal and select mode.
 * Adapter callbacks then keep deleteNum and the delete button's label in step with the ticks, and
 * other taps open a player. Delete walks selectMap on a background thread, removes each ticked row
 * through a blocking server call or a file delete, and then reloads the list.
 */
package com.xy.huanleplus.tabMine;

import android.content.Intent;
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
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.playVideo.StudySingFunction;
import com.xy.huanleplus.tabMine.adapter.LocalVideoRecyclerAdapter;
import com.xy.huanleplus.tabMine.adapter.MyCollectRecyclerAdapter;
import com.xy.huanleplus.tabMine.adapter.MyHisRecyclerAdapter;
import com.xy.huanleplus.tabMine.model.MyCollectModel;
import com.xy.huanleplus.tabMine.model.MyHisModel;
import com.xy.huanleplus.tabMine.model.MyVideo;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;
import com.xy.huanleplus.utils.MyCallableThread;
import com.xy.huanleplus.utils.net.PublicParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * 我的收藏和我的历史
 */

public class MyCollect_and_MyHis_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "item" extra. getIntentData leaves item at 0 when there is no intent or no
     * extra, which matches none of these, so no adapter is built in initViews.
     */
    public static final int ITEM_MYHIS = 1,ITEM_MYCOLLECT = 2,ITEM_LOCAL = 3;
    private TextView title, right, selectAll, delete;
    private RecyclerView recyclerView;
    private ImageView back;
    /**
     * item fixes the list kind for the activity's life. deleteNum counts ticked rows; it feeds the
     * count on the delete button and decides whether delete shows the "choose a video" toast.
     */
    private int item, deleteNum;
    /**
     * reLoading shows while a server load runs, reLoad is the retry button inside the noNet panel
     * shown after a failed load, and bottomEdit is the select-all/delete bar shown only in edit
     * mode.
     */
    private LinearLayout reLoading, reLoad, bottomEdit;
    private RelativeLayout noNet;
    private MyHisRecyclerAdapter myHisRecyclerAdapter;
    private MyCollectRecyclerAdapter myCollectRecyclerAdapter;
    private LocalVideoRecyclerAdapter localVideoRecyclerAdapter;
    /**
     * Lists handed to the adapters; each load clears and refills them in place rather than
     * replacing them.
     */
    private List<MyHisModel.HistoryBean> historyBeanList = new ArrayList<>();
    private List<MyCollectModel.UserCollectionListBean> collectionListBeen = new ArrayList<>();
    private List<MyVideo> myVideoList = new ArrayList<>();
    /**
     * Maps row position to its ticked flag. It is public and static, so it is reachable outside
     * this activity. Every load rebuilds it with keys 0 to n-1, all false, so its size equals the
     * row count. Select-all and the delete loop both depend on that.
     */
    public static Map<Integer, Boolean> selectMap = new HashMap<>();
    /**
     * Last server responses, kept so the tap and delete handlers can read a row's fields by
     * position; they stay null until the first successful load.
     */
    private MyHisModel myHisModel;
    private MyCollectModel myCollectModel;

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_mycollect_and_myhis);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // initViews and setListener both branch on item, so this must run before them.
            item = intent.getIntExtra("item", 0);
        }
    }

    @Override
    protected void initViews() {
        title = findViewById(R.id.title);
        back = findViewById(R.id.left);
        right = findViewById(R.id.right);
        // Hidden at first; a load makes it visible only when the list has rows, so edit mode
        // cannot start on an empty list.
        right.setVisibility(View.GONE);
        noNet = findViewById(R.id.no_net);
        reLoad = findViewById(R.id.reload);
        reLoading = findViewById(R.id.reloading);
        recyclerView = findViewById(R.id.recyclerView_myCollect_and_myHis);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        right.setText(getResString(R.string.edit));

        bottomEdit = findViewById(R.id.bottomEdit);
        selectAll = findViewById(R.id.selectAll);
        delete = findViewById(R.id.delete);

        if (item == ITEM_MYCOLLECT) {
            title.setText(getResString(R.string.myCollect));
            // The last argument TYPE_NORMAL is the same type value that Cancel passes to getType,
            // so lists start outside edit mode.
            myCollectRecyclerAdapter = new MyCollectRecyclerAdapter(mActivity, collectionListBeen, MyCollectRecyclerAdapter.TYPE_NORMAL);
            recyclerView.setAdapter(myCollectRecyclerAdapter);
        }
        if (item == ITEM_MYHIS) {
            title.setText(getResString(R.string.myHistory));
            myHisRecyclerAdapter = new MyHisRecyclerAdapter(mActivity,historyBeanList,MyHisRecyclerAdapter.TYPE_NORMAL);
            recyclerView.setAdapter(myHisRecyclerAdapter);
        }
        if (item == ITEM_LOCAL) {
            title.setText(getResString(R.string.myVideo));
            // Local videos are read synchronously here and read again in onResume1 on every
            // resume.
            myVideoList = StudySingFunction.getLocalVideoPath();
            if (myVideoList.size() >0) {
                right.setVisibility(View.VISIBLE);
            }
            localVideoRecyclerAdapter = new LocalVideoRecyclerAdapter(mActivity,myVideoList,LocalVideoRecyclerAdapter.TYPE_NORMAL);
            recyclerView.setAdapter(localVideoRecyclerAdapter);
        }
    }

    /**
     * Left empty because onResume1 does the loading, so the list refreshes each time the screen
     * comes back.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        reLoad.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);

        // Each branch sets a listener on the adapter that initViews built for the same item, so
        // this must run after initViews or the adapter is still null.
        if (item == ITEM_MYHIS) {
            myHisRecyclerAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
                @Override
                public void onClick(int position, int state) {
                    switch (state) {
                        // Adapter states: IS_SELECT means a row was checked, NOT_SELECT means one
                        // was unchecked, and JUMP_PLAYVIDEO means a row was tapped to play.
                        // deleteNum is kept in step with IS_SELECT and NOT_SELECT only.
                        case MyHisRecyclerAdapter.IS_SELECT:
                            deleteNum++;
                            delete.setText(getResString(R.string.delete) + "（" + deleteNum + "）");
                            break;
                        case MyHisRecyclerAdapter.NOT_SELECT:
                            deleteNum--;
                            // Unticking any row means not every row is ticked, so a "select none"
                            // label flips back to "select all".
                            if (selectAll.getText().toString().equals(getResString(R.string.selectNotAll))) {
                                selectAll.setText(getResString(R.string.selectAll));
                            }
                            // The count is dropped from the label at zero. For example, two ticks
                            // then one untick show "Delete（1）"; a second untick shows plain
                            // "Delete".
                            if (deleteNum > 0) {
                                delete.setText(getResString(R.string.delete) + "（" + deleteNum + "）");
                            } else delete.setText(getResString(R.string.delete));
                            break;
                        case MyHisRecyclerAdapter.JUMP_PLAYVIDEO:
                            // Fields come from myHisModel by position; historyBeanList was copied
                            // from the same list in the same order, so positions match the shown
                            // rows.
                            String name = myHisModel.getHistory().get(position).getVideoName();
                            String _loadUrl = myHisModel.getHistory().get(position).getLoadUrl();
                            // The stored parts value minus one is passed on, so a row with parts 3
                            // sends 2 to the player.
                            int part = myHisModel.getHistory().get(position).getParts()-1;
                            String videoTime = myHisModel.getHistory().get(position).getVideoTime();
                            CommonUtil.jumpToPlayVideo(mActivity,name,_loadUrl,part,videoTime);
                            break;
                    }
                }
            });
        }
        if (item == ITEM_MYCOLLECT) {
            myCollectRecyclerAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
                @Override
                public void onClick(int position, int state) {
                    switch (state) {
                        case MyCollectRecyclerAdapter.IS_SELECT:
                            deleteNum++;
                            delete.setText(getResString(R.string.delete) + "（" + deleteNum + "）");
                            break;
                        case MyCollectRecyclerAdapter.NOT_SELECT:
                            deleteNum--;
                            if (selectAll.getText().toString().equals(getResString(R.string.selectNotAll))) {
                                selectAll.setText(getResString(R.string.selectAll));
                            }
                            if (deleteNum > 0) {
                                delete.setText(getResString(R.string.delete) + "（" + deleteNum + "）");
                            } else delete.setText(getResString(R.string.delete));
                            break;
                        // State 5 opens the player with only the row's name and load URL; the
                        // history branch also passes part and time.
                        case 5:
                            String _videoName = myCollectModel.getUserCollectionList().get(position).getVideoName();
                            String _loadUrl = myCollectModel.getUserCollectionList().get(position).getLoadUrl();
                            CommonUtil.jumpToPlayVideo(mActivity,_videoName,_loadUrl);
                            break;
                    }
                }
            });
        }
        if (item == ITEM_LOCAL) {
            localVideoRecyclerAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
                @Override
                public void onClick(int position, int state) {
                    switch (state) {
                        case LocalVideoRecyclerAdapter.IS_SELECT:
                            deleteNum++;
                            delete.setText(getResString(R.string.delete) + "（" + deleteNum + "）");
                            break;
                        case LocalVideoRecyclerAdapter.NOT_SELECT:
                            deleteNum--;
                            if (selectAll.getText().toString().equals(getResString(R.string.selectNotAll))) {
                                selectAll.setText(getResString(R.string.selectAll));
                            }
                            if (deleteNum > 0) {
                                delete.setText(getResString(R.string.delete) + "（" + deleteNum + "）");
                            } else delete.setText(getResString(R.string.delete));
                            break;
                        case 5:
                            // Local rows are read from myVideoList, which the adapter shows, and
                            // open the local player with the file's name and path.
                            String myVideoName = myVideoList.get(position).getVideoName();
                            String myVideoPath = myVideoList.get(position).getVideoPath();
                            CommonUtil.jumpToLocalVideoPlay(mActivity,myVideoName,myVideoPath);
                            break;
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        onResume1();
    }

    /**
     * Also called by the reload button, by a failed delete and at the end of a delete pass. The
     * two server branches reset the selection in their onNext. The local branch does it inline.
     */
    private void onResume1() {
        PublicParam publicParam = new PublicParam();
        // The saved mobile number is cast to String and sent as the user key for both server
        // lists.
        publicParam.setMobile((String) MyApplication.readSharePreferences("mobile"));
        if (item == ITEM_MYHIS) {
            getMyHis(publicParam);
        } else if (item == ITEM_MYCOLLECT) {
            getMyCollect(publicParam);
        } else if (item == ITEM_LOCAL) {
            // The list is refilled in place and handed to the adapter again, so the tap and delete
            // handlers read the same rows the adapter shows.
            myVideoList.clear();
            myVideoList.addAll(StudySingFunction.getLocalVideoPath());
            localVideoRecyclerAdapter.setListDataChanged(myVideoList);
            // With no videos left, both the edit button and the bottom bar are hidden, so nothing
            // can be ticked on an empty list.
            if (myVideoList.size() >0) {
                right.setVisibility(View.VISIBLE);
            } else {
                right.setVisibility(View.GONE);
                bottomEdit.setVisibility(View.GONE);
            }

            // A reload drops all ticks, and with them the delete count and its label.
            selectMap.clear();
            for (Integer i =0;i< myVideoList.size();i++) {
                selectMap.put(i,false);
            }
            deleteNum = 0;
            delete.setText(getResString(R.string.delete));
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // All five clickable views share this one handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The button's own label holds the mode: "Edit" enters edit mode (TYPE_SELECT) and
                // shows the bottom bar, "Cancel" leaves it (TYPE_NORMAL).
                if (right.getText().toString().equals(getResString(R.string.edit))) {
                    if (item == ITEM_MYCOLLECT) {
                        myCollectRecyclerAdapter.getType(MyCollectRecyclerAdapter.TYPE_SELECT);
                        myCollectRecyclerAdapter.notifyDataSetChanged();
                    }
                    if (item == ITEM_MYHIS) {
                        myHisRecyclerAdapter.getType(MyHisRecyclerAdapter.TYPE_SELECT);
                        myHisRecyclerAdapter.notifyDataSetChanged();
                    }
                    if (item == ITEM_LOCAL) {
                        localVideoRecyclerAdapter.getType(LocalVideoRecyclerAdapter.TYPE_SELECT);
                        localVideoRecyclerAdapter.notifyDataSetChanged();
                    }
                    bottomEdit.setVisibility(View.VISIBLE);
                    right.setText("" + getResString(R.string.cancel));
                } else if (right.getText().toString().equals(getResString(R.string.cancel))) {
                    if (item == ITEM_MYCOLLECT) {
                        myCollectRecyclerAdapter.getType(MyCollectRecyclerAdapter.TYPE_NORMAL);
                        myCollectRecyclerAdapter.notifyDataSetChanged();
                    }
                    if (item == ITEM_MYHIS) {
                        myHisRecyclerAdapter.getType(MyHisRecyclerAdapter.TYPE_NORMAL);
                        myHisRecyclerAdapter.notifyDataSetChanged();
                    }
                    if (item == ITEM_LOCAL) {
                        localVideoRecyclerAdapter.getType(LocalVideoRecyclerAdapter.TYPE_NORMAL);
                        localVideoRecyclerAdapter.notifyDataSetChanged();
                    }
                    bottomEdit.setVisibility(View.GONE);
                    right.setText("" + getResString(R.string.edit));
                }
                break;
            case R.id.selectAll:
                // As with the edit button, the label holds the state: "select all" ticks every row
                // and changes to "select none", and the reverse clears them.
                if (selectAll.getText().toString().equals(getResString(R.string.selectAll))) {
                    if (item == ITEM_MYHIS) {
                        // The adapter is told to tick all rows, then redrawn so every checkbox
                        // shows the change.
                        myHisRecyclerAdapter.getAllSelect(true);
                        myHisRecyclerAdapter.notifyDataSetChanged();
                    } else if (item == ITEM_MYCOLLECT) {
                        myCollectRecyclerAdapter.getAllSelect(true);
                        myCollectRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        localVideoRecyclerAdapter.getAllSelect(true);
                        localVideoRecyclerAdapter.notifyDataSetChanged();
                    }

                    selectAll.setText(getResString(R.string.selectNotAll));
                    // selectMap holds one entry per row, so its size is the row count. With 4
                    // rows, deleteNum becomes 4 and the label reads "Delete（4）".
                    deleteNum = selectMap.size();
                    delete.setText(getResString(R.string.delete) + "（" + selectMap.size() + "）");
                } else if (selectAll.getText().toString().equals(getResString(R.string.selectNotAll))) {
                    if (item == ITEM_MYHIS) {
                        myHisRecyclerAdapter.getAllNotSelect(true);
                        myHisRecyclerAdapter.notifyDataSetChanged();
                    } else if (item == ITEM_MYCOLLECT) {
                        myCollectRecyclerAdapter.getAllNotSelect(true);
                        myCollectRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        localVideoRecyclerAdapter.getAllNotSelect(true);
                        localVideoRecyclerAdapter.notifyDataSetChanged();
                    }
                    selectAll.setText(getResString(R.string.selectAll));
                    // Clearing every tick zeroes the count, so a following delete tap shows the
                    // toast instead of starting the thread.
                    deleteNum = 0;
                    delete.setText(getResString(R.string.delete));
                }
                break;
            case R.id.delete:
                //被勾选的条目
                Log.e("selectMap.size","===="+selectMap.size());
                // With nothing ticked, only a toast asking the user to pick videos is shown and no
                // thread starts.
                if (deleteNum ==0) {
                    showShortToast("请选择您要删除的视频");
                } else {
                    // Rows are deleted one at a time, in position order, on a background thread so the
                    // screen is not held while each delete waits for its answer; toasts and reloads go
                    // back to the UI thread. A result of "0" counts as success; any other code stops
                    // the loop at that row, shows the bad-network toast and reloads the list.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Positions are walked in order from 0. The Integer counter matches
                            // the map's Integer keys, and get(i) always finds an entry because
                            // each load filled keys 0 to n-1.
                            for (Integer i =0;i<selectMap.size();i++) {
                                if (selectMap.get(i)) {
                                    String _result = "";
                                    if (item==ITEM_MYHIS) {
                                        // The server delete takes the row's numeric id from the
                                        // history model at the same position.
                                        int id = myHisModel.getHistory().get(i).getId();
                                        _result = deleteMyHis(id);
                                        Log.e("delete","_result=="+_result);
                                    } else if (item==ITEM_MYCOLLECT) {
                                        // The favourite's type id is the text after the last "id="
                                        // in its load URL. For example, "play?id=12" splits into
                                        // "play?" and "12", giving "12". A URL without "id="
                                        // yields the whole URL.
                                        String[] con = myCollectModel.getUserCollectionList().get(i).getLoadUrl().split("id=");
                                        String videoTypeId =con[con.length-1];
                                        _result = deleteMyCollect(videoTypeId);
                                        Log.e("delete","_result=="+_result);
                                    } else if (item==ITEM_LOCAL) {
                                        // The local file result is mapped to the same "0"/"1"
                                        // codes, so one check below handles all three list kinds.
                                        boolean deleteVideo = StudySingFunction.deleteMyVideo(myVideoList.get(i).getVideoName());
                                        if (deleteVideo) {
                                            _result = "0";
                                        } else _result = "1";
                                    }
                                    // Any code other than "0" counts as failure, including the
                                    // "-2" the helpers return when their wait fails.
                                    if (!_result.equals("0")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showShortToast(getResString(R.string.bad_net));
                                                onResume1();
                                            }
                                        });
                                        // break leaves the for loop, so later ticked rows are not
                                        // tried and the end-of-pass block below does not run for
                                        // this pass.
                                        break;
                                    }
                                }
                                // The list reloads when the loop reaches the last index, and after a
                                // failed delete (above), so rows already deleted leave the list.
                                if (i == selectMap.size() -1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The count and label are reset on the UI thread
                                            // before the reload rebuilds selectMap.
                                            deleteNum = 0;
                                            delete.setText(getResString(R.string.delete));
                                            onResume1();
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                }
                break;
            case R.id.reload:
                onResume1();
                break;
        }
    }

    private void getMyHis(PublicParam publicParam) {
        Log.e("getHis","==start==");
        // BaseLoader.observe wraps the Retrofit call. doOnSubscribe shows the loading panel as
        // soon as the subscription starts, before any result.
        BaseLoader.observe(RetrofitManager.builder().getMyHis(publicParam))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        reLoading.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(new Subscriber<MyHisModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getMyHis", "error==" + e);
                        reLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(MyHisModel _myHisModel) {
                        // Kept for the tap and delete handlers, which read rows by position from
                        // this model.
                        myHisModel = _myHisModel;
                        Log.e("MyHisModel", "" + String.valueOf(myHisModel));

                        historyBeanList.clear();
                        // The size check guards the read of element 0 for the log line and skips
                        // an empty copy.
                        if (myHisModel.getHistory().size() > 0) {
                            Log.e("instanceof==",""+(myHisModel.getHistory().get(0) instanceof MyHisModel.HistoryBean));
                            historyBeanList.addAll(myHisModel.getHistory());
                        }

                        myHisRecyclerAdapter.setListDataChanged(historyBeanList);
                        if (myHisModel.getHistory().size() > 0) {
                            right.setVisibility(View.VISIBLE);
                        } else {
                            right.setVisibility(View.GONE);
                            bottomEdit.setVisibility(View.GONE);
                        }
                        // Positions now refer to the new rows, so every old tick is dropped and
                        // the count returns to zero.
                        selectMap.clear();
                        for (Integer i =0;i< historyBeanList.size();i++) {
                            selectMap.put(i,false);
                        }
                        deleteNum = 0;
                        delete.setText(getResString(R.string.delete));

                        reLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        noNet.setVisibility(View.GONE);
                    }
                });
    }

    private void getMyCollect(PublicParam publicParam) {
        Log.e("getCollect","==start==");
        BaseLoader.observe(RetrofitManager.builder().getMyCollect(publicParam))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        reLoading.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(new Subscriber<MyCollectModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getMyCollect", "error==" + e);

                        reLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noNet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(MyCollectModel _myCollectModel) {
                        myCollectModel = _myCollectModel;
                        Log.e("MyCollectModel", "" + String.valueOf(myCollectModel));

                        collectionListBeen.clear();
                        // Unlike the history load, the list is added without a size check.
                        collectionListBeen.addAll(myCollectModel.getUserCollectionList());
                        Log.e("collection","length=="+collectionListBeen.size());
                        myCollectRecyclerAdapter.setListDataChanged(collectionListBeen);
                        if (myCollectModel.getUserCollectionList().size() > 0) {
                            right.setVisibility(View.VISIBLE);
                        } else {
                            right.setVisibility(View.GONE);
                            bottomEdit.setVisibility(View.GONE);
                        }
                        selectMap.clear();
                        for (Integer i =0;i< collectionListBeen.size();i++) {
                            selectMap.put(i,false);
                        }
                        deleteNum = 0;
                        delete.setText(getResString(R.string.delete));

                        reLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        noNet.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Stores the id as text in the static MyApplication.id and submits a MyCallableThread built
     * with 3 to a new one-thread pool. It then blocks on the future and returns the result's text.
     * It is only called from the delete thread, so the wait does not hold the screen. If the wait
     * is interrupted or the task throws, it returns "-2", which the caller treats as failure. The
     * pool is shut down in finally on every path.
     */
    private String deleteMyHis(int id) {
        // The id travels through a static field rather than the callable's arguments, so two calls
        // must not overlap; the delete loop runs them one after another and waits for each.
        MyApplication.id = id+"";
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        MyCallableThread myCallableThread = new MyCallableThread(3);
        Future future = executorService.submit(myCallableThread);
        try {
            return future.get().toString();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            executorService.shutdown();
        }
        return "-2";
    }

    /**
     * Same pattern as deleteMyHis: the type id is stored in the static MyApplication.videoTypeId,
     * a MyCallableThread built with 4 runs on a one-thread pool, and a failed wait gives "-2".
     */
    private String deleteMyCollect(String videoTypeId) {
        MyApplication.videoTypeId = videoTypeId;
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        MyCallableThread myCallableThread = new MyCallableThread(4);
        Future future = executorService.submit(myCallableThread);
        try {
            // future.get() blocks until the task returns; its result's text is what the delete
            // loop compares with "0".
            return future.get().toString();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            executorService.shutdown();
        }
        return "-2";
    }

}
