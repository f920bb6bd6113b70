/*
 * Robolectric checks of the SDK jobs that call PlatformServer. A new server runs around each test.
 * One Answers object serves as every kind of callback and appends a text per answer to a list, and
 * next() reads that list front first while idling the main looper so Handler posts are delivered.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.CookieManager;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.http.CookieUtil;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.stub.PlatformServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// the jobs that talk to the platform server, against its stand-in on 127.0.0.1
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Kept in arrival order; next() removes from the front, so each answer is read exactly once.
     */
    private final List<String> answers = new ArrayList<>();
    private final Answers callback = new Answers();
    private PlatformServer server;

    /**
     * One object for all four listener types, so any job can take it; onHttpError, init's onError
     * and pay's onError all record as error: followed by the text.
     */
    private class Answers extends HttpCallback implements InitCallback, UserCallBack, PayCallBack {
        public void onHttpSuccess(String response) {
            answers.add("ok:" + response);
        }

        public void onHttpError(String error) {
            answers.add("error:" + error);
        }

        public void onSuccess() {
            answers.add("success");
        }

        public void onError(String error) {
            answers.add("error:" + error);
        }

        public void onLoginSuccess(User user) {
            answers.add("login:" + user.getUser_id());
        }

        public void onLoginFailed(String error) {
            answers.add("failed:" + error);
        }

        public void onLogout() {
            answers.add("logout");
        }
    }

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.fromConfig(true);
    }

    @After
    public void stopServer() {
        server.stop();
        // PayTask's paid flag is static and outlives the test, so it is cleared here, or later
        // payments would succeed.
        PayTask.setPaid(false);
    }

    // the next answer that a callback gave, null when none came in time
    private String next(int millis) throws InterruptedException {
        // Waits in 10 ms steps and idles the main looper each time; next(5000) waits up to 500
        // steps, next(300) up to 30.
        for (int i = 0; i < millis / 10 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answers.isEmpty() ? null : answers.remove(0);
    }

    private String next() throws InterruptedException {
        return next(5000);
    }

    private void init() throws InterruptedException {
        XmSubSdk.init(activity, callback);
        assertEquals("success", next());
    }

    private String login(int button) throws InterruptedException {
        LoginImpl.getInstance().setUserCallback(callback);
        LoginImpl.getInstance().login(activity);
        // Presses the chosen button on the dialog that login shows, then waits for the callback's
        // answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return next();
    }

    @Test
    public void initAnswersTheChannel() throws Exception {
        init();
        // Init must leave the SDK marked as initialized, with channel xm and ad settings present.
        assertTrue(InitImpl.getInstance().hasInit());
        assertEquals("xm", InitImpl.getInstance().getChannel());
        assertTrue(InitImpl.getInstance().hasAd());
    }

    @Test
    public void loginQuickRegistersFirstThenLogsInWithTheSavedAccount() throws Exception {
        init();
        // The first positive press quick-registers; the saved user_name shows the account was
        // kept, and a second login must answer the same user id.
        String first = login(AlertDialog.BUTTON_POSITIVE);
        assertTrue(first, first.startsWith("login:"));
        assertNotNull(SpUtil.get("user_name", null));
        assertEquals(first, login(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        init();
        login(AlertDialog.BUTTON_POSITIVE);
        // The login URL under the configured base URL, where the cookie set with the login answer
        // is looked up.
        String url = Constants.getBaseUrl(null) + "/platformv1/login";
        assertNotNull(CookieManager.getInstance().getCookie(url));
        // Logout must both reach onLogout and remove that cookie.
        LoginImpl.getInstance().logout(activity);
        assertEquals("logout", next());
        assertNull(CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void everyCookieOfAnAnswerIsKept() throws Exception {
        init();
        String url = Constants.getBaseUrl(null) + "/platformv1/login";
        // A connection that only reports two Set-Cookie headers; connect and disconnect do
        // nothing, so no request goes out.
        HttpURLConnection answer = new HttpURLConnection(new URL(url)) {
            public Map<String, List<String>> getHeaderFields() {
                return Collections.singletonMap("Set-Cookie", Arrays.asList("session=s1; Path=/", "user=u1; Path=/"));
            }

            public void connect() {
            }

            public void disconnect() {
            }

            public boolean usingProxy() {
                return false;
            }
        };
        CookieUtil.setCookie(activity, answer);
        // Both cookies must survive, read back together as session=s1; user=u1.
        assertEquals("session=s1; user=u1", CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void registerByName() throws Exception {
        init();
        RequestHelper.register(activity, "player1", "secret", callback);
        // A successful register answer carries a user_id key.
        assertTrue(next().contains("\"user_id\""));
    }

    @Test
    public void payEndsAsTheAlipayClientAnswers() throws Exception {
        init();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("张三");
        PayInfo info = new PayInfo();
        info.setAmount(600);
        info.setProductId("p60");
        info.setProductName("60 钻石");
        info.setProductDesc("钻石");
        info.setExtraInfo("ex");
        info.setRoleInfo(role);
        PayImpl.getInstance().pay(activity, info, callback);
        // PayTask answers status 6001 with memo 未支付 until setPaid(true). AlipayHelper reports this
        // as onError("6001 未支付"), recorded as error:6001 未支付.
        assertEquals("error:6001 未支付", next());
        PayTask.setPaid(true);
        // The same order again after setPaid(true), so status 9000 reaches onSuccess.
        PayImpl.getInstance().pay(activity, info, callback);
        assertEquals("success", next());
    }

    @Test
    public void payListAnswersThePayTypes() throws Exception {
        init();
        RequestHelper.getPayList(activity, callback);
        // The pay list comes back as the JSON array text, here holding the single type alipay.
        assertEquals("ok:[\"alipay\"]", next());
    }

    @Test
    public void initFailsWithoutTheServer() throws Exception {
        // With the server gone, init fails with an error starting with local error, and leaves the
        // SDK uninitialized with an empty channel.
        server.stop();
        XmSubSdk.init(activity, callback);
        assertTrue(next().startsWith("error:local error"));
        assertFalse(InitImpl.getInstance().hasInit());
        assertEquals("", InitImpl.getInstance().getChannel());
    }

    @Test
    public void loginFailures() throws Exception {
        init();
        // The negative button cancels the login, reported as 取消登录 through onLoginFailed.
        assertEquals("failed:取消登录", login(AlertDialog.BUTTON_NEGATIVE));
        login(AlertDialog.BUTTON_POSITIVE);
        // After one login has saved the account, overwriting the saved password makes the next
        // login fail with the server's wrong-credentials message.
        SpUtil.put("password", "wrong");
        assertEquals("failed:用户名或密码错误", login(AlertDialog.BUTTON_POSITIVE));
        // With no callback set, login answers through a toast asking for one.
        LoginImpl.getInstance().setUserCallback(null);
        LoginImpl.getInstance().login(activity);
        assertEquals("未设置登录回调监听，请设置后再登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestRefusals() throws Exception {
        init();
        // An empty user name is refused before any request: a toast, and no answer within 300 ms.
        RequestHelper.register(activity, "", "secret", callback);
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(next(300));
        RequestHelper.register(activity, "player1", "secret", callback);
        next();
        // The same name a second time fails with the server's duplicate-name message.
        RequestHelper.register(activity, "player1", "other", callback);
        assertEquals("error:用户名已存在", next());
        PayImpl.getInstance().pay(activity, null, callback);
        assertEquals("支付参数有误，请重试", ShadowToast.getTextOfLatestToast());
        // A restarted server has forgotten the token from init, so the next request is refused as
        // token invaild.
        server.stop();
        server = PlatformServer.fromConfig(true);
        RequestHelper.getPayList(activity, callback);
        assertEquals("error:token invaild", next());
    }
}
