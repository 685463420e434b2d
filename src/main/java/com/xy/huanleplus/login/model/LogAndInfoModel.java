/*
 * Holds one login or user-info reply as a plain mutable bean: RetrofitManager.postUserInfo emits
 * it, and its GsonConverterFactory fills the fields whose names match the reply's JSON keys. The
 * getters and setters only read and write the fields, with no checks, and toString prints all nine
 * for logging.
 */
package com.xy.huanleplus.login.model;

public class LogAndInfoModel {
    private String customerHeadUrl;
    private String result;
    /**
     * Stays 0 when the reply has no such key, because Gson leaves an absent int at its Java
     * default; customerSex works the same way.
     */
    private int customerOrderStatus;
    private String customerUserName;
    private String sessionId;
    private int customerSex;
    private String customerBirthday;
    private String customerSignAture;
    /**
     * Kept as a String, so whatever the reply carries here is passed on unparsed.
     */
    private String canBeTen;

    @Override
    public String toString() {
        // Each String field is wrapped in quotes, so a null one prints as 'null' in quotes, while
        // the two int fields print bare.
        return "LogAndInfoModel{" +
                "customerHeadUrl='" + customerHeadUrl + '\'' +
                ", result='" + result + '\'' +
                ", customerOrderStatus=" + customerOrderStatus +
                ", customerUserName='" + customerUserName + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", customerSex=" + customerSex +
                ", customerBirthday='" + customerBirthday + '\'' +
                ", customerSignAture='" + customerSignAture + '\'' +
                ", canBeTen='" + canBeTen + '\'' +
                '}';
    }

    public String getCustomerHeadUrl() {
        return customerHeadUrl;
    }

    public void setCustomerHeadUrl(String customerHeadUrl) {
        this.customerHeadUrl = customerHeadUrl;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCustomerOrderStatus() {
        return customerOrderStatus;
    }

    public void setCustomerOrderStatus(int customerOrderStatus) {
        this.customerOrderStatus = customerOrderStatus;
    }

    public String getCustomerUserName() {
        return customerUserName;
    }

    public void setCustomerUserName(String customerUserName) {
        this.customerUserName = customerUserName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCustomerSex() {
        return customerSex;
    }

    public void setCustomerSex(int customerSex) {
        this.customerSex = customerSex;
    }

    public String getCustomerBirthday() {
        return customerBirthday;
    }

    public void setCustomerBirthday(String customerBirthday) {
        this.customerBirthday = customerBirthday;
    }

    public String getCustomerSignAture() {
        return customerSignAture;
    }

    public void setCustomerSignAture(String customerSignAture) {
        this.customerSignAture = customerSignAture;
    }

    public String getCanBeTen() {
        return canBeTen;
    }

    public void setCanBeTen(String canBeTen) {
        this.canBeTen = canBeTen;
    }
}
