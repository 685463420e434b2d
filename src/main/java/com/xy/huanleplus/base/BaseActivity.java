/*
 * Template for the app's activities: onCreate registers the activity with MyApplication, then runs
 * the five abstract hooks in a fixed order. That order lets a subclass read extras in
 * getIntentData before initViews uses them, and find views before initData and setListener touch
 * them. onDestroy unregisters the activity again. The other helpers wrap resources, toasts, screen
 * width and permission results for subclasses and their fragments.
 */
package com.xy.huanleplus.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.xy.huanleplus.myApplication.MyApplication;

/**
 * Activity 基类：onCreate 中依次调用 bindXml、getIntentData、initViews、initData、setListener
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Lets anonymous listeners inside subclasses reach the activity without writing Outer.this.
     */
    protected BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        MyApplication.addActivity(this);
        bindXml();
        getIntentData();
        initViews();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.removeActivity(this);
    }

    protected abstract void bindXml();

    protected abstract void getIntentData();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setListener();

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public String getResString(int id) {
        return getResources().getString(id);
    }

    public int getResColor(int id) {
        return ContextCompat.getColor(this, id);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    //所有权限都被授予时返回 true
    public boolean verifyPermissions(int[] grantResults) {
        // An empty result, as when a permission request is interrupted, counts as not granted;
        // {GRANTED, DENIED} also returns false at its second entry.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
