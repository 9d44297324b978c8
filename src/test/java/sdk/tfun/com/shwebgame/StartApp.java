/*
 * Runs the app under Robolectric as a scripted session rather than a check: it launches the game
 * page, then plays each non-blank line of the file as a bridge call or the back key. After the
 * launch and after every line, report prints only what changed since the last report, comparing
 * against the fields it remembers. There are no assertions; a line that throws is printed and the
 * next one still runs.
 */
package sdk.tfun.com.shwebgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here, with Robolectric as its host: mvn -q test -Dtest=StartApp -Dcalls=FILE.
 * Starts the stand-in servers, launches MainActivity, then plays the page: each line of FILE is a
 * bridge call "interface.method argument", or "back" for the back key. After each it prints what
 * the call returned and what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private GamePage page;
    /**
     * The last state that report printed; report compares against these so that each script, URL,
     * toast, log line and dialog is printed once.
     */
    private String script;
    private String loaded;
    /**
     * Number of toasts already reported.
     */
    private int toasts;
    /**
     * Index of the next AcehandSDK log line to print; the log is never cleared here, so it only
     * grows.
     */
    private int platformLogs;
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        page = GamePage.launch();
        System.out.println("started " + page.activity.getClass().getName());
        report();
        // Needs the "calls" property to name a readable file; each line is trimmed and blank lines
        // are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (line.equals("back")) {
                    page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } else {
                    String[] call = line.split(" ", 2);
                    String[] name = call[0].split("\\.", 2);
                    Object returned = call.length == 1 ? page.call(name[0], name[1]) : page.call(name[0], name[1], call[1]);
                    if (returned != null) {
                        System.out.println("  returned: " + returned);
                    }
                }
            } catch (Exception e) {
                // A wrapping exception prints its cause, so the line shows what the called method
                // threw.
                System.out.println("  threw: " + (e.getCause() == null ? e : e.getCause()));
            }
            // The condition is never true, so this waits the full limit, giving work the call
            // posted time to run before the report.
            GamePage.waitFor(() -> false, 1000);
            report();
        }
    }

    private void report() {
        String nowScript = shadowOf(page.webView).getLastEvaluatedJavascript();
        if (!Objects.equals(nowScript, script)) {
            System.out.println("  script on the page: " + (script = nowScript));
        }
        String nowLoaded = shadowOf(page.webView).getLastLoadedUrl();
        if (!Objects.equals(nowLoaded, loaded)) {
            System.out.println("  page loaded: " + (loaded = nowLoaded));
        }
        // Only the latest toast's text is printed; earlier counts the others shown since the last
        // report. For example, 5 shown with 2 already reported prints the fifth "(after 2 more)".
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (shown.size() > toasts) {
            int earlier = shown.size() - toasts - 1;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast()
                    + (earlier > 0 ? " (after " + earlier + " more)" : ""));
            toasts = shown.size();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AcehandSDK");
        for (; platformLogs < logs.size(); platformLogs++) {
            System.out.println("  platform told: " + logs.get(platformLogs).msg);
        }
        // Prints a dialog only when a different one is showing: an AlertDialog by its message, any
        // other by its class name.
        Dialog nowDialog = ShadowDialog.getLatestDialog();
        if (nowDialog != null && nowDialog != dialog && nowDialog.isShowing()) {
            dialog = nowDialog;
            System.out.println("  dialog: " + (dialog instanceof AlertDialog
                    ? shadowOf((AlertDialog) dialog).getMessage() : dialog.getClass().getSimpleName()));
        }
        // getNextStartedActivity takes each intent off the queue, so the loop prints every start
        // once and stops when the queue is empty; services are handled the same way.
        for (Intent intent; (intent = shadowOf(page.activity).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + intent + " " + intent.getExtras());
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("  service started: " + intent.getComponent().getClassName());
        }
    }
}
