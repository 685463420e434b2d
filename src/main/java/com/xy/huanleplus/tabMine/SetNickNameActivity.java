/*
 * Lets the user type a new nickname and post it to the server. The finish button sends the text
 * with the stored mobile; an empty box only shows a warning, and the clear icon empties the field.
 * On a "0" result the screen shows a success toast and closes, and MyInfoActivity's onResume then
 * fetches the profile again. Other results or errors leave the screen open with a toast.
 */
package com.xy.huanleplus.tabMine;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 修改用户昵称的页面
 */

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {
    TextView title, right;
    EditText inputNick;
    ImageView back;
    ImageView delete;
    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_myinfo_setnickname);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getResString(R.string.setUserNick));
        right = (TextView) findViewById(R.id.right);
        right.setText(getResString(R.string.finish));
        back = (ImageView) findViewById(R.id.left);
        inputNick = (EditText) findViewById(R.id.inputNick);
        delete = (ImageView) findViewById(R.id.nick_delete);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

        back.setOnClickListener(this);
        delete.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // Appending "" turns the Editable into a String, so the check rejects only a
                // completely empty box; text made of spaces passes.
                if(!"".equals(inputNick.getText()+"")){
                    PublicParam publicParam= new PublicParam();
                    publicParam.setMobile((String) MyApplication.readSharePreferences("mobile"));
                    publicParam.setUserName(inputNick.getText()+"");
                    String sessionId= "1";
                    setNickName(sessionId,publicParam);
                }else {
                    showShortToast(getResString(R.string.userNickNotNull));
                }
                break;
            case R.id.nick_delete:
                inputNick.setText("");
                break;

        }
    }


    /**
     * Posts the nickname with the session id passed in by onClick and reports the outcome only by
     * toast.
     */
    private void setNickName(String sessionId, PublicParam publicParam) {
        Log.e("param",""+ publicParam.toString());
        BaseLoader.observe(RetrofitManager.builder().setNickName(sessionId, publicParam))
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
                // A network failure shows the note toast and keeps the screen open with the typed
                // text.
                showShortToast(getResString(R.string.note));
            }

            @Override
            public void onNext(RequestResultModel requestResultModel) {
                Log.e("result",""+requestResultModel );
                Log.e("result",requestResultModel.getResult() );
                // Only result "0" closes the screen through onBackPressed; any other code keeps
                // the typed text for another try.
                if (requestResultModel.getResult().equals("0")) {
                    showShortToast(getResString(R.string.success));
                    onBackPressed();
                } else
                    showShortToast(getResString(R.string.abnormal));

            }
        });
    }
}
