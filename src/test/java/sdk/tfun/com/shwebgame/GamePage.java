/*
 * Test helper that starts MainActivity under Robolectric and then acts as the web page. launch
 * clears the app's static singletons by reflection so each test starts as in a new process. call
 * invokes a JavaScript bridge method by name, and answer waits for the next script the app
 * evaluates and unwraps its JSON argument. waitFor drives the main looper, so every wait for
 * posted work must go through it.
 */
package sdk.tfun.com.shwebgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sdk.tfun.com.shwebview.Pay7477;
import sdk.tfun.com.shwebview.R;
import sdk.tfun.com.shwebview.SHSDK;
import sdk.tfun.com.shwebview.login.Login7477;
import sdk.tfun.com.shwebview.service.FloatViewService;
import standin.StandInServers;

/**
 * Plays the game page's part: launches MainActivity as Android does, with the stand-in servers,
 * and calls the JavaScript interfaces that the app registers on its WebView.
 */
public class GamePage {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WebView webView;
    /**
     * The last answer returned; answer compares against it to notice a new script.
     */
    private String answered;

    private GamePage(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        webView = activity.findViewById(R.id.xWalkView);
    }

    /** A start as in a new process: the app's singletons are new. Waits for the game address. */
    public static GamePage launch() throws Exception {
        StandInServers.start();
        // Only fields whose type is the declaring class, the singleton instances, and
        // FloatViewService's sFloatView are nulled; other statics, such as those in Constants and
        // CallbackUtil, keep their values.
        for (Class<?> holder : new Class<?>[]{SHSDK.class, Pay7477.class, Login7477.class, FloatViewService.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (field.getType() == holder || field.getName().equals("sFloatView")) {
                    field.setAccessible(true);
                    // Static fields take null as the target object.
                    field.set(null, null);
                }
            }
        }
        return open();
    }

    /** Launches MainActivity again in the same process, its singletons kept. Waits for the game address. */
    public static GamePage open() {
        // setup runs the Activity through create, start, resume and visible.
        GamePage page = new GamePage(Robolectric.buildActivity(MainActivity.class).setup());
        // Returns once the WebView has loaded some address; after 3 s it gives up without failing,
        // and later steps fail instead.
        waitFor(() -> shadowOf(page.webView).getLastLoadedUrl() != null, 3000);
        return page;
    }

    /** Calls the page's bridge: interface name, method, its argument if any. */
    public Object call(String name, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        // Chooses the no-argument overload or the one taking a single String, so bridge methods
        // with other signatures cannot be called this way.
        Method m = args.length == 0 ? bridge.getClass().getMethod(method)
                : bridge.getClass().getMethod(method, String.class);
        // Allows the call even when the bridge class itself is not public.
        m.setAccessible(true);
        // An exception inside the bridge comes out wrapped in InvocationTargetException, which
        // PayRoleTest relies on.
        return m.invoke(bridge, (Object[]) args);
    }

    /** The app's next answer to the page, TFsdk.method(json string): that JSON, once it has come. */
    public JSONObject answer(String method) throws Exception {
        String before = answered;
        // Waits until the last evaluated script differs from the previous answer; String.valueOf
        // makes the null start comparable, so the first script to run counts as new.
        waitFor(() -> !String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).equals(String.valueOf(before)), 3000);
        answered = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "TFsdk." + method + "(";
        assertTrue(answered, answered.startsWith(prefix));
        // Strips the prefix and the closing parenthesis, e.g. TFsdk.isMicroAppPay("{\"code\":0}")
        // leaves the quoted string literal.
        String quoted = answered.substring(prefix.length(), answered.length() - 1);
        // Bracketing the literal lets JSONArray unescape it as a string, which is then parsed as
        // an object.
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    /** Runs the main looper until done, or until the time is up; tells which. */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        // Polls every 20 ms, so the limit is approximate; each round, idle runs all due
        // main-looper tasks before checking.
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not done.
                return false;
            }
        }
        return false;
    }
}
