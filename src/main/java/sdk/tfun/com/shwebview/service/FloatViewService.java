/*
 * Puts a small coloured square over the game Activity after login and takes it away when the
 * service is destroyed. The view and its window manager live in static fields, so
 * initPopupWindowManager works without a service instance and onDestroy removes the same view.
 * LoginTest checks that one view is added after login and is gone after the service is created and
 * destroyed.
 */
package sdk.tfun.com.shwebview.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 登录后显示在游戏上方的悬浮窗
 */
public class FloatViewService extends Service {
    private static View sFloatView;
    private static WindowManager sWindowManager;

    /**
     * 在游戏的 activity 上方显示悬浮窗
     */
    public static void initPopupWindowManager(Activity activity) {
        // Keeps a second call from adding another view while one is already shown.
        if (sFloatView != null) {
            return;
        }
        // 48 dp in pixels, e.g. density 2.0 gives 96 px; the cast truncates any fraction.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // TYPE_APPLICATION attaches the view to the Activity's own window token, and
        // FLAG_NOT_FOCUSABLE leaves key input with the game.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        sFloatView = new View(activity);
        sFloatView.setBackgroundColor(Color.parseColor("#FFFF9800"));
        // The Activity's manager is kept so onDestroy removes the view from the same manager that
        // added it.
        sWindowManager = activity.getWindowManager();
        sWindowManager.addView(sFloatView, params);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sFloatView != null) {
            // Clearing the field lets a later initPopupWindowManager show the view again.
            sWindowManager.removeView(sFloatView);
            sFloatView = null;
        }
    }
}
