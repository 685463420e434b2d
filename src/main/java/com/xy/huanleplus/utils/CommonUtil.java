/*
 * Static helpers shared across screens. They cover Intent builders for the player, the history
 * list and local video playback; blocking order-state queries; a single app-wide picture dialog;
 * permission and settings helpers; and IP and Base64 conversions. The picture dialog lives in the
 * static dialog field, so showDialog always closes the previous one before creating the next.
 * dialogDismiss and clickPicDialogDismiss act on whichever dialog is current. The order-state
 * calls block the calling thread until their background task returns.
 */
package com.xy.huanleplus.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.playVideo.PlayComposeVideoActivity;
import com.xy.huanleplus.playVideo.PlayVideoActivity;
import com.xy.huanleplus.tabMine.MyCollect_and_MyHis_Activity;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CommonUtil {
    /**
     * 当前显示的图片对话框（showPicDialog / showComposeSuccess），dialogDismiss 关闭它
     */
    private static Dialog dialog;

    //---------------------------跳转---------------------------------------

    public static void jumpToPlayVideo(Activity activity, String videoName, String loadUrl) {
        // Starts playback from part 0 at time "0".
        jumpToPlayVideo(activity, videoName, loadUrl, 0, "0");
    }

    public static void jumpToPlayVideo(Activity activity, String videoName, String loadUrl, boolean isLearnTab) {
        jumpToPlayVideo(activity, videoName, loadUrl, 0, "0");
    }

    /**
     * @param part      从第几段开始播放（0 开始）
     * @param videoTime 开始位置（秒）
     */
    public static void jumpToPlayVideo(Activity activity, String videoName, String loadUrl, int part, String videoTime) {
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("videoName", videoName);
        intent.putExtra("loadUrl", loadUrl);
        // The start time is sent under the key videoPlayTime, not videoTime.
        intent.putExtra("part", part);
        intent.putExtra("videoPlayTime", videoTime);
        activity.startActivity(intent);
    }

    //历史记录
    public static void jumpToMyHis(Activity activity) {
        Intent intent = new Intent(activity, MyCollect_and_MyHis_Activity.class);
        // Item 1 is the same value MineFragment sends for its history row.
        intent.putExtra("item", 1);
        activity.startActivity(intent);
    }

    //播放本地合成视频
    public static void jumpToLocalVideoPlay(Activity activity, String videoName, String videoPath) {
        Intent intent = new Intent(activity, PlayComposeVideoActivity.class);
        intent.putExtra("videoName", videoName);
        intent.putExtra("videoPath", videoPath);
        activity.startActivity(intent);
    }

    //---------------------------订购状态------------------------------------

    /**
     * 15元套餐状态（阻塞）："0" 已订购包月，"1" 未订购，"2" 已订购非包月，"-1" 错误，"err: ..." 异常
     */
    public static String getOrderState() {
        return orderState(1);
    }

    /**
     * 10元套餐状态（阻塞），返回值同 getOrderState
     */
    public static String getOrderState10() {
        return orderState(2);
    }

    private static String orderState(int mode) {
        // A new one-thread pool per call runs the task off the caller's thread, while future.get()
        // still makes this call wait for the result.
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        Future<String> future = executorService.submit(new MyCallableThread(mode));
        try {
            // toString turns the task's result into the status string. An exception from the task,
            // an interrupt, or a null result all end in the catch.
            return future.get().toString();
        } catch (Exception e) {
            return "err: " + e.getMessage();
        } finally {
            // Runs on every path so the per-call pool does not stay alive.
            executorService.shutdown();
        }
    }

    //---------------------------图片对话框----------------------------------

    /**
     * 图标 + 文字的对话框，点击对话框关闭
     */
    public static void showPicDialog(Activity activity, boolean ok, String msg) {
        showDialog(activity, ok, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });
    }

    /**
     * 是否点击对话框外部也关闭
     */
    public static void clickPicDialogDismiss(boolean dismiss) {
        if (dialog != null) {
            // Affects only the dialog currently shown, so call it after showPicDialog or
            // showComposeSuccess; with no dialog it does nothing.
            dialog.setCanceledOnTouchOutside(dismiss);
        }
    }

    public static void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                //所属页面已销毁
            }
        }
        // The field is cleared even if the dialog was already hidden, so a later dialogDismiss
        // does nothing.
        dialog = null;
    }

    /**
     * 合成结果对话框，点击时调用 listener（由 listener 负责 dialogDismiss）
     */
    public static void showComposeSuccess(Activity activity, boolean ok, View.OnClickListener listener) {
        // ok chooses the message here and, inside showDialog, the icon as well.
        String msg = activity.getString(ok ? R.string.play_compose_success : R.string.play_compose_fail);
        showDialog(activity, ok, msg, listener);
    }

    private static void showDialog(Activity activity, boolean ok, String msg, View.OnClickListener listener) {
        // Closing any current dialog first keeps at most one picture dialog open.
        dialogDismiss();
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_pic, null);
        ImageView icon = (ImageView) linearLayout.findViewById(R.id.pic_dialog_icon);
        TextView text = (TextView) linearLayout.findViewById(R.id.pic_dialog_msg);
        icon.setImageResource(ok ? R.mipmap.pic_dialog_ok : R.mipmap.pic_dialog_fail);
        text.setText(msg);
        // The listener is set on the content layout, so a tap anywhere inside the dialog body
        // triggers it.
        linearLayout.setOnClickListener(listener);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());// 设置背景透明
        alertDialog.show();
        // Outside taps are off by default; clickPicDialogDismiss can turn them on afterwards.
        alertDialog.setCanceledOnTouchOutside(false);
        // The content is set after show(), because the dialog's own layout is installed during
        // show() and would otherwise replace it.
        alertDialog.getWindow().setContentView(linearLayout);
        // Example: a 1080-pixel-wide screen gives a 920 by 613 pixel dialog, with the height
        // rounded down by integer division.
        int width = activity.getResources().getDisplayMetrics().widthPixels - 160;
        alertDialog.getWindow().setLayout(width, width * 2 / 3);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // The attributes must be written back for the 0.3 dim amount to take effect.
        lp.dimAmount = 0.3f;//设置透明度
        alertDialog.getWindow().setAttributes(lp);
        dialog = alertDialog;
    }

    //---------------------------权限----------------------------------------

    /**
     * 配音前检查存储和麦克风权限：都已授权返回 0，否则以请求码 2 申请并返回 1
     */
    public static int startDubbingPermission(Activity activity) {
        int write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int record = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        // Both must be granted to return 0; if either is missing, both are requested again.
        if (write == PackageManager.PERMISSION_GRANTED && record == PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        // The result arrives in the activity's onRequestPermissionsResult with request code 2,
        // which that activity has to check.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 2);
        return 1;
    }

    /**
     * 打开本应用的详情设置页（context 可以是 Application）
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is required when the context is not an activity, such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //---------------------------其他----------------------------------------

    /**
     * 本机 IPv4 地址（非回环），没有时返回 ""
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are checked in enumeration order, and the first
            // non-loopback IPv4 address wins; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a null interface list, falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 100, which drops any alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Base64.DEFAULT inserts line breaks into long output, so callers that need a single line
        // must strip them.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
