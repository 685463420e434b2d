/*
 * Hosts the app's three main tabs. initViews puts the FPFragment, ChoiceFragment and MineFragment
 * pages into a NoScreenViewPager, and initData checks the first bottom radio button.
 * onCheckedChanged maps each radio id to a page index and recolours the buttons. onKeyDown turns
 * Back into a two-press exit guarded by isExit and mHandler. A permission result with request code
 * 8 leads to a phone call.
 */
package com.xy.huanleplus.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.baseView.NoScreenViewPager;
import com.xy.huanleplus.tabChoice.ChoiceFragment;
import com.xy.huanleplus.tabFirstpage.FPFragment;
import com.xy.huanleplus.tabMine.MineFragment;
import com.xy.huanleplus.tabMine.function.ToolFunction;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public RadioGroup bottomTab;
    public NoScreenViewPager mMainViewPager;

    private List<Fragment> fragmentList;
    private FragmentAdapter fragmentAdapter = null;
    private RadioButton rb;
    private FragmentManager fm;

    /**
     * True for two seconds after the first Back press; a second press inside that window leaves
     * the app.
     */
    boolean isExit;

    /**
     * Any delayed message clears isExit; exit() posts the only one. The next Back press then
     * starts the sequence again.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initViews() {
        mMainViewPager = (NoScreenViewPager) findViewById(R.id.m_main_viewpager);
        mMainViewPager.setCanScroll(false);
        bottomTab = (RadioGroup) findViewById(R.id.bottomTab);
        // The fragment list has to exist before initAdapter hands it to the adapter.
        initFragment();
        initAdapter();
    }

    @Override
    protected void initData() {
        fm = getSupportFragmentManager();
        // Needs bottomTab from initViews. The text colour is set by hand because onCheckedChanged
        // does not run for this first check unless setListener has already attached the listener.
        rb = (RadioButton) bottomTab.getChildAt(0);
        rb.setChecked(true);
        rb.setTextColor(getResources().getColor(R.color.styleColor));
    }

    @Override
    protected void setListener() {
        bottomTab.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        // Back is always taken here and routed to exit(); every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }

        return onKeyDown;
    }

    private void initFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new FPFragment());
        fragmentList.add(new ChoiceFragment());
        fragmentList.add(new MineFragment());
    }

    private void initAdapter() {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        mMainViewPager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 3 keeps every tab's fragment alive, so switching tabs does
        // not rebuild them.
        mMainViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (group != null){
            // Every button is reset to black first, so only the newly checked one ends up in
            // styleColor.
            for (int i = 0;i < group.getChildCount();i++){
                ((RadioButton) bottomTab.getChildAt(i)).setTextColor(getResources().getColor(R.color.black));
            }
            switch (checkedId){
                case R.id.bottomTab1:
                    // Passing false switches pages without the scroll animation; for example,
                    // bottomTab2 shows page 1, the ChoiceFragment.
                    mMainViewPager.setCurrentItem(0,false);
                    ((RadioButton) bottomTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.styleColor));
                    break;
                case R.id.bottomTab2:
                    mMainViewPager.setCurrentItem(1,false);
                    ((RadioButton) bottomTab.getChildAt(1)).setTextColor(getResources().getColor(R.color.styleColor));
                    break;
                case R.id.bottomTab3:
                    mMainViewPager.setCurrentItem(2,false);
                    ((RadioButton) bottomTab.getChildAt(2)).setTextColor(getResources().getColor(R.color.styleColor));
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The Mine tab's call dialog asks with code 8; once granted the number is dialled.
        if (requestCode == 8 && verifyPermissions(grantResults)) {
            ToolFunction.call(this, getString(R.string.teleNum));
        }
    }

    public void exit() {
        // On the first press this sets isExit, shows the hint and posts message 0 to arrive 2000
        // ms later. A second press before that message arrives, say 1.5 s on, sends the user to
        // the home screen and ends the process.
        if (!isExit) {
            isExit = true;
            showShortToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }
}
