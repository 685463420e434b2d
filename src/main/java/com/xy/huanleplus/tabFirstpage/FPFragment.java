/*
 * Builds the home page's tab strip and swipe pager, and shows or hides the search box in its title
 * bar. initViews relies on initData having set tabNameArray: it creates one child page per tab
 * name, binds the pages to the pager through a FragmentAdapter, then adds the tabs and links them
 * to the pager. Tapping the search icon animates the box open, and submitting from the keyboard
 * opens SearchActivity with the typed text. searchDisappear is static so child pages can close the
 * box while scrolling or refreshing; it works through the static view fields, which onDestroyView
 * nulls, so it does nothing once the view is gone.
 */
package com.xy.huanleplus.tabFirstpage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.base.BaseFragment;
import com.xy.huanleplus.baseView.NoScreenViewPager;
import com.xy.huanleplus.main.FragmentAdapter;
import com.xy.huanleplus.utils.CommonUtil;
import com.xy.huanleplus.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

public class FPFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Static fields point at the views from the most recent initViews call until that view is
     * destroyed, and searchDisappear works on those.
     */
    public static NoScreenViewPager fpViewPager;

    /**
     * Length in milliseconds of both the opening and the closing animation of the search box.
     */
    private static final int SEARTCH_TIME = 500;


    private ImageView historyBt;
    private TextView title;
    private FragmentManager fm;

    public static ImageView searchBt;
    private EditText searchEditBox;
    public static FrameLayout frameLayout;
    private List<Fragment> fragmentList;
    private FragmentAdapter fragmentAdapter = null;


    /**
     * The five-name and six-name arrays differ only by tab6; tabNameArray is the one actually
     * used, and its length fixes the number of tabs and pages.
     */
    private String[] tabNameArray_nolearn;
    private String[] tabNameArray_includelearn;
    private String[] tabNameArray;
    public static XTabLayout topTab;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_firstpage;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initData() {
        tabNameArray_nolearn = new String[]{getResString(R.string.tab1),getResString(R.string.tab2),getResString(R.string.tab3),getResString(R.string.tab4),getResString(R.string.tab5)};
        tabNameArray_includelearn = new String[]{getResString(R.string.tab1),getResString(R.string.tab2),getResString(R.string.tab3),getResString(R.string.tab4),getResString(R.string.tab5),getResString(R.string.tab6)};
        // The six-name array is chosen, so a tab6 page exists, and FPOthersFragment checks its
        // type against that same string.
        tabNameArray = tabNameArray_includelearn;
    }




    @Override
    protected void initViews() {
        searchBt = (ImageView) mRootView.findViewById(R.id.right2);
        historyBt = (ImageView) mRootView.findViewById(R.id.right1);

        title = (TextView) mRootView.findViewById(R.id.title);
        title.setText(getResString(R.string.app_name));
        //搜索框
        frameLayout = (FrameLayout)mRootView.findViewById(R.id.search_box);
        searchEditBox = (EditText) mRootView.findViewById(R.id.search_editBox);

        topTab = (XTabLayout) mRootView.findViewById(R.id.topTab);
        fpViewPager = (NoScreenViewPager) mRootView.findViewById(R.id.firstPage_ViewPager);

        // The pager must already be looked up here, because initAdapter sets the adapter on it.
        initFragment();
        initAdapter();
        for (String tabName : tabNameArray) {
            Log.e("tabName",tabName);
            topTab.addTab(topTab.newTab().setText(tabName));
        }
        // Ties the tab strip to the pager so that tab selection and page swipes stay in step.
        topTab.setupWithViewPager(fpViewPager);
    }

    @Override
    protected void setListener() {
        searchBt.setOnClickListener(this);
        historyBt.setOnClickListener(this);
        searchEditBox.setOnEditorActionListener(this);
        // Any drag across the pager closes the search box; returning false leaves the event to the
        // pager so swiping still works.
        fpViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    searchDisappear(mActivity);
                }

                return false;
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // right2 is the search icon: the box is made visible before animating so the animation
            // can be seen, and the icon is hidden while the box is open.
            case R.id.right2:
                frameLayout.setVisibility(View.VISIBLE);
                searchBt.setVisibility(View.GONE);
                // Growing scaleY from 0 to 1 while sliding translationY from -40 to 0 makes the
                // box unfold downward from 40 px above its resting place.
                ObjectAnimator am1 =
                        ObjectAnimator.ofFloat(frameLayout, "scaleY", 0, 1);
                ObjectAnimator am2 =
                        ObjectAnimator.ofFloat(frameLayout, "translationY", -40, 0);
                AnimatorSet set2 = new AnimatorSet();
                set2.play(am1).with(am2);
                set2.setDuration(SEARTCH_TIME);
                set2.start();
                set2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


                break;

            // right1 hands off to CommonUtil.jumpToMyHis with the host activity.
            case R.id.right1:
                CommonUtil.jumpToMyHis(mActivity);
                break;
        }
    }


    /**
     * Index 0 gets FpFpFragment; every other index i gets an FPOthersFragment given i as its
     * request number and the tab name as its type, so with six names, pages 1 to 5 request with
     * numbers 1 to 5.
     */
    private void initFragment() {
        fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < tabNameArray.length; i++) {
            if (i == 0) {
                fragmentList.add(new FpFpFragment());

            } else {
                FPOthersFragment fp = new FPOthersFragment();
                fp.setUrl(i);
                fp.setType(tabNameArray[i]);
                fragmentList.add(fp);
            }
        }


    }

    private void initAdapter() {
        // The child fragment manager makes the pages owned by this fragment, and setName passes
        // the same names used for the tabs.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        fragmentAdapter.setName(tabNameArray);

        fpViewPager.setAdapter(fragmentAdapter);
    }

    /**
     * Nulling the static views ends searchDisappear's work for this view and keeps the class from
     * holding destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fpViewPager = null;
        searchBt = null;
        frameLayout = null;
        topTab = null;
    }

    //edittext 的输入监听
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; the keyboard is hidden first in both
        // cases, and empty text shows a short toast instead of searching.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyBoardUtils.hideInput(mActivity);
            Log.e("textView", v.getText() + "");
            if ("".equals(v.getText() + "")) {
                Log.e("textView", "textView");
                showShortToast("输入不能为空");
            } else {
                // The typed text travels to SearchActivity under the "typeName" extra.
                Intent intent = new Intent(mActivity, SearchActivity.class);
                intent.putExtra("typeName", v.getText() + "");
                mActivity.startActivity(intent);
            }

        }
        // Returning false does not consume the action, so the default editor handling still runs.
        return false;
    }

    /*
     *搜索框的消失
     */
    public static void searchDisappear(BaseActivity activity) {
        // Called from child pages on scroll and refresh, possibly before initViews or after
        // onDestroyView, so missing views mean there is nothing to hide.
        if (frameLayout == null || searchBt ==null){
            return;
        }
        // Only a visible box is animated, so calls while it is already gone do nothing.
        if (frameLayout.getVisibility()== View.VISIBLE){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏软键盘
        imm.hideSoftInputFromWindow(frameLayout.getWindowToken(), 0);
        // Plays the opening animation in reverse: scale 1 to 0 while sliding up to -40.
        ObjectAnimator am1 =
                ObjectAnimator.ofFloat(frameLayout, "scaleY", 1, 0);
        ObjectAnimator am2 =
                ObjectAnimator.ofFloat(frameLayout, "translationY", 0, -40);
        AnimatorSet set1 = new AnimatorSet();
        set1.play(am2).with(am1);
        set1.setDuration(SEARTCH_TIME);
        set1.start();
        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility is switched only once the animation ends, so the box stays on screen
                // while it shrinks.
                frameLayout.setVisibility(View.GONE);
                searchBt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        }
    }
}
