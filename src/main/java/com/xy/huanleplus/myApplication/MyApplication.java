/*
 * Keeps process-wide state for the app. On start it stores itself as the shared instance and
 * context, initialises AppContextUtil and the Umeng analytics SDK, and from then on it tracks open
 * activities in a static list. Its login helpers map fixed key names onto SharedPrefUtil, so
 * createSharedPreferences, changeSharedPerferences and readSharePreferences must agree on the same
 * key strings and value types.
 */
package com.xy.huanleplus.myApplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xy.huanleplus.utils.SharedPrefUtil;
import com.xy.huanleplus.utils.net.AppContextUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private static MyApplication sInstance;

    public static synchronized MyApplication getInstance() {
        return sInstance;
    }

    public static String id;
    public static String videoTypeId;
    /**
     * Filled only through addActivity and removeActivity; finishAll walks it to close every
     * activity that is not already finishing.
     */
    public static List<Activity> activities = new ArrayList<Activity>();
    public static Context mContext;

    public void onCreate() { //程序创建的时候执行
        super.onCreate();
        sInstance = this;
        mContext = this;
        // Must run before any RetrofitManager is built, since its HTTP cache directory comes from
        // AppContextUtil.getContext().
        AppContextUtil.init(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setEncryptEnabled(true);
    }




    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {

        // finishAll itself does not clear the list; it only asks each activity to finish.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    //登入保存数据
    public static void createSharedPreferences(MyModel myModel) {
        SharedPrefUtil.addString("mobile", myModel.getMobile());
        SharedPrefUtil.addString("key", myModel.getKey());
        SharedPrefUtil.addString("nickName", myModel.getNickName());
        SharedPrefUtil.addString("sex", myModel.getSex());
        SharedPrefUtil.addString("birth", myModel.getBirth());
        SharedPrefUtil.addString("sessionId", myModel.getSessionId());
        SharedPrefUtil.addBoolean("loginState", myModel.isLogin());
    }

    public static void changeSharedPerferences(String valueName, Object value) {
        // Each known key accepts one value type: String for the six profile keys and Boolean for
        // loginState and isFirstIn. A wrong type, such as the String "true" for loginState, only
        // shows a toast and stores nothing, and an unknown key also just shows a toast.
        switch (valueName) {
            case "mobile":
                if (value instanceof String) {
                    SharedPrefUtil.addString("mobile", (String) value);
                } else {
                    Toast.makeText(mContext, "变量值类型错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case "key":
                if (value instanceof String) {
                    SharedPrefUtil.addString("key", (String) value);
                } else {
                    Toast.makeText(mContext, "变量值类型错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case "nickName":
                if (value instanceof String) {
                    SharedPrefUtil.addString("nickName", (String) value);
                } else {
                    Toast.makeText(mContext, "变量值类型错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case "sex":
                if (value instanceof String) {
                    SharedPrefUtil.addString("sex", (String) value);
                } else {
                    Toast.makeText(mContext, "变量值类型错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case "birth":
                if (value instanceof String) {
                    SharedPrefUtil.addString("birth", (String) value);
                } else {
                    Toast.makeText(mContext, "变量值类型错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case "sessionId":
                if (value instanceof String) {
                    SharedPrefUtil.addString("sessionId", (String) value);
                } else {
                    Toast.makeText(mContext, "变量值类型错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case "loginState":
                if (value instanceof Boolean) {
                    SharedPrefUtil.addBoolean("loginState", (boolean) value);
                } else {
                    Toast.makeText(mContext, "变量值类型错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case "isFirstIn":
                if (value instanceof Boolean) {
                    SharedPrefUtil.addBoolean("isFirstIn", (boolean) value);
                } else {
                    Toast.makeText(mContext, "变量值类型错误", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(mContext, "缓存中没有此变量", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Returns an Object, so callers must cast it: a String for the profile keys and a Boolean for
     * loginState and isFirstIn. An unknown name matches no case and returns the String the method
     * started with.
     */
    public static Object readSharePreferences(String value) {
        Object object = "";
        switch (value) {
            case "mobile":
                object = SharedPrefUtil.getString("mobile", "");
                break;
            case "key":
                object = SharedPrefUtil.getString("key", "");
                break;
            case "nickName":
                object = SharedPrefUtil.getString("nickName", "");
                break;
            case "sex":
                // When nothing has been stored, sex and birth come back with fixed non-empty
                // defaults instead of an empty string.
                object = SharedPrefUtil.getString("sex", "男");
                break;
            case "birth":
                object = SharedPrefUtil.getString("birth", "未定义");
                break;
            case "sessionId":
                object = SharedPrefUtil.getString("sessionId", "");
                break;
            case "loginState":
                object = SharedPrefUtil.getBoolean("loginState", false);
                break;
            case "isFirstIn":
                // isFirstIn defaults to true, so a fresh install reads as a first launch until
                // changeSharedPerferences stores false.
                object = SharedPrefUtil.getBoolean("isFirstIn", true);
                break;

        }
        return object;
    }
}
