/*
 * Robolectric tests of startup: the game address fetched from the mini-game server and loaded, the
 * loading screen shown on the first start only, and the device facts given to the page and sent
 * with requests. They read the results from the shadowed WebView, views and toasts and from what
 * StandInServers recorded. Some tests change static settings to make the server refuse or become
 * unreachable.
 */
package sdk.tfun.com.shwebgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.tfun.com.shwebview.R;
import sdk.tfun.com.shwebview.utils.Constants;
import sdk.tfun.com.shwebview.view.SHProgress;
import standin.StandInServers;

/** Jobs 1 (app start), 2 (loading screen) and 3 (device facts). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheGameAddressTheMiniGameServerGives() throws Exception {
        GamePage page = GamePage.launch();
        // The address loaded is the one StandInServers builds from the game code and package name.
        assertEquals(StandInServers.gameUrl("YOUR_GAME_CODE", "com.lanrenia.xyyml.handgp"),
                shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(Constants.COLLECTIONFB);
        assertTrue((page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // All six bridge interfaces the page calls must be registered on the WebView.
        for (String name : new String[]{"device", "t7477login", "t7477pay", "t7477update", "fbshare", "fbpage"}) {
            assertTrue(name, shadowOf(page.webView).getJavascriptInterface(name) != null);
        }
    }

    @Test
    public void aRefusedMiniGameAnswerLoadsNothing() throws Exception {
        // With a salt the server doesn't expect, the answer is refused: the device facts are still
        // sent, but no address is loaded. The salt is put back in finally, even when an assertion
        // fails.
        StandInServers.signSalt = "ANOTHER_SALT";
        try {
            GamePage page = GamePage.launch();
            assertTrue(StandInServers.lastDeviceInfo != null);
            assertNull(shadowOf(page.webView).getLastLoadedUrl());
        } finally {
            StandInServers.signSalt = "YOUR_SIGN_SALT";
        }
    }

    @Test
    public void aRelaunchedActivityTakesOverTheGameLoginAndPayment() throws Exception {
        // The first activity is destroyed before a new one opens. AcehandSDK throws on a destroyed
        // activity, so a working login and payment show they now use the new one.
        GamePage.launch().controller.pause().stop().destroy();
        GamePage page = GamePage.open();
        assertEquals(StandInServers.gameUrl("YOUR_GAME_CODE", "com.lanrenia.xyyml.handgp"),
                shadowOf(page.webView).getLastLoadedUrl());
        page.call("t7477login", "login");
        assertTrue(page.answer("isMicroAppLogin").getJSONObject("data").getString("uname").startsWith("guest"));
        page.call("t7477pay", "pay", PayRoleTest.ORDER);
        // AcehandSDK answers every payment unpaid unless a test sets otherwise, and that reaches
        // the page as code -1.
        assertEquals(-1, page.answer("isMicroAppPay").getInt("code"));

        page.controller.pause().stop().destroy();
        // Port 1 on loopback gets no answer, so the address request fails, a toast reports it and
        // nothing is loaded.
        Constants.MINI_GAME_URL = "http://127.0.0.1:1/api/mini_games.php";
        GamePage down = GamePage.open();
        assertNull(shadowOf(down.webView).getLastLoadedUrl());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取游戏地址失败"));
    }

    @Test
    public void loadingScreenShowsOnTheFirstStartOnly() throws Exception {
        GamePage page = GamePage.launch();
        View loading = page.activity.findViewById(R.id.loading_bg);
        SHProgress progress = page.activity.findViewById(R.id.loadingProgressBar);
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Page progress 40 sets the bar to 70 while the screen stays up; progress 100 hides it.
        chrome.onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(70, progress.getProgress());
        chrome.onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, loading.getVisibility());

        // A second launch finds the first load recorded, so the loading screen starts hidden and
        // progress doesn't bring it back.
        GamePage next = GamePage.launch();
        loading = next.activity.findViewById(R.id.loading_bg);
        assertEquals(View.GONE, loading.getVisibility());
        shadowOf(next.webView).getWebChromeClient().onProgressChanged(next.webView, 40);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void devicePageCallGivesTheFactsSentWithEveryRequest() throws Exception {
        GamePage page = GamePage.launch();
        String info = (String) page.call("device", "getInfo");
        JSONObject json = new JSONObject(info);
        // device_id and advertising_id are both the advertising id, and customer_id is 32
        // characters long.
        assertEquals(Constants.GOOGLE_ADVERTISING_ID, json.getString("device_id"));
        assertEquals(json.getString("device_id"), json.getString("advertising_id"));
        assertEquals(32, json.getString("customer_id").length());
        assertEquals("1", json.getString("version_code"));
        assertTrue(json.has("mac"));
        // The page gets the same string the server last received, so the page and the requests
        // share one set of facts.
        assertEquals(info, StandInServers.lastDeviceInfo);
    }
}
