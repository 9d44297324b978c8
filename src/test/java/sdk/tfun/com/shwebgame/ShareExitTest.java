/*
 * Robolectric tests that launch the game page and follow Facebook sharing, the Facebook page, both
 * exit paths, platform logout and the activity lifecycle, checking what reaches the page,
 * AcehandSDK and the process. Most tests call loaded first, which sets the "hadLoading"
 * preference, so the exit and destroy paths can be shown to clear it again. A share leaves as an
 * activity started for result, and the test feeds the result back itself. Platform calls are read
 * back from the lines AcehandSDK logs under its own tag.
 */
package sdk.tfun.com.shwebgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanrenia.sdk.api.AcehandSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sdk.tfun.com.shwebview.R;
import sdk.tfun.com.shwebview.SHSDK;
import sdk.tfun.com.shwebview.utils.Constants;
import sdk.tfun.com.shwebview.utils.PreferencesUtils;
import sdk.tfun.com.shwebview.view.ExitGameDialog;
import sdk.tfun.com.shwebview.view.FBActivity;

/** Jobs 7 (Facebook share) to 12 (lifecycle). */
@RunWith(RobolectricTestRunner.class)
public class ShareExitTest {

    /**
     * Marks the first load done: progress 100 through the page's chrome client sets the
     * "hadLoading" preference, which exit and destroy are later shown to clear.
     */
    private static void loaded(GamePage page) {
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
        assertTrue(PreferencesUtils.getBoolean(page.activity, "hadLoading"));
    }

    /**
     * Runs one share to its end and returns the page's "isMicroAppShare" answer. The bridge call
     * starts the share screen for result with the href in its "link" extra. The result is then fed
     * back for that same intent, so it reaches the handler ShareDialog registered for its request
     * code.
     */
    private static JSONObject shareEndingIn(GamePage page, int resultCode, Intent result) throws Exception {
        page.call("fbshare", "share", "{\"href\":\"https://game.example/invite\",\"title\":\"Join\"}");
        Intent share = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals("https://game.example/invite", share.getStringExtra("link"));
        shadowOf(page.activity).receiveResult(share, resultCode, result);
        return page.answer("isMicroAppShare");
    }

    @Test
    public void shareResultsReachThePage() throws Exception {
        GamePage page = GamePage.launch();
        // RESULT_OK with a "post_id" ends in onSuccess: code "0", the post id as the response, and
        // the share options echoed back with their title.
        JSONObject shared = shareEndingIn(page, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("0", shared.getString("code"));
        assertEquals("p1", shared.getJSONObject("data").getString("response"));
        assertEquals("Join", shared.getJSONObject("data").getJSONObject("options").getString("title"));

        // A cancel with no data ends in onCancel, which reaches the page as code "1002".
        assertEquals("1002", shareEndingIn(page, Activity.RESULT_CANCELED, null).getString("code"));
        // ShareDialog checks the "error" extra before the result code, so even with RESULT_OK this
        // ends in onError, as code "1001" with the message carried through.
        JSONObject error = shareEndingIn(page, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals("1001", error.getString("code"));
        assertTrue(error.getJSONObject("error").getString("msg").contains("no network"));
    }

    @Test
    public void facebookPageOpensInFBActivity() throws Exception {
        GamePage page = GamePage.launch();
        page.call("fbpage", "open", "https://facebook.example/game");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(FBActivity.class.getName(), intent.getComponent().getClassName());
        FBActivity fb = Robolectric.buildActivity(FBActivity.class, intent).setup().get();
        // The FBActivity's content view holds the WebView as its first child.
        WebView view = (WebView) ((android.view.ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://facebook.example/game", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backKeyAsksThePlatformBeforeExit() throws Exception {
        GamePage page = GamePage.launch();
        // The cancel toast checked below is read with the debug flag set.
        Constants.IS_DEBUG = true;
        loaded(page);
        // The back key makes AcehandSDK show its confirm dialog; Cancel answers the exit
        // notifier's onCancel, so the process must still be alive afterwards.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The toast can come after the click, so the test waits for it before reading its text.
        GamePage.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 1000);
        assertEquals("7477 exit cancle", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A second back key shows a new dialog; Exit answers onSuccess, which ends with the
        // process killed and the loading mark cleared.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(GamePage.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 1000));
        assertFalse(PreferencesUtils.getBoolean(page.activity, "hadLoading"));
    }

    @Test
    public void exitDialogYesEndsTheProcessAndNoClosesIt() throws Exception {
        GamePage page = GamePage.launch();
        loaded(page);
        SHSDK.getInstance(page.activity).showExitDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitGameDialog && dialog.isShowing());
        // No only closes the ExitGameDialog and leaves the process running.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A fresh dialog is needed for the Yes path, and Yes kills the process at once, with no
        // wait.
        SHSDK.getInstance(page.activity).showExitDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PreferencesUtils.getBoolean(page.activity, "hadLoading"));
    }

    @Test
    public void platformLogoutReloadsThePage() throws Exception {
        GamePage page = GamePage.launch();
        // The platform's own logout goes straight to the logout notifier, which reloads the game
        // page exactly once.
        AcehandSDK.getInstance().logout(page.activity);
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void lifecycleReachesThePlatform() throws Exception {
        GamePage page = GamePage.launch();
        loaded(page);
        // Clears the log so launch-time platform lines don't count; only the lines from the
        // lifecycle steps below are compared.
        ShadowLog.clear();
        Configuration landscape = new Configuration(page.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape is orientation 2, hence "configurationChanged 2". Stop logs nothing, since
        // AcehandSDK has no stop call, so these six steps give five lines in this order.
        page.controller.configurationChange(landscape).pause().resume().pause().stop().destroy();
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AcehandSDK")) {
            told.add(item.msg);
        }
        assertEquals("[configurationChanged 2, pause, resume, pause, destroy]", told.toString());
        // Destroy clears the loading mark, as exit does.
        assertFalse(PreferencesUtils.getBoolean(page.activity, "hadLoading"));
    }
}
