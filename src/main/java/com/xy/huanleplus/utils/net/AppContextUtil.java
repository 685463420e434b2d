/*
 * Holds the application context in a static field. init must run before getContext, which returns
 * null until then.
 */
package com.xy.huanleplus.utils.net;

import android.content.Context;

/**
 * 保存 Application Context，供没有 Context 参数的工具类使用
 */
public class AppContextUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
