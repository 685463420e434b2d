/*
 * Static helpers that show a two-button confirmation dialog and, on confirm, either place a
 * monthly order or open OrderActivity. The 10 and 15 variants differ only in the info text and in
 * the endpoint constant passed on to order. order reads the saved mobile from shared preferences
 * and posts it through RetrofitManager.builder(url). It reports every outcome through CommonUtil's
 * picture dialog.
 */
package com.xy.huanleplus.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabMine.model.RequestResultModel;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.net.InterfaceConstants;
import com.xy.huanleplus.utils.net.PublicParam;

import rx.Subscriber;

/**
 * 订购相关对话框
 */
public class OrderFunction {

    //确认订购10元/月套餐
    public static void showFirstSureDialog10(final BaseActivity activity) {
        showDialog(activity, activity.getResString(R.string.play_order_title), activity.getResString(R.string.play_order10_info),
                activity.getResString(R.string.play_order_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ORDER10 selects the 10-per-month endpoint; the 15 variant below passes
                        // ORDER instead.
                        order(activity, InterfaceConstants.ORDER10);
                    }
                });
    }

    //确认订购15元/月套餐
    public static void showFirstSureDialog15(final BaseActivity activity) {
        showDialog(activity, activity.getResString(R.string.play_order_title), activity.getResString(R.string.play_order15_info),
                activity.getResString(R.string.play_order_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order(activity, InterfaceConstants.ORDER);
                    }
                });
    }

    //学唱歌需要15元套餐，确认后进入订购页面
    public static void showDialog15(final BaseActivity activity) {
        showDialog(activity, activity.getResString(R.string.play_need15_title), activity.getResString(R.string.play_need15_info),
                activity.getResString(R.string.play_go_order), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog orders nothing itself; it only opens the order screen, where
                        // the user picks a plan.
                        activity.startActivity(new Intent(activity, OrderActivity.class));
                    }
                });
    }

    /**
     * 下订单，结果用图片对话框显示
     */
    private static void order(final BaseActivity activity, String url) {
        PublicParam param = new PublicParam();
        // Reads the mobile that the login saved; the cast assumes the stored value is a String.
        param.setMobile((String) MyApplication.readSharePreferences("mobile"));
        BaseLoader.observe(RetrofitManager.builder(url).order(param))
                .subscribe(new Subscriber<RequestResultModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception message is appended to the error text, and the false flag
                        // selects the failure style of the picture dialog.
                        CommonUtil.showPicDialog(activity, false, activity.getResString(R.string.play_order_error) + e.getMessage());
                        CommonUtil.clickPicDialogDismiss(true);
                    }

                    @Override
                    public void onNext(RequestResultModel requestResultModel) {
                        String result = requestResultModel.getResult();
                        // Only result "0" is success; any other code is put into
                        // play_order_unpaid, so result "2" shows that text with 2 filled in.
                        if ("0".equals(result)) {
                            CommonUtil.showPicDialog(activity, true, activity.getResString(R.string.play_order_success));
                        } else {
                            CommonUtil.showPicDialog(activity, false, String.format(activity.getResString(R.string.play_order_unpaid), result));
                        }
                        // Called after success and after a failed result alike, as in onError, so
                        // all three outcomes leave the picture dialog in the same state.
                        CommonUtil.clickPicDialogDismiss(true);
                    }
                });
    }

    /**
     * public_dialog2 样式的对话框：左键关闭，右键执行 onRight 后关闭
     */
    private static void showDialog(BaseActivity activity, String titleText, String infoText, String rightText,
                                   final View.OnClickListener onRight) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent because the dialog window becomes its parent when it is set
        // as content below.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.public_dialog2, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());// 设置背景透明
        // show comes before setContentView because an AlertDialog installs its own layout when it
        // is first shown, which would replace content set earlier.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);//设置点击外部是否可以消失
        dialog.getWindow().setContentView(linearLayout);
        // Dialog size derives from screen pixels: 1080 wide gives 920 by 613, since 920 * 2 / 3
        // drops its fraction.
        int width = activity.getScreenWidth() - 160;
        dialog.getWindow().setLayout(width, width * 2 / 3);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to 30 percent.
        lp.dimAmount = 0.3f;//设置透明度
        dialog.getWindow().setAttributes(lp);
        TextView title = (TextView) linearLayout.findViewById(R.id.dialog_title);
        TextView info = (TextView) linearLayout.findViewById(R.id.dialog_info);
        TextView left = (TextView) linearLayout.findViewById(R.id.dialog_left);
        TextView right = (TextView) linearLayout.findViewById(R.id.dialog_right);
        title.setText(titleText);
        info.setText(infoText);
        info.setGravity(Gravity.CENTER);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setText(rightText);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before running onRight, so the dialog is already gone when the order
                // request starts or OrderActivity opens.
                dialog.dismiss();
                onRight.onClick(v);
            }
        });
    }
}
