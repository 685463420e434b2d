/*
 * Exercises login and password reset against the backend replacement. The first test creates an
 * account directly through the app's Retrofit client. It then drives the login screen through an
 * empty password, a wrong one and the right one. Along the way it checks the stored preferences,
 * that the HTTP log never carries the password, and that the main screen shows the nickname. The
 * second test walks through register, send code, check code and reset, and proves that only the
 * new password is accepted.
 */
package com.xy.huanleplus.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.xy.huanleplus.R;
import com.xy.huanleplus.TestSupport;
import com.xy.huanleplus.main.MainActivity;
import com.xy.huanleplus.myApplication.MyApplication;
import com.xy.huanleplus.okhttp.networkInterface.RetrofitManager;
import com.xy.huanleplus.tabMine.Accounts;
import com.xy.huanleplus.utils.net.PublicParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Test
    public void loginStoresTheUserAndTheMineHeaderShowsTheNickname() {
        String m = "13900000041";
        // Touching the port initialises TestSupport, so the client is pointed at the backend
        // before RetrofitManager is built.
        TestSupport.SERVER.port();
        assertEquals("0", Accounts.call(RetrofitManager.builder().register(Accounts.param(m, "pw1"))));
        PublicParam nick = Accounts.param(m, null);
        nick.setUserName("乐乐");
        assertEquals("0", Accounts.call(RetrofitManager.builder().setNickName("1", nick)));

        List<String> logged = new ArrayList<>();
        Handler http = new Handler() {
            @Override public void publish(LogRecord r) { logged.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // Captures every message OkHttp's client logger publishes during the login, so the
        // messages can be searched afterwards.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(http);
        LogActivity a = Robolectric.buildActivity(LogActivity.class).setup().get();
        EditText mobile = a.findViewById(R.id.mobile), password = a.findViewById(R.id.password);
        // Counting requests before the click lets the test prove that the empty-password attempt
        // never reaches the server.
        int sent = TestSupport.SERVER.requests().size();
        mobile.setText(m);
        a.findViewById(R.id.login).performClick();
        assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TestSupport.SERVER.requests().size());

        password.setText("wrong");
        a.findViewById(R.id.login).performClick();
        // The wrong-password answer arrives asynchronously, so the looper runs until the failure
        // toast appears; afterwards the login state must stay false and the stored mobile empty.
        TestSupport.waitFor(() -> "登录失败：手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse((boolean) MyApplication.readSharePreferences("loginState"));
        assertEquals("", MyApplication.readSharePreferences("mobile"));

        password.setText("pw1");
        a.findViewById(R.id.login).performClick();
        // Success is detected by the activity finishing, and only then are the preferences read.
        TestSupport.waitFor(a::isFinishing);
        assertTrue((boolean) MyApplication.readSharePreferences("loginState"));
        assertEquals(m, MyApplication.readSharePreferences("mobile"));
        assertEquals("pw1", MyApplication.readSharePreferences("key"));
        // The handler is removed before the assertion, so a failure does not leave it attached to
        // the shared logger.
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(http);
        // The check fails when nothing was logged, so it cannot pass vacuously, and also when any
        // message contains the password; the failure message shows the whole log.
        assertFalse(logged.toString(), logged.isEmpty() || logged.toString().contains("pw1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("乐乐", ((TextView) main.findViewById(R.id.mine_head_name)).getText().toString());
    }

    @Test
    public void checkedCodeResetsThePassword() {
        String m = "13900000042";
        TestSupport.SERVER.port();
        RetrofitManager r = RetrofitManager.builder();
        assertEquals("0", Accounts.call(r.register(Accounts.param(m, "old"))));
        // A second registration of the same mobile must be refused, whatever password it carries.
        assertNotEquals("0", Accounts.call(r.register(Accounts.param(m, "other"))));
        assertEquals("0", Accounts.call(r.sendCode(Accounts.param(m, null))));
        PublicParam code = Accounts.param(m, null);
        // The code is taken from the server's own record, so the check step sends exactly the
        // value the server issued.
        code.setCode(TestSupport.SERVER.codeOf(m));
        assertEquals("0", Accounts.call(r.checkCode(code)));
        assertEquals("0", Accounts.call(r.resetKey(Accounts.param(m, "new"))));
        // The login answer is read from the first value the blocking observable emits; after the
        // reset, the new password gives 0 and the old one does not.
        assertEquals("0", r.postUserInfo(Accounts.param(m, "new")).toBlocking().first().getResult());
        assertNotEquals("0", r.postUserInfo(Accounts.param(m, "old")).toBlocking().first().getResult());
    }
}
