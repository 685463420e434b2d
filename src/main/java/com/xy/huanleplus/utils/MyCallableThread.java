/*
 * Performs one blocking JSON POST chosen by mode and returns the server's result string; it is
 * meant to be run as a Callable through an executor. call() builds a PublicParam from the stored
 * mobile and the static ids on MyApplication, serialises it with Gson, posts it with a shared
 * OkHttpClient, and then reads the result field from the JSON reply. Any exception, including a
 * reply without a result field, comes back as a string starting with "err: " instead of being
 * thrown. An unknown mode returns "-1", so callers must inspect the string.
 */
package com.xy.huanleplus.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.utils.net.InterfaceConstants;
import com.xy.huanleplus.utils.net.PublicParam;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步请求（在线程池中执行），返回服务器结果中的 result；出错时返回 "err: " + 异常信息
 * mode: 1 15元套餐状态, 2 10元套餐状态, 3 删除历史(MyApplication.id), 4 删除收藏(MyApplication.videoTypeId), 5 增加播放量(MyApplication.id)
 */
public class MyCallableThread implements Callable<String> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    private int mode;

    public MyCallableThread(int mode) {
        this.mode = mode;
    }

    @Override
    public String call() {
        try {
            // Read again on every call, so the value stored at the moment the task runs is the one
            // sent.
            String mobile = (String) MyApplication.readSharePreferences("mobile");
            PublicParam param = new PublicParam();
            String url;
            // Modes 3 to 5 read MyApplication.id or videoTypeId when the task runs, so those
            // statics must be set before it executes.
            switch (mode) {
                case 1:
                    url = InterfaceConstants.ORDERSTATE;
                    param.setMobile(mobile);
                    break;
                case 2:
                    url = InterfaceConstants.ORDERSTATE10;
                    param.setMobile(mobile);
                    break;
                case 3:
                    url = InterfaceConstants.CONNET_URL + InterfaceConstants.DELETE_MY_HISTORY;
                    param.setMobile(mobile);
                    param.setVideoId(MyApplication.id);
                    break;
                case 4:
                    url = InterfaceConstants.CONNET_URL + InterfaceConstants.DELETE_MY_COLLECT;
                    param.setMobile(mobile);
                    param.setVideoTypeId(MyApplication.videoTypeId);
                    break;
                case 5:
                    url = InterfaceConstants.CONNET_URL + InterfaceConstants.ADD_PLAY_TIME;
                    param.setVideoId(MyApplication.id);
                    break;
                default:
                    // Unknown mode: no request is sent.
                    return "-1";
            }
            Gson gson = new Gson();
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, gson.toJson(param)))
                    .build();
            Response response = getClient().newCall(request).execute();
            // The response is closed in finally, so it is released even when parsing the body
            // throws.
            try {
                String body = response.body().string();
                return gson.fromJson(body, JsonObject.class).get("result").getAsString();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return "err: " + e.getMessage();
        }
    }

    /**
     * Creates one client on first use and shares it across all instances; synchronized so that
     * tasks running in parallel cannot create two.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
