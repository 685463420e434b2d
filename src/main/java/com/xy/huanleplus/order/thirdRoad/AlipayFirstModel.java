/*
 * No setters: its values come from deserialization and are only read through the two getters.
 */
package com.xy.huanleplus.order.thirdRoad;

/**
 * getOrderMsg 的返回：code 为 "0" 时 msg 是支付宝订单信息
 */
public class AlipayFirstModel {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
