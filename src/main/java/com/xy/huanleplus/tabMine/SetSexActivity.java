/*
 * Lets the user pick a sex and post it. The current value arrives as the "sex" extra, which is the
 * text MyInfoActivity shows, and initViews preselects a radio button from it. The finish button
 * sends 0 when the button with id man is checked and 1 otherwise, matching MyInfoActivity's
 * mapping of 0 to 男. A "0" result closes the screen so MyInfoActivity fetches the profile again on
 * resume.
 */
package com.xy.huanleplus.tabMine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabMine.model.RequestResultModel;
import com.xy.huanleplus.utils.net.PublicParam;

import rx.Subscriber;
import rx.functions.Action0;

public class SetSexActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, right;
    private ImageView back;
    private RadioGroup radioGroup;
    private RadioButton rb;
    /**
     * Display text of the current sex, set in getIntentData; initViews reads it, so getIntentData
     * has to run first.
     */
    private String sex;

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_myinfo_setsex);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            sex = intent.getStringExtra("sex");
        }
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getResString(R.string.setSex));
        right = (TextView) findViewById(R.id.right);
        right.setText(getResString(R.string.finish));
        back = (ImageView) findViewById(R.id.left);
        radioGroup = (RadioGroup) findViewById(R.id.setSex);
        // A match with the man string checks child 0 of the group; any other text checks child 2.
        if (sex.equals(getResString(R.string.man))) {
            rb = (RadioButton) radioGroup.getChildAt(0);
        } else {
            rb = (RadioButton) radioGroup.getChildAt(2);
        }
        rb.setChecked(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                PublicParam publicParam = new PublicParam();
                publicParam.setMobile((String) MyApplication.readSharePreferences("mobile"));
                // Reads the group's checked id rather than rb, so the user's final choice is what
                // gets sent.
                if (radioGroup.getCheckedRadioButtonId() == R.id.man) {
                    publicParam.setSex(0);
                } else
                    publicParam.setSex(1);
                String sessionId = "1";
                setSex(sessionId, publicParam);
                break;
        }
    }

    /**
     * Result "0" shows the success toast and goes back, other results show the abnormal toast, and
     * a network error shows the note toast while the screen stays open.
     */
    private void setSex(String sessionId, PublicParam publicParam) {
        BaseLoader.observe(RetrofitManager.builder().setSex(sessionId, publicParam))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribe(new Subscriber<RequestResultModel>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showShortToast(getResString(R.string.note));
            }

            @Override
            public void onNext(RequestResultModel requestResultModel) {
                Log.e("result",""+requestResultModel);
                if (requestResultModel.getResult().equals("0")) {
                    showShortToast(getResString(R.string.success));
                    onBackPressed();
                } else
                    showShortToast(getResString(R.string.abnormal));
            }
        });
    }
}
