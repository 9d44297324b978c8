/*
 * Robolectric tests of login: platform login through the page's t7477login bridge, and account
 * login and registration by calling LoginWith921 directly. Each test launches a fresh GamePage and
 * configures accounts or blocked devices on StandInServers. It then checks the page's answer,
 * Constants, saved preferences, toasts, recorded callback calls, the finishing of the login
 * Activity and the float view window.
 */
package sdk.tfun.com.shwebgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdk.tfun.com.shwebview.login.AutoLoginListener;
import sdk.tfun.com.shwebview.login.LoginCallback;
import sdk.tfun.com.shwebview.login.LoginResult;
import sdk.tfun.com.shwebview.login.LoginWith921;
import sdk.tfun.com.shwebview.service.FloatViewService;
import sdk.tfun.com.shwebview.utils.CallbackUtil;
import sdk.tfun.com.shwebview.utils.Constants;
import sdk.tfun.com.shwebview.utils.PreferencesUtils;
import standin.StandInServers;

/** Jobs 4 (platform login), 13 (account login), 14 (login after registration) and 15 (float view). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** What a caller of LoginWith921 is told. */
    static class Told implements LoginCallback, AutoLoginListener {
        /**
         * One entry per callback call, in arrival order; tests wait on its size before asserting.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onLoginSuccess(int code, LoginResult loginResult) {
            calls.add("success " + loginResult);
        }

        @Override
        public void onLoginFailed(int code, String message) {
            calls.add("failed " + message);
        }

        @Override
        public void onLoginError(String message) {
            calls.add("error " + message);
        }
    }

    /**
     * Builds LoginWith921's input: from, the auto-login flag, the page's WebView, and two account
     * values under keys chosen by from.
     */
    private static HashMap<String, Object> params(GamePage page, String from, boolean auto, String... account) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("isAutoLogin", auto);
        params.put("webview", page.webView);
        // "login" uses uname/pwd and any other from uses newUname/newPwd; account must hold at
        // least two values.
        String[] keys = from.equals("login") ? new String[]{"uname", "pwd"} : new String[]{"newUname", "newPwd"};
        params.put(keys[0], account[0]);
        params.put(keys[1], account[1]);
        return params;
    }

    @Test
    public void platformLoginIsVerifiedAndGivenToThePage() throws Exception {
        GamePage page = GamePage.launch();
        page.call("t7477login", "login");
        JSONObject data = page.answer("isMicroAppLogin").getJSONObject("data");
        // The server names guests "guest" followed by the uid.
        assertEquals("guest" + data.getString("uid"), data.getString("uname"));
        // Constants must hold the same session the page was given.
        assertEquals(Constants.UID, data.getString("uid"));
        assertEquals(Constants.TOKENID, data.getString("tokenid"));
    }

    @Test
    public void aRefusedVerifyShowsTheErrorAndAnswersNothing() throws Exception {
        GamePage page = GamePage.launch();
        // Blocking the advertising id makes the verify server refuse this device.
        StandInServers.blockedDevices.add(Constants.GOOGLE_ADVERTISING_ID);
        try {
            page.call("t7477login", "login");
            GamePage.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("device blocked"));
            // No script is evaluated at all: a refused verify shows a toast but must not answer
            // the page.
            assertNull(shadowOf(page.webView).getLastEvaluatedJavascript());
        } finally {
            // Cleared in finally so later tests meet an open server even if an assertion fails.
            StandInServers.blockedDevices.clear();
        }
    }

    @Test
    public void accountLoginRemembersTheAccountAndStartsTheFloatView() throws Exception {
        GamePage page = GamePage.launch();
        // A password with &, +, space and # checks that it reaches the server unchanged.
        StandInServers.accounts.put("alice", "p&w+d #1");
        // A separate Activity stands for the login screen, so its finishing can be checked apart
        // from the game.
        Activity loginActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(page.activity.getWindowManager());
        // Window views before login, to detect the float view being added.
        int shown = windows.getViews().size();
        // Uses the callback registered at launch, so a success is answered to the page like a
        // platform login.
        new LoginWith921().login(params(page, "login", false, "alice", "p&w+d #1"), loginActivity,
                CallbackUtil.getLoginCallback());
        assertEquals("alice", page.answer("isMicroAppLogin").getJSONObject("data").getString("uname"));
        assertEquals("alice", Constants.UNAME);
        // Expects the login way "tf", the password and a per-user bindEmail flag of "0" to be
        // saved.
        assertEquals("tf", PreferencesUtils.getString(loginActivity, "loginMethod"));
        assertEquals("p&w+d #1", PreferencesUtils.getString(loginActivity, "password"));
        assertEquals("0", PreferencesUtils.getString(loginActivity, "alicebindEmail"));
        // A successful manual login closes the login screen.
        assertTrue(loginActivity.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // The login is expected to start FloatViewService; the intent is read from the shadow
        // application.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), service.getComponent().getClassName());
        // One more view on the game's window: the float view was added.
        assertEquals(shown + 1, windows.getViews().size());
        // Creating and destroying the service runs onDestroy, which removes the view again.
        Robolectric.buildService(FloatViewService.class, service).create().destroy();
        assertEquals(shown, windows.getViews().size());
    }

    @Test
    public void accountLoginRefusalsAutoLoginAndNoServer() throws Exception {
        GamePage page = GamePage.launch();
        StandInServers.accounts.put("alice", "secret");
        Activity loginActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Told told = new Told();

        // Wrong password without auto login: the refusal is toasted and goes to onLoginFailed.
        new LoginWith921().login(params(page, "login", false, "alice", "wrong"), loginActivity, told);
        GamePage.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertEquals("failed wrong account or password", told.calls.get(0));
        // With auto login the listener given to the constructor receives the refusal as
        // onLoginError, and the callback may be null.
        new LoginWith921(told).login(params(page, "login", true, "alice", "wrong"), loginActivity, null);
        GamePage.waitFor(() -> told.calls.size() == 2, 3000);
        assertEquals("error wrong account or password", told.calls.get(1));

        new LoginWith921(told).login(params(page, "login", true, "alice", "secret"), loginActivity, null);
        GamePage.waitFor(() -> told.calls.size() == 3, 3000);
        // The uid is expected to be Math.abs of the name's hashCode, so only the start of the text
        // is matched.
        assertTrue(told.calls.get(2).startsWith("success LoginResult{uid=" + Math.abs("alice".hashCode())));
        // An auto login must not finish the login Activity.
        assertFalse(loginActivity.isFinishing());

        // Points login at an address expected to refuse the connection, to check the no-server
        // path.
        Constants.LOGIN_URL = "http://127.0.0.1:1/api/login.php";
        new LoginWith921().login(params(page, "login", false, "alice", "secret"), loginActivity, told);
        GamePage.waitFor(() -> told.calls.size() == 4, 3000);
        assertTrue(told.calls.get(3).startsWith("error "));
        // A connection failure is also reported to the page by loading a reportLoginError
        // javascript URL tagged 'login'.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:reportLoginError('login' ,"));
    }

    @Test
    public void loginAfterRegistrationRegistersTheAccountAsAFirstLogin() throws Exception {
        GamePage page = GamePage.launch();
        Activity loginActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Told told = new Told();
        // from "regis" registers bob and then logs in as a first login.
        new LoginWith921().login(params(page, "regis", false, "bob", "pw1"), loginActivity, told);
        GamePage.waitFor(() -> !told.calls.isEmpty(), 3000);
        assertTrue(told.calls.get(0).contains("uname=bob"));
        assertTrue(told.calls.get(0).contains("is_firstLogin=1"));
        assertEquals("pw1", StandInServers.accounts.get("bob"));
        // The new user name is saved for later.
        assertEquals("bob", PreferencesUtils.getString(loginActivity, "username"));
        assertTrue(loginActivity.isFinishing());

        // Special characters in a new password must reach the server unchanged.
        new LoginWith921().login(params(page, "regis", false, "carol", "a+b &#c"), loginActivity, told);
        GamePage.waitFor(() -> told.calls.size() == 2, 3000);
        assertEquals("a+b &#c", StandInServers.accounts.get("carol"));
        // Registering an existing name is a refusal through onLoginFailed, not an error.
        new LoginWith921().login(params(page, "regis", false, "bob", "pw2"), loginActivity, told);
        GamePage.waitFor(() -> told.calls.size() == 3, 3000);
        assertEquals("failed account exists", told.calls.get(2));
    }
}
