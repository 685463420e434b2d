/*
 * Controls the payment-method panel embedded in the host activity's layout: it shows or hides the
 * panel and forwards the chosen method to PayUtils. The caller first sets the plan type, then
 * shows the panel; tapping Alipay or WeChat starts that payment with the stored type and hides the
 * panel again.
 */
package com.xy.huanleplus.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.order.thirdRoad.PayUtils;

public class PayChooseUtil implements View.OnClickListener {
    BaseActivity activity;
    LinearLayout linearLayout;
    View cancel1;
    TextView cancel;

    ImageView alipay, weChat;
    PayUtils payUtils;

    private int type;

    /**
     * The panel views are wired only when the layout contains payChoose; otherwise those fields
     * stay null, and show/hide repeat the same lookup so they never touch them. PayUtils is always
     * created, which also registers with WeChat.
     */
    public PayChooseUtil(BaseActivity activity) {
        this.activity = activity;
        if(activity.findViewById(R.id.payChoose) != null)
        {
            linearLayout = activity.findViewById(R.id.payChoose);
            cancel1 = activity.findViewById(R.id.cancel1);
            cancel = activity.findViewById(R.id.cancel);
            alipay = activity.findViewById(R.id.alipay);
            weChat = activity.findViewById(R.id.weChat);
            initListener();
        }
        payUtils = new PayUtils(activity);
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        cancel1.setOnClickListener(this);
        alipay.setOnClickListener(this);
        weChat.setOnClickListener(this);
    }

    /**
     * If the layout has no payChoose view, showing and hiding both do nothing.
     */
    public void showPayChoose() {
        if(activity.findViewById(R.id.payChoose) != null){
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hidePayChoose() {
        if(activity.findViewById(R.id.payChoose) != null){
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The value is not validated; until it is set, type is 0, which equals PayUtils.MONTH_PAY.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The payment request is only started asynchronously, so hiding right away does not wait for
     * its result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel1:
            case R.id.cancel:
                hidePayChoose();
                break;
            case R.id.alipay:
                payUtils.aliPay(type);
                hidePayChoose();
                break;
            case R.id.weChat:
                payUtils.weChatPay(type);
                hidePayChoose();
                break;
            default:
                break;
        }
    }
}
