/*
 * Starts Alipay and WeChat payments for a monthly or yearly plan. Each flow first asks the server
 * for order data with the stored mobile number and the plan type, then hands that data to the
 * payment SDK. Alipay's blocking payV2 runs on a worker thread and posts its result map to
 * mHandler, which shows a toast for each status. WeChat's request is sent straight from the
 * response callback through the static mWxApi, which the constructor registers.
 */
package com.xy.huanleplus.order.thirdRoad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.net.PublicParam;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.util.Map;

import rx.Subscriber;
import rx.functions.Action0;

public class PayUtils {

    /**
     * Sent to the server as a decimal string via "" + type, so MONTH_PAY becomes "0" and YEAR_PAY
     * becomes "1".
     */
    public static final int MONTH_PAY = 0;
    public static final int YEAR_PAY = 1;
    /**
     * Static and overwritten by every PayUtils constructor, so the most recently created
     * instance's registration is the one in use.
     */
    public static IWXAPI mWxApi;
    private BaseActivity activity;
    /**
     * Tags the Message that carries the Alipay result, so handleMessage can pick it out from other
     * messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private int type;


    public PayUtils(BaseActivity activity) {
        this.activity = activity;
        registToWX();
    }

    /**
     * A Handler built with no Looper binds to the constructing thread's Looper; PayUtils is
     * created from an activity, so results arrive on the UI thread where Toasts are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status "9000" shows no toast. "6001", "6002" and "5000" each get their own
                    // message, and any other status, including null, gets the generic failure
                    // text.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(activity, "用户中途取消", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(activity, "网络连接出错", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        Toast.makeText(activity, "重复请求", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "订购失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    public void aliPay(int type) {
        this.type = type;
        getFirstAlipay(type);
    }

    /**
     * For example, a yearly order sends type "1" with the mobile value read from shared
     * preferences. The SDK is started only when the response code equals "0"; any other code ends
     * the flow without a message.
     */
    private void getFirstAlipay(final int type) {
        this.type = type;
        PublicParam param = new PublicParam();
        param.setMobile((String) MyApplication.readSharePreferences("mobile"));
        param.setType(""+type);
        BaseLoader.observe(RetrofitManager
                .builder(InterfaceConstants.ALIPAY1)
                .aliPayFirst(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<AlipayFirstModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("aliPayFirst","error=="+e);
                        Toast.makeText(activity, "网络连接出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(AlipayFirstModel alipayFirstModel) {
                        Log.e("alipayFirstModel","alipayFirstModel");
                        // 订单信息生成成功后调起支付宝
                        if(alipayFirstModel.getCode().equals("0")){
                            aliPaySDK(alipayFirstModel.getMsg());
                        }
                    }
                });
    }

    /**
     * payV2 blocks until the user leaves the Alipay screen, so it runs on a new thread, and its
     * result is passed back through mHandler rather than touching views from the worker thread.
     */
    private void aliPaySDK(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    //--------------------wxpay-------------------------------------------------

    public void weChatPay(int type) {
        // Unlike aliPay, this path does not store type in the field; it passes it straight into
        // the request.
        getFirstWeChat(type);
    }

    /**
     * Runs from the constructor, so mWxApi is registered before wxPay can send a request.
     */
    private void registToWX() {
        mWxApi = WXAPIFactory.createWXAPI(activity, "");
        mWxApi.registerApp("");
    }

    /**
     * Same request as the Alipay step plus the device IP from CommonUtil.getIPAddress; the
     * response is used without checking any result code.
     */
    private void getFirstWeChat(final int type) {
        PublicParam param = new PublicParam();
        param.setMobile((String) MyApplication.readSharePreferences("mobile"));
        param.setType("" + type);
        param.setUserip(CommonUtil.getIPAddress(activity));
        BaseLoader.observe(RetrofitManager
                .builder(InterfaceConstants.WECHATPAY)
                .weChatFirst(param))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<WeChatFirstModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("WeChatFirstModel","error="+e);
                        Toast.makeText(activity, "网络连接出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(WeChatFirstModel weChatFirstModel) {
                        // The server response is copied field by field into the SDK request; the
                        // timestamp is turned into a string with + "", because PayReq holds it as
                        // text.
                        Log.e("WeChatFirstModel",weChatFirstModel.toString());
                        PayReq req = new PayReq();
                        req.appId = weChatFirstModel.getAppid();
                        req.partnerId = weChatFirstModel.getPartnerid();
                        req.prepayId = weChatFirstModel.getPrepayid();
                        req.packageValue = weChatFirstModel.getPackageX();
                        req.nonceStr = weChatFirstModel.getNoncestr();
                        req.timeStamp = weChatFirstModel.getTimestamp() + "";
                        req.sign = weChatFirstModel.getSign();
                        wxPay(req);
                    }
                });

    }

    /**
     * The panel buttons are disabled only while sendReq runs and re-enabled right after, whatever
     * the outcome; the null check skips this on layouts without the panel.
     */
    private void wxPay(PayReq req) {
        if(activity.findViewById(R.id.alipay)!=null){
            activity.findViewById(R.id.alipay).setEnabled(false);
            activity.findViewById(R.id.weChat).setEnabled(false);
            activity.findViewById(R.id.cancel).setEnabled(false);
            activity.findViewById(R.id.cancel1).setEnabled(false);
        }
        Toast.makeText(activity, "获取订单中...", Toast.LENGTH_SHORT).show();
        try {
            // sendReq answers false when the request did not reach WeChat (e.g. not installed)
            Toast.makeText(activity, mWxApi.sendReq(req) ? "正常调起支付" : "订购失败", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(activity, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if(activity.findViewById(R.id.alipay)!=null){
            activity.findViewById(R.id.alipay).setEnabled(true);
            activity.findViewById(R.id.weChat).setEnabled(true);
            activity.findViewById(R.id.cancel).setEnabled(true);
            activity.findViewById(R.id.cancel1).setEnabled(true);
        }
    }

}
