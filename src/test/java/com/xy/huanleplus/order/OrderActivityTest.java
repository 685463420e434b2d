/*
 * Tests the order page against the backend replacement, with a user logged in through stored
 * preferences. Each test uses its own mobile, so order states the server keeps per mobile do not
 * leak between tests. Server state is always set before a fresh activity is opened, because the
 * page reads both plan states while it starts. The tests then check the enabled buttons, the
 * picture dialog, toasts and the request bodies the server received.
 */
package com.xy.huanleplus.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.myApplication.MyModel;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.utils.net.PublicParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /** Registers the mobile on the server and logs it in through the stored preferences. */
    private static void logIn(String mobile) {
        // Touching the port first starts the server and publishes its address before
        // RetrofitManager builds its client.
        TestSupport.SERVER.port();
        PublicParam param = new PublicParam();
        param.setMobile(mobile);
        param.setPassword("123456");
        // Registration is sent blocking and its answer ignored, so the account exists before the
        // page asks about its plans.
        RetrofitManager.builder().register(param).toBlocking().first();
        // Puts the user into shared preferences directly, skipping the login screen.
        MyApplication.createSharedPreferences(new MyModel(mobile, "123456", "tester", "男", "", "1", true));
    }

    private static OrderActivity open() {
        return Robolectric.buildActivity(OrderActivity.class).setup().get();
    }

    /** Text of the showing picture dialog (CommonUtil.showPicDialog), or null. */
    private static String picDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one is already
        // dismissed, so a stale dialog from an earlier open does not count.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView msg = dialog.findViewById(R.id.pic_dialog_msg);
        // Also returns null when the latest dialog is another kind that has no message view.
        return msg == null ? null : msg.getText().toString();
    }

    private static void assertButtons(OrderActivity a, boolean order10, boolean order15, boolean month, boolean year) {
        assertEquals(order10, a.findViewById(R.id.orderRightNow10).isEnabled());
        assertEquals(order15, a.findViewById(R.id.orderRightNow15).isEnabled());
        assertEquals(month, a.findViewById(R.id.thirdMonth).isEnabled());
        assertEquals(year, a.findViewById(R.id.thirdYear).isEnabled());
    }

    @Test
    public void orderPageFollowsBothPlanStates() {
        String mobile = "13900017001";
        logIn(mobile);
        OrderActivity a = open();
        assertEquals("在线订购", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertNull(picDialogText());
        // With no state set for this mobile, no dialog shows and all four buttons stay enabled.
        assertButtons(a, true, true, true, true);
        // Both status requests must carry the mobile, showing that the page asks about the 15 and
        // 10 plans separately.
        assertTrue(TestSupport.SERVER.lastBody("CheckOrderStatus15").contains(mobile));
        assertTrue(TestSupport.SERVER.lastBody("CheckOrderStatus").contains(mobile));

        // State 0 on the 15 plan makes the page report the service as already ordered and disable
        // every button.
        TestSupport.SERVER.setOrderState15(mobile, "0");
        a = open();
        assertEquals("您已经订购该业务", picDialogText());
        assertButtons(a, false, false, false, false);

        // With the 15 plan at 1 and the 10 plan at 0, the dialog offers an upgrade and only the 15
        // button stays enabled.
        TestSupport.SERVER.setOrderState15(mobile, "1");
        TestSupport.SERVER.setOrderState10(mobile, "0");
        a = open();
        assertEquals("您已经订购该业务，可尝试升级为15元业务", picDialogText());
        assertButtons(a, false, true, false, false);
    }

    @Test
    public void orderServerDownShowsTheError() {
        logIn("13900017002");
        // The page is opened inside the outage, so its status request meets a closed port; the
        // dialog then shows the connection error after a fixed prefix.
        TestSupport.whileServerDown(() -> {
            open();
            String text = picDialogText();
            assertTrue(text, text.startsWith("异常错误，请稍后重试err: "));
            assertTrue(text, text.contains("Failed to connect"));
        });
    }

    @Test
    public void order15ConfirmSendsTheOrderAndShowsTheUnpaidAnswer() {
        String mobile = "13900017003";
        logIn(mobile);
        OrderActivity a = open();
        a.findViewById(R.id.orderRightNow10).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认订购10元/月套餐吗？", ((TextView) confirm.findViewById(R.id.dialog_info)).getText().toString());
        // The left button only closes the confirm dialog.
        confirm.findViewById(R.id.dialog_left).performClick();
        assertFalse(confirm.isShowing());

        a.findViewById(R.id.orderRightNow15).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("订购确认", ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("确认订购15元/月套餐吗？", ((TextView) confirm.findViewById(R.id.dialog_info)).getText().toString());
        confirm.findViewById(R.id.dialog_right).performClick();
        // The order answer arrives asynchronously, so the looper runs until a picture dialog
        // shows.
        TestSupport.waitFor(() -> picDialogText() != null);
        assertFalse(confirm.isShowing());
        // The server's answer 1 is shown verbatim after the prefix as an unsuccessful order.
        assertEquals("订购未成功，返回结果：1", picDialogText());
        assertTrue(TestSupport.SERVER.lastBody("order15").contains(mobile));
        // Request log entries are a path, a space and a body; no entry under /QZY/order, with or
        // without a trailing slash, may carry this mobile, so confirming the 15 plan must not also
        // call that endpoint.
        assertFalse(TestSupport.SERVER.requests().stream().anyMatch(r -> r.matches("/QZY/order/? .*" + mobile + ".*")));
    }

    @Test
    public void monthAlipayAsksForTheOrderAndToastsTheUnpaidAnswer() {
        String mobile = "13900017004";
        logIn(mobile);
        OrderActivity a = open();
        View payChoose = a.findViewById(R.id.payChoose);
        a.findViewById(R.id.thirdMonth).performClick();
        // The month button only opens the pay choice, and picking a method hides it again.
        assertEquals(View.VISIBLE, payChoose.getVisibility());
        a.findViewById(R.id.alipay).performClick();
        assertEquals(View.GONE, payChoose.getVisibility());
        // The default pay answer ends in the user-cancelled toast; the order request sent before
        // it carries the mobile and type 0 in this month case.
        TestSupport.waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        String body = TestSupport.SERVER.lastBody("getOrderMsg");
        assertTrue(body, body.contains(mobile) && body.contains("\"type\":\"0\""));

        // Makes the next payment report status 4000, which the page turns into the order-failed
        // toast.
        PayTask.setNextResultStatus("4000");
        a.findViewById(R.id.thirdMonth).performClick();
        a.findViewById(R.id.alipay).performClick();
        TestSupport.waitFor(() -> "订购失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void yearWeChatAsksForThePrepayOrderAndTheSdkFindsNoWeChat() {
        String mobile = "13900017005";
        logIn(mobile);
        OrderActivity a = open();
        a.findViewById(R.id.thirdYear).performClick();
        a.findViewById(R.id.weChat).performClick();
        TestSupport.waitFor(() -> "订购失败".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast searches every toast shown, so the loading toast is found even though the
        // failure toast came after it.
        assertTrue(ShadowToast.showedToast("获取订单中..."));
        String body = TestSupport.SERVER.lastBody("testwxAppPay");
        // The prepay request carries the mobile, type 1 in this year case, and a userip field.
        assertTrue(body, body.contains(mobile) && body.contains("\"type\":\"1\"") && body.contains("userip"));
        // the PayReq is built from the parsed answer (logged by PayUtils); the real SDK refuses it without the WeChat app
        String answer = ShadowLog.getLogsForTag("WeChatFirstModel").get(0).msg;
        // The first log line under this tag holds the parsed answer; its package field and a value
        // ending in the mobile followed by year show that the answer belongs to this order.
        assertTrue(answer, answer.contains("packageX='Sign=WXPay'") && answer.contains(mobile + "year'"));
        // The SDK's own log shows that the request was built and handed over, and that sending it
        // failed on this device.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }
}
