/*
 * Immutable value that LogActivity builds after a successful login and hands to
 * MyApplication.createSharedPreferences; the constructor sets every field and only getters follow.
 */
package com.xy.huanleplus.myApplication;

/**
 * 登录后保存的用户数据
 */
public class MyModel {

    private String mobile;
    private String key;
    private String nickName;
    /**
     * Already the display text 女 or 男, not the numeric code from the server.
     */
    private String sex;
    private String birth;
    private String sessionId;
    private boolean login;

    public MyModel(String mobile, String key, String nickName, String sex, String birth, String sessionId, boolean login) {
        this.mobile = mobile;
        this.key = key;
        this.nickName = nickName;
        this.sex = sex;
        this.birth = birth;
        this.sessionId = sessionId;
        this.login = login;
    }

    public String getMobile() {
        return mobile;
    }

    public String getKey() {
        return key;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isLogin() {
        return login;
    }
}
