/*
 * Login screen: the login button reads mobile and password, rejects an empty field with a toast,
 * and otherwise posts both in a PublicParam through RetrofitManager. BaseLoader brings the reply
 * back on the main thread. Result "0" saves a MyModel through MyApplication and closes the screen.
 * Any other result, or a network error, only shows a toast and leaves the fields for another try.
 */
package com.xy.huanleplus.login;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.base.BaseActivity;
import com.xy.huanleplus.login.model.LogAndInfoModel;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.myApplication.MyModel;
import com.xy.huanleplus.okhttp.base.BaseLoader;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.utils.net.PublicParam;

import rx.Subscriber;

/**
 * 登录页面
 */
public class LogActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    private EditText mobile, password;
    private Button login;

    @Override
    protected void bindXml() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initViews() {
        // R.id.left is the back button that onClick answers with finish.
        back = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResString(R.string.login_title));
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.login:
                // Appending "" turns the Editable into a String; input of only spaces is not empty
                // and is sent as it is.
                String _mobile = mobile.getText() + "";
                String _password = password.getText() + "";
                if ("".equals(_mobile) || "".equals(_password)) {
                    showShortToast(getResString(R.string.login_empty));
                } else {
                    PublicParam publicParam = new PublicParam();
                    publicParam.setMobile(_mobile);
                    publicParam.setPassword(_password);
                    // The raw strings go along as well, so onNext can store exactly what was
                    // typed.
                    postLogin(_mobile, _password, publicParam);
                }
                break;
        }
    }

    private void postLogin(final String _mobile, final String _password, PublicParam publicParam) {
        BaseLoader.observe(RetrofitManager.builder().postUserInfo(publicParam))
                .subscribe(new Subscriber<LogAndInfoModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("login", "error==" + e);
                        // Both connection failures and failures to convert the reply land here.
                        showShortToast(getResString(R.string.bad_net));
                    }

                    @Override
                    public void onNext(LogAndInfoModel model) {
                        Log.e("login", "" + model);
                        // Any result other than the string "0" counts as a failed login, a null
                        // result included.
                        if ("0".equals(model.getResult())) {
                            // key 保存密码，MyInfoActivity 用它重新登录取信息
                            String sex = model.getCustomerSex() == 1 ? "女" : "男";
                            // The stored sex is 女 only for customerSex 1, while 0 or 2 give 男; the
                            // last argument true marks the stored user as logged in.
                            MyApplication.createSharedPreferences(new MyModel(_mobile, _password,
                                    model.getCustomerUserName(), sex, model.getCustomerBirthday(),
                                    model.getSessionId(), true));
                            // finish returns to whichever screen opened the login.
                            finish();
                        } else {
                            showShortToast(getResString(R.string.login_fail));
                        }
                    }
                });
    }
}
