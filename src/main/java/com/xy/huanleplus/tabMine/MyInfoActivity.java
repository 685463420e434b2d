/*
 * Shows and edits the signed-in user's profile as a four-row list: head image, nickname, sex and
 * birthday. The BaseActivity hooks first build the list from cached SharedPreferences values. Each
 * onResume then posts the stored mobile and key to fetch fresh info, replaces the rows in place
 * and writes the values back to preferences. Tapping the head row opens a popup to take or pick a
 * photo; the image is cropped in onActivityResult and uploaded as Base64. Nickname and sex are
 * edited in separate screens, and birthday through a date dialog whose choice is posted by display
 * and setBirth. Successful uploads call onResume again to refresh.
 */
package com.xy.huanleplus.tabMine;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.base.BaseRecyclerAdapter;
import com.xy.huanleplus.login.model.LogAndInfoModel;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabMine.adapter.MyInfoRecyclerAdapter;
import com.xy.huanleplus.tabMine.function.GetLocalHead;
import com.xy.huanleplus.tabMine.function.ToolFunction;
import com.xy.huanleplus.tabMine.model.RequestResultModel;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.DataConstants;
import com.xy.huanleplus.utils.FileEdit;
import com.xy.huanleplus.utils.GridSpacingItemDecoration;
import com.xy.huanleplus.utils.net.PublicParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * Serves as the click listener for the back arrow and for every view in the photo popup,
 * dispatching on the view id.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MyInfoRecyclerAdapter myInfoRecyclerAdapter;
    private ImageView back;

    private PopupWindow popupWindow;
    /**
     * Root of the popup layout; it covers the whole screen, so a tap outside the buttons reaches
     * onClick and closes the popup.
     */
    private LinearLayout popWindowLayout;
    private LinearLayout linearLayout;
    private TextView button1, button2, buttonCancel;
    private ImageView imageView;
    /**
     * Row labels in display order (head, nickname, sex, birthday); index i matches list position
     * i.
     */
    private String[] name;
    /**
     * Values for rows 1 to 3, so right[i] belongs to list position i + 1; the head row has no
     * entry here.
     */
    private String[] right = new String[3];
    private TextView title;
    TextView textData;

    /**
     * Shared with the adapter; initData must fill all four positions before getInfo replies,
     * because onNext replaces entries with set rather than adding them.
     */
    private List listBean = new ArrayList<>();
    /**
     * Captured once when the activity is constructed, so the date dialog starts from that moment,
     * not from the saved birthday.
     */
    final Calendar ca = Calendar.getInstance();
    /**
     * Working date fields: onCreateDialog seeds them from ca, the listener overwrites them with
     * the picked date, and display shifts the month to one-based in place.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Content view of the popup, inflated only the first time showPopWindow runs.
     */
    View view;

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_myinfo);
        // Root layout, kept as the anchor view for showPopWindow.
        linearLayout = (LinearLayout) findViewById(R.id.activity_myinfo);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getResString(R.string.myInfo));
        back = (ImageView) findViewById(R.id.left);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_myInfo);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 2, false));
        myInfoRecyclerAdapter = new MyInfoRecyclerAdapter(MyInfoActivity.this, listBean);
        recyclerView.setAdapter(myInfoRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyInfoActivity.this));
    }

    @Override
    protected void initData() {
        //用空策略替换虚拟机策略，不再检测 file:// Uri 暴露
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        //初始化要显示的数组内容
        name = new String[]{getResString(R.string.head), getResString(R.string.userNick), getResString(R.string.sex), getResString(R.string.birth)};  //显示的数组

        //初始化请求前默认的用户信息
        right[0] = (String) MyApplication.readSharePreferences("nickName");
        right[1] = (String) MyApplication.readSharePreferences("sex");
        right[2] = (String) MyApplication.readSharePreferences("birth");

        // Placeholder head bitmap; getInfo replaces row 0 with the server's head URL.
        Bitmap head = BitmapFactory.decodeResource(getResources(), R.mipmap.mine_unlogin_head);

        /**
         * 放入设置文字和图片的实体类。
         */
        listBean.add(new MyInfoRecyclerAdapter.MyFirstViewHolderModel(name[0], head));
        // Runs name.length - 1 = 3 times, pairing name[i + 1] with right[i]: i = 0 gives the
        // nickname row, i = 2 gives the birthday row.
        for (int i = 0; i < name.length - 1; i++) {
            listBean.add(new MyInfoRecyclerAdapter.MyOtherViewHolderModel(name[i + 1], right[i]));
        }
    }

    @Override
    protected void setListener() {

        back.setOnClickListener(this);

        myInfoRecyclerAdapter.setRecyclerViewAdapterListener(new BaseRecyclerAdapter.RecyclerViewAdapterListener() {
            @Override
            public void onClick(int position, int state) {
                Intent intent;
                // Positions follow the row order built in initData.
                switch (position) {
                    case 0:
                        showPopWindow(linearLayout);
                        break;
                    case 1:
                        intent = new Intent(MyInfoActivity.this, SetNickNameActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(MyInfoActivity.this, SetSexActivity.class);
                        // Passes the sex row's displayed text; SetSexActivity compares it with the
                        // man string resource to preselect a radio button.
                        intent.putExtra("sex", ((MyInfoRecyclerAdapter.MyOtherViewHolderModel) listBean.get(2)).getRight());
                        startActivity(intent);
                        break;
                    case 3:
                        // Id 1 is the only id onCreateDialog handles, and it yields the date
                        // picker.
                        showDialog(1);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PublicParam publicParam = new PublicParam();
        publicParam.setMobile((String) MyApplication.readSharePreferences("mobile"));
        // The password sent is the preference stored under "key".
        publicParam.setPassword((String) MyApplication.readSharePreferences("key"));
        getInfo(publicParam);
    }

    @Override
    protected void onDestroy() {
        String headPath = DataConstants.SDPATH + "/head";
        Log.e("headPath", headPath);
        FileEdit.deleteOneFile(new File(headPath));
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes come from GetLocalHead: camera and gallery results both feed the crop
        // step, and only the crop result is uploaded.
        switch (requestCode) {
            case GetLocalHead.TAKE_PHOTO:
                if (resultCode == RESULT_OK) {

                    // The captured image is read from the static GetLocalHead.imageUri, not from
                    // the returned intent; a null Uri means there is nothing to crop.
                    if (GetLocalHead.imageUri != null) {
                        //对Uri进行裁剪
                        GetLocalHead.cropImage(MyInfoActivity.this, GetLocalHead.imageUri, GetLocalHead.cropImageUri);
                        Log.e("getcaijian", "true");
                    } else {
                        showShortToast("没有得到图片");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showShortToast("取消拍照");
                } else {
                    showShortToast("拍照失败");
                }
                break;
            case GetLocalHead.PHOTO_REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        //获得图片的Uri
                        Uri imageUri = data.getData();
                        //对Uri进行裁剪
                        GetLocalHead.cropImage(MyInfoActivity.this, imageUri, GetLocalHead.cropImageUri);
                        Log.e("getcaijian", "true");
                    } else {
                        showShortToast("没有得到相册图片");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showShortToast("从相册选择取消");
                } else {
                    showShortToast("从相册选取失败");
                }
                break;
            // The cropper's output is read back from GetLocalHead.cropImageUri; a non-OK crop
            // result is ignored without a message.
            case GetLocalHead.CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        Log.e("getcaijian", "true");
                        InputStream in = MyInfoActivity.this.getContentResolver().openInputStream(GetLocalHead.cropImageUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        PublicParam publicParam = new PublicParam();
                        publicParam.setMobile((String) MyApplication.readSharePreferences("mobile"));
                        // The cropped bitmap is sent inline as a Base64 string in the head field,
                        // alongside the stored mobile.
                        publicParam.setHead(CommonUtil.bitmapToBase64(bitmap));
                        Log.e("bitmap", "map===" + CommonUtil.bitmapToBase64(bitmap));
                        String sessionId = "1";
                        //发起请求上传至服务器

                        setHead(sessionId, publicParam);
                    } catch (IOException e) {
                        showShortToast("裁剪失败");
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ToolFunction asks with code 6 (camera) and 7 (gallery); once granted the capture starts again.
        if (verifyPermissions(grantResults)) {
            if (requestCode == 6) {
                ToolFunction.getLocalHeadCamera(MyInfoActivity.this);
            } else if (requestCode == 7) {
                ToolFunction.getLocalHeadPhoto(MyInfoActivity.this);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each photo button calls deletePopWindow right after the ToolFunction launch call
        // returns, so the status bar colour is restored either way.
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            // The full-screen popup root: a tap on it outside the buttons closes the popup.
            case R.id.popWindowLayout:
                deletePopWindow();
                break;
            case R.id.pop_button1:
                ToolFunction.getLocalHeadCamera(MyInfoActivity.this);
                deletePopWindow();
                break;
            case R.id.pop_button2:
                ToolFunction.getLocalHeadPhoto(MyInfoActivity.this);
                deletePopWindow();
                break;
            case R.id.pop_button_cancel:
                deletePopWindow();
                break;
        }
    }

    /**
     * Posts the credentials to the user-info endpoint through BaseLoader. On reply it rebuilds the
     * four rows in place, notifies the adapter and saves the fresh values. A failure only logs and
     * shows the bad-network toast, leaving the cached rows.
     */
    private void getInfo(PublicParam publicParam) {
        Log.e("getFirstPageInfo", "==start==");
        BaseLoader.observe(RetrofitManager.builder().postUserInfo(publicParam))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribe(new Subscriber<LogAndInfoModel>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("MineFragment", "error==" + e);
                showShortToast(getResString(R.string.bad_net));
            }

            @Override
            public void onNext(LogAndInfoModel infoModel) {
                Log.e("Myinfo", "" + infoModel);
                // Row 0 switches from the local placeholder bitmap to the server's head URL.
                listBean.set(0, new MyInfoRecyclerAdapter.MyFirstViewHolderModel(name[0], infoModel.getCustomerHeadUrl()));
                right[0] = infoModel.getCustomerUserName();
                // Sex 0 maps to 男 and any other value to 女; SetSexActivity sends 0 for its man
                // button, so the codes line up.
                right[1] = (infoModel.getCustomerSex() == 0) ? "男" : "女";
                right[2] = infoModel.getCustomerBirthday();
                for (int i = 0; i < name.length - 1; i++) {
                    listBean.set(i + 1, new MyInfoRecyclerAdapter.MyOtherViewHolderModel(name[i + 1], right[i]));
                }

                myInfoRecyclerAdapter.setListDataChanged(listBean);

                // The keys match those initData reads; sessionId is saved too, though this class
                // never reads it back.
                MyApplication.changeSharedPerferences("birth", right[2]);
                MyApplication.changeSharedPerferences("sex", right[1]);
                MyApplication.changeSharedPerferences("nickName", right[0]);
                MyApplication.changeSharedPerferences("sessionId", infoModel.getSessionId());
            }
        });
    }

    /**
     * Uploads the Base64 head. A result of "0" and a network error both call onResume, so the
     * shown head is fetched from the server again; any other result shows the abnormal toast.
     */
    private void setHead(String sessionId, PublicParam publicParam) {
        BaseLoader.observe(RetrofitManager.builder().setHead(sessionId, publicParam))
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
                Log.e("error==", "" + e);
                onResume();
            }

            @Override
            public void onNext(RequestResultModel requestResultModel) {
                Log.e("result======head", "" + requestResultModel);
                if (requestResultModel.getResult().equals("0")) {
                    onResume();
                } else
                    showShortToast(getResString(R.string.abnormal));
            }
        });
    }

    /**
     * Posts the formatted birthday. A result of "0" refreshes through onResume and shows the
     * success toast, other results show the abnormal toast with a trailing 1, and a network error
     * shows the note toast without refreshing.
     */
    private void setBirth(String sessionId, PublicParam publicParam) {
        BaseLoader.observe(RetrofitManager.builder().setBirthday(sessionId, publicParam))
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
                showShortToast(getResString(R.string.note));
                Log.e("error==", "" + e);
            }

            @Override
            public void onNext(RequestResultModel requestResultModel) {
                Log.e("result======birthday", "" + requestResultModel);
                if (requestResultModel.getResult().equals("0")) {
                    onResume();
                    showShortToast(getResString(R.string.success));
                } else
                    showShortToast(getResString(R.string.abnormal) + "1");
            }
        });
    }

    /**
     * 弹出设置头像的PopWindow，确定拍照获取本地图片，还是选择取消
     */
    private void showPopWindow(View v) {
        // The popup and its listeners are built once and reused on later taps; only sizing and
        // focus are set every time.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.mine_popwindow_head, null);

            popWindowLayout = (LinearLayout) view.findViewById(R.id.popWindowLayout);
            button1 = (TextView) view.findViewById(R.id.pop_button1);
            button2 = (TextView) view.findViewById(R.id.pop_button2);
            buttonCancel = (TextView) view.findViewById(R.id.pop_button_cancel);

            button1.setText(getResString(R.string.takePhoto));
            button2.setText(getResString(R.string.pickPhoto));
            buttonCancel.setText(getResString(R.string.cancel));

            popWindowLayout.setOnClickListener(this);
            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            buttonCancel.setOnClickListener(this);
            popupWindow = new PopupWindow(view);
        }

        // MATCH_PARENT in both directions makes the popup cover the screen, which is why its root
        // layout works as the area that closes it.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);
        // Darkens the status bar to match the overlay; deletePopWindow sets it back to
        // transparent.
        getWindow().setStatusBarColor(getResColor(R.color.alpha30));
    }

    /**
     * Requires that showPopWindow has already created popupWindow; every popup button closes the
     * popup through here.
     */
    private void deletePopWindow() {
        getWindow().setStatusBarColor(getResColor(R.color.transparent));
        popupWindow.dismiss();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any id other than 1.
        DatePickerDialog da = null;
        switch (id) {
            case 1:
                mYear = ca.get(Calendar.YEAR);
                mMonth = ca.get(Calendar.MONTH);
                mDay = ca.get(Calendar.DAY_OF_MONTH);
                da = new DatePickerDialog(MyInfoActivity.this, mdateListener, mYear, mMonth, mDay);
                break;
            default:
                break;
        }
        return da;

    }

    //事件监听器
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }
    };

    /**
     * Builds a zero-padded year-month-day string and sends it through setBirth. Example: picking 5
     * March 2021 gives year 2021, monthOfYear 2 and day 5; mMonth becomes 3, padded to "03", the
     * day to "05", giving "2021-03-05".
     */
    public void display() {
        String month = "";
        String day = "";
        // DatePicker months are zero-based, so the field is shifted to one-based here; the change
        // stays in mMonth until the next onDateSet overwrites it.
        mMonth += 1;
        if (mMonth < 10) {
            month = "0" + mMonth;
        } else {
            month = mMonth + "";
        }
        if (mDay < 10) {
            day = "0" + mDay;
        } else {
            day = mDay + "";
        }

        String birthday = new StringBuffer().append(mYear).append("-").append(month).append("-").append(day).toString();
        PublicParam publicParam = new PublicParam();
        publicParam.setMobile((String) MyApplication.readSharePreferences("mobile"));
        publicParam.setBirthday(birthday);
        Log.e("birthday===", "" + birthday);
        String sessionId = "1";
        setBirth(sessionId, publicParam);
    }
}
