/*
 * Collects device and app facts. It fetches the Google advertising id on a worker thread and
 * reports it on the main thread, reads the Wi-Fi MAC, hashes MAC plus id into a customer id, and
 * reads the version code, model and OS release. getMD5 serves the customer id and any caller that
 * needs a hex digest.
 */
package sdk.tfun.com.shwebview.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    public interface GetGAIDListener {
        void onSuccess(String gaid);

        void onFail();
    }

    /**
     * 在子线程获取 Google 广告 id, 在主线程回调
     */
    public static void getGoogleAdvertisingId(final Context context, final GetGAIDListener listener) {
        // Bound to the main looper, so the listener always runs on the main thread whichever
        // thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = null;
                try {
                    // This call blocks and is refused on the main thread, hence the worker thread;
                    // any exception leaves gaid null.
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    LogUtils.logE("get google advertising id fail : " + e, CommonUtils.class);
                }
                // Copied into a final local so the inner Runnable can capture it.
                final String id = gaid;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null id, from an exception or from the library, becomes onFail; the
                        // listener is called exactly once.
                        if (id == null) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(id);
                        }
                    }
                });
            }
        }).start();
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Returns "" when the service, the connection info or the address is missing, never null.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getCustomerId(String mac, String gaid) {
        // Plain concatenation before hashing, e.g. mac "" and gaid "abc" hash the same as "abc"; a
        // null argument becomes the text "null".
        return getMD5(mac + gaid);
    }

    public static int getLocalVersion(Context context) {
        try {
            // versionCode of this package; any lookup failure gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return 小写十六进制的 MD5
     */
    public static String getMD5(String text) {
        try {
            // Hashes the UTF-8 bytes of the text into a 16-byte digest.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two lowercase digits, so the result is always 32
                // characters; a negative byte such as -1 prints as ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch should not run; it is wrapped
            // unchecked so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
