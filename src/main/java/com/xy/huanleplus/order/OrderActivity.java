/*
 * Screen for buying a subscription, either directly through the 10 or 15 tier dialogs in
 * OrderFunction or through a third-party monthly or yearly payment chosen in PayChooseUtil. Every
 * time the screen resumes it checks the 15 tier first, then the 10 tier only if 15 is not held.
 * The result decides which buttons stay enabled, so a held tier cannot be bought again.
 */
package com.xy.huanleplus.order;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.order.thirdRoad.PayUtils;
import com.xy.huanleplus.utils.CommonUtil;

/**
 * BaseActivity drives the lifecycle hooks below; initViews must run before setListener, because
 * the listeners are attached to the fields it fills.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
    ImageView back;
    TextView title;
    //order what
    TextView orderWhat;
    /**
     * Created in initViews after the layout is set, because its constructor looks up the payment
     * panel views in this activity.
     */
    PayChooseUtil payChooseUtil;

    //order right now
    Button orderRightNow15, orderRightNow10;

    //skip third
    Button thirdMonth, thirdYear;

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_order);
    }

    @Override
    protected void getIntentData() {
    }

    /**
     * The views are looked up by id here, so any view id missing from activity_order leaves its
     * field null and makes setListener fail.
     */
    @Override
    protected void initViews() {
        back = findViewById(R.id.left);
        title = findViewById(R.id.title);
        title.setText(getResString(R.string.orderOnLine));
        //orderWhat
        orderWhat = findViewById(R.id.orderWhat);
        // The orderWhat resource string is a format pattern whose first placeholder receives the
        // app name.
        orderWhat.setText(String.format(getResString(R.string.orderWhat), getResString(R.string.app_name)));
        //orderRightNow
        orderRightNow10 = findViewById(R.id.orderRightNow10);
        orderRightNow15 = findViewById(R.id.orderRightNow15);
        //skip to third
        thirdMonth = findViewById(R.id.thirdMonth);
        thirdYear = findViewById(R.id.thirdYear);
        //3rd
        payChooseUtil = new PayChooseUtil(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the check on each resume refreshes the button states after returning from a
        // payment app or a dialog.
        checkOrderState15();
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        //orderRightNow
        orderRightNow10.setOnClickListener(this);
        orderRightNow15.setOnClickListener(this);
        //third
        thirdMonth.setOnClickListener(this);
        thirdYear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.orderRightNow10:
                OrderFunction.showFirstSureDialog10(this);
                break;
            case R.id.orderRightNow15:
                OrderFunction.showFirstSureDialog15(this);
                break;
            case R.id.thirdMonth:
                // The type has to be set before the panel opens, because PayChooseUtil passes it
                // on only when the user taps a payment option.
                payChooseUtil.setType(PayUtils.MONTH_PAY);
                payChooseUtil.showPayChoose();
                break;
            case R.id.thirdYear:
                payChooseUtil.setType(PayUtils.YEAR_PAY);
                payChooseUtil.showPayChoose();
                break;
            default:
                break;
        }
    }



    //--------------------------------------------------------
    private void checkOrderState15() {
        // The state string is matched literally: "0" means the 15 tier is held, so everything is
        // locked, and "1" or "2" fall through to the 10 tier check. A null result would throw
        // NullPointerException in the switch.
        String result = CommonUtil.getOrderState();
        Log.e("result15","result=="+result);
        switch (result) {
            case "0":
                CommonUtil.showPicDialog(OrderActivity.this, true, "您已经订购该业务");
                ordering15();
                break;
            case "1":
            case "2":
                checkOrderState10();
                break;
            // Only this exact error text gets the network message; any other unexpected text
            // reaches default and is appended to the error dialog.
            case "err: Network is unreachable":
                CommonUtil.showPicDialog(OrderActivity.this, false, "网络连接错误，请检查网络状态");
                CommonUtil.clickPicDialogDismiss(true);
                break;
            default:
                CommonUtil.showPicDialog(OrderActivity.this, false, "异常错误，请稍后重试" + result);
                CommonUtil.clickPicDialogDismiss(true);
                break;
        }
    }

    /**
     * Reached only when the 15 tier is not held; "0" here locks everything but the 15 button, so
     * the user can still upgrade.
     */
    private void checkOrderState10() {
        String result = CommonUtil.getOrderState10();
        Log.e("result10","result=="+result);
        switch (result) {
            case "0":
                CommonUtil.showPicDialog(OrderActivity.this, true, "您已经订购该业务，可尝试升级为15元业务");
                ordering10();
                break;
            case "1":
            case "2":
                notOrder();
                break;
            case "err: Network is unreachable":
                CommonUtil.showPicDialog(OrderActivity.this, false, "网络连接错误，请检查网络状态");
                CommonUtil.clickPicDialogDismiss(true);
                break;
            default:
                CommonUtil.showPicDialog(OrderActivity.this, false, "异常错误，请稍后重试" + result);
                CommonUtil.clickPicDialogDismiss(true);
                break;
        }
    }

    /**
     * Used when the 15 tier is held: no purchase path remains enabled.
     */
    private void ordering15(){
        orderRightNow10.setEnabled(false);
        orderRightNow15.setEnabled(false);
        thirdMonth.setEnabled(false);
        thirdYear.setEnabled(false);
    }

    /**
     * Used when only the 10 tier is held: the 15 button stays enabled as the upgrade path.
     */
    private void ordering10(){
        orderRightNow10.setEnabled(false);
        orderRightNow15.setEnabled(true);
        thirdMonth.setEnabled(false);
        thirdYear.setEnabled(false);
    }

    /**
     * Used when neither tier is held, re-enabling every button, including any disabled by an
     * earlier resume.
     */
    private void notOrder(){
        orderRightNow10.setEnabled(true);
        orderRightNow15.setEnabled(true);
        thirdMonth.setEnabled(true);
        thirdYear.setEnabled(true);
    }
}
