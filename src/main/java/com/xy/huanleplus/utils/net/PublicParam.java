/*
 * Request body for server calls: callers set only the fields a request needs, and Gson turns the
 * object into JSON. A default Gson leaves null fields out, so each request sends only what was
 * set.
 */
package com.xy.huanleplus.utils.net;

/**
 * 请求参数，由 Gson 转成 JSON 请求体
 */
public class PublicParam {

    private String mobile;
    private String password;
    private String code;
    private String type;
    private String userip;
    private String videoTypeId;
    private String videoId;
    private String videoTime;
    private String typeName;
    /**
     * Integer rather than int, so an unset page field stays null and is left out of the JSON
     * instead of sending 0.
     */
    private Integer pageNum;
    private Integer pageSize;
    private String head;
    private String birthday;
    private Integer sex;
    private String userName;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }

    public void setVideoTypeId(String videoTypeId) {
        this.videoTypeId = videoTypeId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Unboxes pageNum, so it throws NullPointerException if setPageNum was never called.
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Leaves out password, code, userip and head.
     */
    @Override
    public String toString() {
        return "PublicParam{" + "mobile='" + mobile + '\'' + ", type='" + type + '\'' + ", videoTypeId='" + videoTypeId + '\''
                + ", videoId='" + videoId + '\'' + ", videoTime='" + videoTime + '\'' + ", typeName='" + typeName + '\''
                + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", birthday='" + birthday + '\'' + ", sex=" + sex
                + ", userName='" + userName + '\'' + '}';
    }
}
