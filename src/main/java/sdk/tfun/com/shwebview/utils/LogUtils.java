/*
 * Each level tags the message with the given class's simple name. The flag is read on every call,
 * so changing it takes effect at once, and the class argument is not touched while logging is off.
 */
package sdk.tfun.com.shwebview.utils;

import android.util.Log;

/**
 * 日志, 由 Constants.IS_DEBUG 控制开关
 */
public class LogUtils {
    public static void logI(String msg, Class<?> cls) {
        if (Constants.IS_DEBUG) {
            Log.i(cls.getSimpleName(), msg);
        }
    }

    public static void logW(String msg, Class<?> cls) {
        if (Constants.IS_DEBUG) {
            Log.w(cls.getSimpleName(), msg);
        }
    }

    public static void logE(String msg, Class<?> cls) {
        if (Constants.IS_DEBUG) {
            Log.e(cls.getSimpleName(), msg);
        }
    }
}
