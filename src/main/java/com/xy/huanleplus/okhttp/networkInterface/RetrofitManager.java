/*
 * Wraps a Retrofit LoadService whose calls return RxJava Observables decoded by Gson. Each
 * builder() call makes a new manager and a new service. All of them share one static OkHttpClient,
 * created on first use, with a 10 MB disk cache and an interceptor that rewrites Cache-Control so
 * responses are cached and stale copies are served offline. The public methods only forward their
 * arguments to the matching LoadService method.
 */
package com.xy.huanleplus.okhttp.networkInterface;

import com.xy.huanleplus.login.model.LogAndInfoModel;
import com.xy.huanleplus.okhttp.service.LoadService;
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
import com.xy.huanleplus.utils.net.AppContextUtil;
import com.xy.huanleplus.utils.net.NetUtils;
import com.xy.huanleplus.utils.net.PublicParam;
import com.xy.huanleplus.utils.net.InterfaceConstants;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class RetrofitManager {
    private final LoadService loadService;
    /**
     * Built once by initOkHttpClient and then reused by every manager, whatever base URL that
     * manager was given.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Of these constants, CACHE_STALE_LONG works out to 60 * 60 * 24 * 7 = 604800 seconds, one
     * week, and is the max-stale the interceptor writes on offline responses.
     */
    public static final String CACHE_CONTROL_AGE = "Cache-Control: public, max-age=";
    //缓存时间
    public static final int CACHE_STALE_SHORT = 60;
    //短时缓存
    public static final int CACHE_STALE_LONG = CACHE_STALE_SHORT * 60 * 24 * 7;
    //长时缓存
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_LONG;
    //无网络时  强制获取缓存，只对get有用
    public static final String CACHE_CONTROL_NETWORK = "max-age=0";
    //有网络的时候，判断缓存时间

    public static RetrofitManager builder() {
        // Each call builds a new Retrofit and LoadService against InterfaceConstants.BASEURL; only
        // the HTTP client is shared.
        return new RetrofitManager();
    }

    public static RetrofitManager builder(String baseUrl) {
        // Same as builder() but for another base URL, which Retrofit requires to end in a slash
        // when it has a path.
        return new RetrofitManager(baseUrl);
    }

    private RetrofitManager() {
        // The client must exist before the Retrofit builder below reads mOkHttpClient.
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(InterfaceConstants.BASEURL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        loadService = retrofit.create(LoadService.class);
    }

    private RetrofitManager(String baseUrl) {
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        loadService = retrofit.create(LoadService.class);
    }

    private void initOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response status, size and time, but not headers or
        // bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Double-checked lock, so two managers created at once still end up with a single client;
        // once the client exists, later calls skip the block.
        if (mOkHttpClient == null) {
            synchronized (RetrofitManager.class) {
                if (mOkHttpClient == null) {
                    // The cache-control interceptor is added twice. As an application interceptor
                    // it sees the request before the cache, and as a network interceptor it
                    // rewrites responses before they are stored. The client keeps the interceptor
                    // of the manager that built it. The cache lives in getCacheDir()/http and
                    // holds 10 * 1024 * 1024 = 10485760 bytes.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(interceptor)
                            .cache(new Cache(new File(AppContextUtil.getContext().getCacheDir(), "http"), 10 * 1024 * 1024))
                            .retryOnConnectionFailure(true)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    private Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // With no network the request is forced to the cache, so it succeeds only if a stored
            // response exists; otherwise OkHttp answers with a 504.
            if (!NetUtils.isNetworkConnected()) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response originalResponse = chain.proceed(request);
            if (NetUtils.isNetworkConnected()) {
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Offline responses are marked cacheable and usable for up to CACHE_STALE_LONG,
                // 604800 seconds, past their age.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_LONG)
                        .removeHeader("Pragma")
                        .build();
            }


        }
    };

    /**
     * Like every method below, this only forwards to LoadService; Retrofit's RxJava adapter sends
     * nothing until the Observable is subscribed.
     */
    public Observable<LogAndInfoModel> postUserInfo(PublicParam publicParam) {
        return loadService.postUserInfo(publicParam);
    }

    public Observable<RequestResultModel> sendCode(PublicParam publicParam) {
        return loadService.sendCode(publicParam);
    }

    public Observable<RequestResultModel> checkCode(PublicParam publicParam) {
        return loadService.checkCode(publicParam);
    }

    public Observable<RequestResultModel> register(PublicParam publicParam) {
        return loadService.register(publicParam);
    }

    public Observable<RequestResultModel> resetKey(PublicParam publicParam) {
        return loadService.resetKey(publicParam);
    }

    public Observable<RequestResultModel> order(PublicParam publicParam) {
        return loadService.order(publicParam);
    }

    public Observable<AlipayFirstModel> aliPayFirst(PublicParam publicParam) {
        return loadService.aliPayFirst(publicParam);
    }

    public Observable<AlipaySecondModel> aliPaySecond(PublicParam publicParam) {
        return loadService.aliPaySecond(publicParam);
    }

    public Observable<WeChatFirstModel> weChatFirst(PublicParam publicParam) {
        return loadService.weChatFirst(publicParam);
    }

    public Observable<WeChatSecondModel> weChatSecond(PublicParam publicParam) {
        return loadService.weChatSecond(publicParam);
    }

    /**
     * The url argument is handed to LoadService along with the parameters, unlike most calls here,
     * which take only the parameters.
     */
    public Observable<RequestResultModel> setHead(String url, PublicParam publicParam) {
        return loadService.setHead(url, publicParam);
    }

    public Observable<RequestResultModel> setNickName(String url, PublicParam publicParam) {
        return loadService.setNickName(url, publicParam);
    }

    public Observable<RequestResultModel> setSex(String url, PublicParam publicParam) {
        return loadService.setSex(url, publicParam);
    }

    public Observable<RequestResultModel> setBirthday(String url, PublicParam publicParam) {
        return loadService.setBirthday(url, publicParam);
    }


    public Observable<MyHisModel> getMyHis(PublicParam publicParam) {
        return loadService.getMyHis(publicParam);
    }

    public Observable<MyCollectModel> getMyCollect(PublicParam publicParam) {
        return loadService.getMyCollect(publicParam);
    }

    public Observable<FpFpModel> getFirstPageInfo() {
        return loadService.getFirstPage();
    }


    public Observable<FpFpGuessModel> getFirstPageGuess() {
        return loadService.getFirstPage_guess();
    }


    public Observable<FpSearchModel> postSearch(PublicParam publicParam) {
        return loadService.postSearch(publicParam);
    }

    /**
     * There are two overloads: this one sends no parameters, and the next passes publicParam on.
     */
    public Observable<FpOtherModel> getOtherVideo() {
        return loadService.getOtherVideo();
    }


    public Observable<FpOtherModel> getOtherVideo(PublicParam publicParam) {
        return loadService.getOtherVideo(publicParam);
    }


    public Observable<ChoiceModel> getChoiceVideo() {
        return loadService.getChoiceVideo();
    }

    public Observable<VideoModel> getVideoInfo(PublicParam publicParam) {
        return loadService.getVideoInfo(publicParam);
    }

    public Observable<RequestResultModel> deleteMyCollect(PublicParam publicParam) {
        return loadService.deleteMyCollect(publicParam);
    }

    public Observable<RequestResultModel> addMyCollect(PublicParam publicParam) {
        return loadService.addMyCollect(publicParam);
    }
    /**
     * Forwards like the rest; the reply is a RequestResultModel, as for addMyCollect and
     * deleteMyCollect.
     */
    public Observable<RequestResultModel> addMyHis(PublicParam publicParam) {
        return loadService.addMyHis(publicParam);
    }
}
