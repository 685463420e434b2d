/*
 * Holds the static helpers behind the Mine tab's actions: changing the avatar by camera or
 * gallery, calling a fixed number, and logging out. The avatar helpers check runtime permissions
 * and either build a GetLocalHead, which launches the picker, or request the missing permissions
 * under codes 6 (camera) or 7 (gallery). The call flow works in two steps. call stores the number
 * and activity in static fields, and callFunction reads them back, so a later callFunction dials
 * whatever call stored last. The two dialog methods inflate the same two-button layout. The right
 * button either dials or clears the login flag and opens the login screen.
 */
package com.xy.huanleplus.tabMine.function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.login.LogActivity;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.utils.DataConstants;

////////////////////////////////////////////////////////////////////////////////////////////////////////////
/*
此类中需要在调用相关函数的活动里面override onRequestPermissionsResult函数
 */
////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class ToolFunction {
    /**
     * Written only by call and read by callFunction; they keep the last caller's activity alive
     * until the next call.
     */
    private static Activity mActivity;
    private static String mPhoneNumber;

    /**
     * 通过相机更换头像
     * @param activity
     */
    public static  void getLocalHeadCamera(Activity activity){
        int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions are requested together under code 6 if either is missing, and no
        // capture starts in this call.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED||writePermission!= PackageManager.PERMISSION_GRANTED) {
            // A grant does not resume the flow here, so the activity must start it again after the
            // grant.
            ActivityCompat.requestPermissions(activity,DataConstants.PHOTO_PERMISSIONS,6);
        } else {
            Log.e("getCameraLocalHead","true");
            new GetLocalHead(activity,GetLocalHead.LOCAL_HEAD_CAMERA);

        }

    }

    /**
     * 通过相册更换头像
     * @param activity
     */
    public static void getLocalHeadPhoto(Activity activity){
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(writePermission!= PackageManager.PERMISSION_GRANTED){
            // Code 7 tells the permission result apart from the camera request's 6.
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},7);
        }else {
            new GetLocalHead(activity,GetLocalHead.LOCAL_HEAD_PHOTO);
        }

    }
    //弹出打电话对话框
    public static void showCallDialog(BaseActivity activity){
        // The right button dials the same string resource that the dialog shows as its info text.
        LayoutInflater Inflater=LayoutInflater.from(activity);
        LinearLayout linearLayout=(LinearLayout)Inflater.inflate(R.layout.public_dialog2,null);
        final AlertDialog dialog=new AlertDialog.Builder(activity).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());// 设置背景透明
        // show() runs before setContentView so the custom layout replaces the default alert
        // content that the dialog builds when first shown, rather than being replaced by it.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);//设置点击外部是否可以消失
        dialog.getWindow().setContentView(linearLayout);
        // Width is the screen width less 160 pixels and height two thirds of that, e.g. 1080 gives
        // 920 by 613 after integer division.
        int width=activity.getScreenWidth()-160;
        dialog.getWindow().setLayout(width,width*2/3);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.3 dims the screen behind the dialog only lightly.
        lp.dimAmount = 0.3f;//设置透明度
        dialog.getWindow().setAttributes(lp);
        TextView title=(TextView) linearLayout.findViewById(R.id.dialog_title);
        TextView info=(TextView) linearLayout.findViewById(R.id.dialog_info);
        TextView left=(TextView)linearLayout.findViewById(R.id.dialog_left);
        TextView right=(TextView)linearLayout.findViewById(R.id.dialog_right);
        title.setText(activity.getResString(R.string.call));
        info.setText(activity.getResString(R.string.teleNum));
        info.setTextColor(activity.getResColor(R.color.tel_red));
        info.setGravity(Gravity.CENTER);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setText(activity.getResString(R.string.callRightNow));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(activity,activity.getString(R.string.teleNum));
                dialog.dismiss();
            }
        });
    }
    //协助函数
    public static void call(Activity activity,String phoneNumber){
        // A null number only shows a toast; an empty string still goes on to dial.
        if(phoneNumber==null){
            Toast.makeText(activity,"获取号码失败，请重试",Toast.LENGTH_SHORT).show();
        }else {
            mPhoneNumber=phoneNumber;
            mActivity=activity;
            int callPermission= ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
            if(callPermission!= PackageManager.PERMISSION_GRANTED){
                // Code 8 marks the call-permission result. The number and activity are already
                // stored, so callFunction can dial once the grant arrives.
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CALL_PHONE},8);
            }else {
                callFunction();
            }
        }
    }

    /**
     * Permission is checked again so ACTION_CALL starts only when CALL_PHONE is granted. Without
     * it the method does nothing and gives no message.
     */
    private static void callFunction() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The tel: scheme makes ACTION_CALL dial the number at once rather than opening the dialer
        // for confirmation.
        Uri data = Uri.parse("tel:" + mPhoneNumber);
        intent.setData(data);
        int callPermission= ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);
        if(callPermission== PackageManager.PERMISSION_GRANTED){
            mActivity.startActivity(intent);//拨打电话
        }
    }

    //弹出退出登录对话框
    public static void showLogoutDialog(BaseActivity activity){
        LayoutInflater Inflater=LayoutInflater.from(activity);
        LinearLayout linearLayout=(LinearLayout)Inflater.inflate(R.layout.public_dialog2,null);
        final AlertDialog dialog=new AlertDialog.Builder(activity).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());// 设置背景透明
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);//设置点击外部是否可以消失
        dialog.getWindow().setContentView(linearLayout);
        int width=activity.getScreenWidth()-160;
        dialog.getWindow().setLayout(width,width*2/3);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.3f;//设置透明度
        dialog.getWindow().setAttributes(lp);
        TextView title=(TextView) linearLayout.findViewById(R.id.dialog_title);
        TextView info=(TextView) linearLayout.findViewById(R.id.dialog_info);
        TextView left=(TextView)linearLayout.findViewById(R.id.dialog_left);
        TextView right=(TextView)linearLayout.findViewById(R.id.dialog_right);
        title.setText(activity.getResString(R.string.takeCare));
        // The title is set but hidden, so only the question and the two buttons show.
        title.setVisibility(View.GONE);
        info.setText(activity.getResString(R.string.realLogout));
        info.setTextSize(18);
        info.setGravity(Gravity.CENTER);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setText(activity.getResString(R.string.ok));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is set to false before the login screen opens; the current
                // activity stays in the back stack.
                MyApplication.changeSharedPerferences("loginState",false);
                Intent intent=new Intent(activity,LogActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
    }



}
