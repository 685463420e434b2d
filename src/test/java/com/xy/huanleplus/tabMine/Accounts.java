/*
 * Helpers that put users on the shared test server through the app's own Retrofit client. param
 * fills the request fields, call waits for a request's first answer and returns its result code,
 * and loggedIn registers a number and then stores it as the current user, so activities built
 * afterwards start signed in.
 */
package com.xy.huanleplus.tabMine;

import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.myApplication.MyModel;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabMine.model.RequestResultModel;
import com.xy.huanleplus.utils.net.PublicParam;

import rx.Observable;

/** Users on the backend replacement for the mine / login tests. */
public final class Accounts {
    private Accounts() {
    }

    public static PublicParam param(String mobile, String password) {
        PublicParam p = new PublicParam();
        p.setMobile(mobile);
        p.setPassword(password);
        return p;
    }

    public static String call(Observable<RequestResultModel> request) {
        // toBlocking().first() waits for the first emission and rethrows an error, so a failed
        // request fails the calling test directly.
        return request.toBlocking().first().getResult();
    }

    /** Registers mobile (password "pw") and stores it as the logged-in user. */
    public static void loggedIn(String mobile) {
        // The server's port is asked for only for its effect before the register request goes out;
        // the value is discarded.
        TestSupport.SERVER.port();
        call(RetrofitManager.builder().register(param(mobile, "pw")));
        // The stored mobile and password are the ones just registered, so requests built from the
        // stored user refer to an account the server knows.
        MyApplication.createSharedPreferences(new MyModel(mobile, "pw", "", "男", "", "", true));
    }
}
