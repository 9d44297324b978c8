/*
 * Process-wide static slots holding the game's callbacks, so SDK code anywhere can reach them.
 * Each setter replaces the previous value, and the getters return null until something is set.
 */
package sdk.tfun.com.shwebview.utils;

import sdk.tfun.com.shwebview.PayCallback;
import sdk.tfun.com.shwebview.login.LoginCallback;

/**
 * 保存游戏端的各个回调
 */
public class CallbackUtil {
    /**
     * LoginTest reads this after launching MainActivity and passes it to LoginWith921, so an
     * account login answers the page the same way the platform login does.
     */
    private static LoginCallback sLoginCallback;
    private static GooglePayCallback sGooglePayCallback;
    private static PayCallback sPayCallback;

    public static LoginCallback getLoginCallback() {
        return sLoginCallback;
    }

    public static void setLoginCallback(LoginCallback loginCallback) {
        sLoginCallback = loginCallback;
    }

    public static void setGooglePayCallback(GooglePayCallback googlePayCallback) {
        sGooglePayCallback = googlePayCallback;
    }

    public static PayCallback getPayCallback() {
        return sPayCallback;
    }

    public static void setPayCallback(PayCallback payCallback) {
        sPayCallback = payCallback;
    }
}
