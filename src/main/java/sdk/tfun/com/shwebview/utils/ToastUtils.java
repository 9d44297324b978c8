/*
 * Toasts always go through a main-looper Handler, so any thread may ask for one; showToast adds
 * the debug gate on top of showRToast.
 */
package sdk.tfun.com.shwebview.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Created when the class loads and bound to the main looper, whichever thread loads it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 调试提示, 由 Constants.IS_DEBUG 控制开关
     */
    public static void showToast(Context context, String msg) {
        if (Constants.IS_DEBUG) {
            showRToast(context, msg);
        }
    }

    /**
     * 给用户的提示, 总是显示; 可在任意线程调用
     */
    public static void showRToast(final Context context, final String msg) {
        // Posting defers the toast to a later loop turn even on the main thread; tests therefore
        // run the looper with GamePage.waitFor before reading ShadowToast.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
