/*
 * Shared scheduler wrapper for Retrofit observables: the request runs on the RxJava io pool and
 * callbacks arrive on the Android main thread, so subscribers may touch views.
 */
package com.xy.huanleplus.okhttp.base;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseLoader {

    //io 线程请求，主线程回调
    public static <T> Observable<T> observe(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
