/*
 * Declares the app's Retrofit HTTP endpoints, each returning an RxJava Observable that emits the
 * parsed response model, so callers such as PayUtils subscribe to get one result or an error. Most
 * calls POST a PublicParam as the request body. The four profile edits also send the session id in
 * a "jsessionid" header. Several endpoints share the path " ", so which server action they reach
 * depends on the base address the caller builds the service with; PayUtils passes a separate
 * constant for each payment step.
 */
package com.xy.huanleplus.okhttp.service;

import com.xy.huanleplus.login.model.LogAndInfoModel;
import com.xy.huanleplus.order.thirdRoad.AlipayFirstModel;
import com.xy.huanleplus.order.thirdRoad.AlipaySecondModel;
import com.xy.huanleplus.order.thirdRoad.WeChatFirstModel;
import com.xy.huanleplus.order.thirdRoad.WeChatSecondModel;
import com.xy.huanleplus.playVideo.model.VideoModel;
import com.xy.huanleplus.tabChoice.model.ChoiceModel;
import com.xy.huanleplus.tabFirstpage.model.FpFpGuessModel;
import com.xy.huanleplus.tabFirstpage.model.FpFpModel;
import com.xy.huanleplus.tabFirstpage.model.FpOtherModel;
import com.xy.huanleplus.tabFirstpage.model.FpSearchModel;
import com.xy.huanleplus.tabMine.model.MyCollectModel;
import com.xy.huanleplus.tabMine.model.MyHisModel;
import com.xy.huanleplus.tabMine.model.RequestResultModel;
import com.xy.huanleplus.utils.net.PublicParam;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Account, history and collection calls take only the body, so any user identity must travel
 * inside PublicParam; only the profile edits below add the session header.
 */
public interface LoadService {

    //check_code
    @POST("checkCode")
    Observable<RequestResultModel> checkCode(@Body PublicParam params);

    //send_code
    @POST("sendCodeQZY")
    Observable<RequestResultModel> sendCode(@Body PublicParam params);

    //reset_password_
    @POST("resetPassword")
    Observable<RequestResultModel> resetKey(@Body PublicParam params);

    //register_
    @POST("register")
    Observable<RequestResultModel> register(@Body PublicParam params);

    //login_
    @POST("login")
    Observable<LogAndInfoModel> postUserInfo(@Body PublicParam params);

    //用户修改昵称
    @POST("alterUserName")
    Observable<RequestResultModel> setNickName(@Header("jsessionid") String jsessionid, @Body PublicParam params);

    //用户修改头像
    @POST("UpdateHead")
    Observable<RequestResultModel> setHead(@Header("jsessionid") String jsessionid, @Body PublicParam params);

    //用户修改性别
    @POST("alterSex")
    Observable<RequestResultModel> setSex(@Header("jsessionid") String jsessionid, @Body PublicParam params);

    //用户修改生日
    @POST("alterBirthday")
    Observable<RequestResultModel> setBirthday(@Header("jsessionid") String jsessionid, @Body PublicParam params);

    //get_history
    @POST("showHistory")
    Observable<MyHisModel> getMyHis(@Body PublicParam params);

    //add_history
    @POST("addHistory")
    Observable<RequestResultModel> addMyHis(@Body PublicParam params);

    //get_collect
    @POST("showCollection")
    Observable<MyCollectModel> getMyCollect(@Body PublicParam params);

    //add_collect
    @POST("addCollection")
    Observable<RequestResultModel> addMyCollect(@Body PublicParam params);

    //delete_collect
    @POST("delCollection")
    Observable<RequestResultModel> deleteMyCollect(@Body PublicParam params);

    //search
    @POST("pageSearchVideo")
    Observable<FpSearchModel> postSearch(@Body PublicParam params);

    //选择精彩视频总
    @GET("choiceVideo")
    Observable<ChoiceModel> getChoiceVideo();

    //首页 总
    @GET("newShowMain")
    Observable<FpFpModel> getFirstPage();

    //首页 猜你喜欢
    @GET("showMain")
    Observable<FpFpGuessModel> getFirstPage_guess();

    /**
     * Overloaded with the POST form below; the GET form sends no parameters, and both return the
     * same FpOtherModel shape.
     */
    @GET(" ")
    Observable<FpOtherModel> getOtherVideo();

    /**
     * Overload resolution is by argument list, so passing a PublicParam selects this POST variant.
     */
    @POST(" ")
    Observable<FpOtherModel> getOtherVideo(@Body PublicParam params);

    //get_one_video
    @POST(" ")
    Observable<VideoModel> getVideoInfo(@Body PublicParam params);

    //order
    @POST(" ")
    Observable<RequestResultModel> order(@Body PublicParam params);

    //---------------------wxPay-----------------------------------------------

    //orderThirdRoad_getWXPayOrderInfo
    @POST(" ")
    Observable<WeChatFirstModel> weChatFirst(@Body PublicParam params);

    /**
     * Second WeChat step; its response model declares no fields, so only success or failure of the
     * call can be observed.
     */
    @POST(" ")
    Observable<WeChatSecondModel> weChatSecond(@Body PublicParam params);

    //---------------------aliPay----------------------------------------------

    //orderThirdRoad_getAliPayOrderInfo
    @POST(" ")
    Observable<AlipayFirstModel> aliPayFirst(@Body PublicParam params);

    /**
     * Second Alipay step; like weChatSecond, it maps to an empty model, so only the call's
     * completion or error carries meaning.
     */
    @POST(" ")
    Observable<AlipaySecondModel> aliPaySecond(@Body PublicParam params);
}
