/*
 * Robolectric tests for sign-in, token refresh and sign-out against a StandInServer. setUp clears
 * device storage and the static flags that outlive a single test, so every test starts as a new,
 * signed-out process. The tests drive LoginAndSplashActivity through its WebView's WebViewClient,
 * feeding it redirect URLs that the server produces or that the test builds. They then read the
 * started activities, toasts and stored tokens. The static helpers waitFor, storedTokens, grantAll
 * and openFromLogin are also used by StartUpTest. openHomeOnPhone resets more state and runs the
 * whole path from the login screen to home.
 */
package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aliyun.damo.adlab.nasa.account.R;
import com.aliyun.damo.adlab.nasa.account.activity.LoginAndSplashActivity;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.account.result.AccessTokenResult;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.b.activity.SingleDevicectivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.PushManager;
import com.aliyun.damo.adlab.nasa.base.constant.UrlConstant;
import com.aliyun.damo.adlab.nasa.base.throwable.NoTokenError;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.observers.TestObserver;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * Issue 3: sign-in, routing and sign-out against the stand-in sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Started fresh for each test; tests that stop it early start a new one before they end, so
     * tearDown always has a server to stop.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        StorageUtil.clear();
        // STATUS_RECYCLE is the status a newly started process has here.
        // screenStartedAfterProcessRestartGoesToLogin shows HomeActivity sending the user back to
        // login in this state.
        MyApplication.appStatus = MyApplication.STATUS_RECYCLE;
        // A refresh flag left set by an earlier test could otherwise change how refreshToken
        // behaves in this one.
        AccountProxy.isRefreshing.set(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the app's background work has posted its result to the main thread. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks up to 200 times at 50 ms, about 10 s, idling the main looper after each sleep so
        // results posted from background threads are delivered. The last idle runs anything posted
        // right after the condition turned true. A timeout is not a failure here; callers assert
        // afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted(Application app) {
        // Each call removes the started intent it returns, so a test calls this once for each
        // start it expects.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private String storedToken() {
        // Issues new tokens for the test user, stores them, and returns only the access token.
        return storedTokens(server).accessToken;
    }

    /** The user signed in earlier: the server's tokens for them are stored on the device. */
    static StandInServer.Tokens storedTokens(StandInServer server) {
        StandInServer.Tokens tokens = server.issueTokens("zhangsan");
        // Tokens are stored encrypted under the same keys the tests later read back with
        // decryptGet.
        StorageUtil.encryptPut("access_token", tokens.accessToken);
        StorageUtil.encryptPut("refresh_token", tokens.refreshToken);
        return tokens;
    }

    /** The user allowed every permission the app asks for. */
    static void grantAll(Application app) throws PackageManager.NameNotFoundException {
        // Grants exactly the permissions the package requests, as read with GET_PERMISSIONS.
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * The user opens the app on a phone after the last test: its stored data and flags cleared, the
     * user's tokens stored, every permission granted; the login screen then opens home.
     */
    static ActivityController<HomeActivity> openHomeOnPhone(StandInServer server, Application app) throws Exception {
        // Clears storage and the static flags held by AccountProxy, HomeActivity and
        // MyApplication, which would otherwise carry over from an earlier test in the same JVM.
        StorageUtil.clear();
        AccountProxy.isRefreshing.set(false);
        HomeActivity.list = null;
        MyApplication.isCabient = false;
        MyApplication.isInterceptEvent = false;
        MyApplication.isHardCodeReflash = false;
        storedTokens(server);
        grantAll(app);
        // registered with this run's push server, so binding the user does not queue retries that
        // hold the app's serial worker
        PushManager.getInstance(app).registerAgoo();
        return openFromLogin(app);
    }

    /** The user opens the app: the login screen finds the stored token and starts home. */
    static ActivityController<HomeActivity> openFromLogin(Application app) {
        // The login screen finds the stored token and starts home. That start is popped and used
        // to build HomeActivity, so home receives the same intent the login screen sent.
        Robolectric.buildActivity(LoginAndSplashActivity.class).setup();
        return Robolectric.buildActivity(HomeActivity.class, nextStarted(app)).setup();
    }

    @Test
    public void firstSignInStoresTokensAndOpensHome() throws Exception {
        ActivityController<LoginAndSplashActivity> login = Robolectric.buildActivity(LoginAndSplashActivity.class).setup();
        WebView web = login.get().findViewById(R.id.web);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // The server checks the user and password and returns the back URL carrying a code. The
        // client must take over that URL rather than let the WebView load it.
        String redirect = server.authorize("zhangsan", "zs-pass-1", UrlConstant.getBackUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, redirect));
        // The code is exchanged for tokens off the main thread. The WebView then loads the back
        // URL with the new access token in its query.
        waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl().contains("accessToken"));
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        String token = StorageUtil.decryptGet("access_token");
        assertTrue(server.isActive(token));
        // startsWith allows more query parameters after the token.
        assertTrue(loaded.startsWith(UrlConstant.getBackUrl() + "?accessToken=" + token));
        // Only the finished page load moves the app on to home and finishes the login screen.
        client.onPageFinished(web, loaded);
        assertEquals(HomeActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void storedTokenGoesStraightHome() {
        storedToken();
        LoginAndSplashActivity login = Robolectric.buildActivity(LoginAndSplashActivity.class).setup().get();
        Intent home = nextStarted(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The mask checks that CLEAR_TASK is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedCodeAndNetworkFailureReachTheUser() throws Exception {
        LoginAndSplashActivity login = Robolectric.buildActivity(LoginAndSplashActivity.class).setup().get();
        WebView web = login.findViewById(R.id.web);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // a wrong password gives no code
        assertNull(server.authorize("zhangsan", "wrong", UrlConstant.getBackUrl()));
        // The code was never issued, so the exchange is refused. That refusal must show a
        // non-empty toast, store no token and leave the spinner flag off.
        client.shouldOverrideUrlLoading(web, UrlConstant.getBackUrl() + "?code=stale");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(StorageUtil.decryptGet("access_token").isEmpty());
        assertFalse(login.isParallel);
        // the sign-in host cannot be reached: the failure callback hides the spinner
        server.stop();
        LoginAndSplashActivity second = Robolectric.buildActivity(LoginAndSplashActivity.class).setup().get();
        WebView web2 = second.findViewById(R.id.web);
        Shadows.shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, UrlConstant.getBackUrl() + "?code=any");
        // The spinner flag is already set when the call returns. The test then waits for the
        // failure callback to clear it.
        assertTrue(second.isParallel);
        waitFor(() -> !second.isParallel);
        assertFalse(second.isParallel);
        server = StandInServer.start();
    }

    @Test
    public void alilangLinkNeedsTheSecurityApp() {
        LoginAndSplashActivity login = Robolectric.buildActivity(LoginAndSplashActivity.class).setup().get();
        WebView web = login.findViewById(R.id.web);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // With no security app installed, an alilang link only shows a toast.
        client.shouldOverrideUrlLoading(web, "alilang://auth?x=1");
        ShadowLooper.idleMainLooper();
        assertEquals("当前设备未安装阿里郎", ShadowToast.getTextOfLatestToast());
        PackageInfo security = new PackageInfo();
        security.packageName = "com.alibaba.android.security.activity";
        security.applicationInfo = new ApplicationInfo();
        security.applicationInfo.packageName = security.packageName;
        // Installs a package with the security app's name, so the same link now leads somewhere.
        Shadows.shadowOf(app.getPackageManager()).installPackage(security);
        // Drops one pending start so the next check sees only the start caused by the second link.
        nextStarted(app);
        client.shouldOverrideUrlLoading(web, "alilang://auth?x=1");
        // The link itself is passed as the data of the started activity.
        assertEquals("alilang://auth?x=1", Shadows.shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void refreshStoresNewTokensAndHandlesDisabledAndMissingTokens() throws Exception {
        String old = storedToken();
        // A successful refresh stores the new access token, and that token differs from the old
        // one.
        AccessTokenResult result = AccountProxy.getInstance().refreshToken(null).blockingFirst();
        assertEquals(result.getAccess_token(), StorageUtil.decryptGet("access_token"));
        assertFalse(old.equals(result.getAccess_token()));
        // a disabled session clears storage and opens the login screen
        server.disable(result.getAccess_token());
        TestObserver<AccessTokenResult> disabled = AccountProxy.getInstance().refreshToken(null).test();
        disabled.await();
        // Runs the login start that the failed refresh posts to the main thread.
        ShadowLooper.idleMainLooper();
        assertEquals("", StorageUtil.decryptGet("access_token"));
        Intent login = nextStarted(app);
        assertEquals(LoginAndSplashActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // no refresh token at all
        TestObserver<AccessTokenResult> none = AccountProxy.getInstance().refreshToken(null).test();
        none.await();
        none.assertError(NoTokenError.class);
    }

    /** A refresh that cannot reach the sign-in host ends its waiting callers with an error. */
    @Test
    public void refreshWithoutNetworkEndsWithAnError() throws Exception {
        storedToken();
        server.stop();
        TestObserver<AccessTokenResult> failed = AccountProxy.getInstance().refreshToken(null).test();
        // Bounded at 10 s so a refresh that never finishes fails the test. The refreshing flag
        // must also be released after the failure.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        failed.assertError(Throwable.class);
        assertFalse(AccountProxy.isRefreshing.get());
        server = StandInServer.start();
    }

    @Test
    public void signOutDisablesTokenClearsStorageAndUnbindsAlias() throws Exception {
        String token = storedToken();
        // registered and bound as after the home data loaded
        PushManager.getInstance(app).registerAgoo();
        PushManager.getInstance(app).setUserId("10001");
        assertTrue(server.push.aliases().contains("10001"));
        // Built but never created; it serves only as the context passed to logout.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        AccountProxy.logout(home);
        // The token is already disabled and storage cleared when logout returns. Removing the push
        // alias happens later, which is why the end of the test waits for it.
        assertFalse(server.isActive(token));
        assertEquals("", StorageUtil.decryptGet("access_token"));
        Intent login = nextStarted(app);
        assertEquals(LoginAndSplashActivity.class.getName(), login.getComponent().getClassName());
        // Both CLEAR_TASK and NEW_TASK must be set on the login intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        waitFor(() -> !server.push.aliases().contains("10001"));
        assertFalse(server.push.aliases().contains("10001"));
    }

    @Test
    public void signedInElsewhereScreenReturnsToLogin() {
        // 1 is the status the login screen leaves after it runs (see StartUpTest), so this screen
        // starts as it would in a running session.
        MyApplication.appStatus = 1;
        SingleDevicectivity single = Robolectric.buildActivity(SingleDevicectivity.class).setup().get();
        single.findViewById(com.aliyun.damo.adlab.nasa.b.R.id.tv_single_device).performClick();
        assertEquals(LoginAndSplashActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertTrue(single.isFinishing());
    }

    @Test
    public void leavingLoginClearsCookies() {
        ActivityController<LoginAndSplashActivity> login = Robolectric.buildActivity(LoginAndSplashActivity.class).setup();
        // The cookie is set after setup, so only tearing the screen down can remove it.
        CookieManager.getInstance().setCookie("https://login.example", "SESSION=1");
        login.pause().stop().destroy();
        assertNull(CookieManager.getInstance().getCookie("https://login.example"));
    }

    @Test
    public void screenStartedAfterProcessRestartGoesToLogin() {
        MyApplication.appStatus = MyApplication.STATUS_RECYCLE;
        // Only create runs. With STATUS_RECYCLE that is enough for home to start login and finish
        // itself.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertEquals(LoginAndSplashActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
