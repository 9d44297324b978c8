/*
 * Starts the AcehandSDK login when the web page asks, then checks the returned account with the
 * game server before telling the page. A single instance, made by getInstance, registers one
 * LoginNotifier. On success the notifier calls loginVerify, which posts the user ID, name, token,
 * time, device details and an MD5 signature to Constants.LOGIN_VERIFY_URL. A reply with code "0"
 * is copied into the shared Constants fields and passed to CallbackUtil's login callback as a
 * LoginResult. Cancel, failure or a rejected check only show a toast and log.
 */
package sdk.tfun.com.shwebview.login;

import and.pojour.com.shhttp.SHHttpUtils;
import and.pojour.com.shhttp.response.JsonResponseListener;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lanrenia.sdk.api.AcehandNotifier;
import com.lanrenia.sdk.api.AcehandSDK;
import com.lanrenia.sdk.api.LoginNotifier;
import com.lanrenia.sdk.data.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.tfun.com.shwebview.utils.CallbackUtil;
import sdk.tfun.com.shwebview.utils.CommonUtils;
import sdk.tfun.com.shwebview.utils.Constants;
import sdk.tfun.com.shwebview.utils.LogUtils;
import sdk.tfun.com.shwebview.utils.ToastUtils;

public class Login7477 {

    /**
     * Static and overwritten by every getInstance call, so all callbacks, including those from an
     * earlier login, toast on the newest activity.
     */
    private static Activity mActivity;
    // 单例模式，私有静态实例
    private static Login7477 sLogin;


    private Login7477(Activity activity) {
        mActivity = activity;
        // 初始化登录的监听对象
        initLoginListener();
    }

    /**
     * 初始化登录的监听对象
     */
    private void initLoginListener() {
        // Only onSuccess leads any further; cancel and failure end with a toast, and the page gets
        // no login callback for them.
        AcehandNotifier.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                ToastUtils.showToast(mActivity,"login success, userInfo: " + userInfo.toString());
                LogUtils.logI("login success, userInfo: " + userInfo.toString(), Login7477.class);
                loginVerify(userInfo);

            }

            @Override
            public void onCancel() {
                ToastUtils.showRToast(mActivity, "login cancel");
            }

            @Override
            public void onFailed(String msg, String trace) {
                ToastUtils.showRToast(mActivity, "login fail : " + msg);
                LogUtils.logE("login fail, message : " + msg + ", trace : " + trace, Login7477.class);
            }
        });
    }

    /**
     * 7477登录成功以后进行校验
     * @param userInfo
     */
    private void loginVerify(UserInfo userInfo) {

        // Milliseconds since the epoch, as text. The same string goes into both the time parameter
        // and the signature, so the two match.
        String time = System.currentTimeMillis() + "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userInfo.getUserID());
        params.put("userName", userInfo.getUserName());
        params.put("token", userInfo.getAccessToken());
        params.put("time", time);
        params.put("game_code", "P0000246");
        params.put("channel_code", "C0000016");
        params.put("device_id", Constants.GOOGLE_ADVERTISING_ID);
        params.put("sys_type", "android");
        params.put("device_version", CommonUtils.getDeviceVersion());
        params.put("device_type", CommonUtils.getDeviceModel());
        // 参数签名
        String md5 = CommonUtils.getMD5(userInfo.getUserID()+userInfo.getUserName()+
                userInfo.getAccessToken()+ time);
        // The signature is the MD5 of user ID, user name, token and time joined with no separator.
        // For example, ID "12", name "bob", token "t" and time "99" give the MD5 of "12bobt99".
        params.put("sign", md5);

        LogUtils.logW("7477登录校验的参数, game_code : P0000246", this.getClass());
        LogUtils.logW("7477登录校验的参数, channel_code : C0000016", this.getClass());
        // 请求登录接口
        SHHttpUtils.getInstance().post().params(params).url(Constants.LOGIN_VERIFY_URL).enqueue(new JsonResponseListener(){

            @Override
            public void onSuccess(int statusCode, JSONObject response, JSONArray rawResponse) {
                // Inside this listener, this.getClass() is the anonymous listener class, so these
                // log lines are tagged with it rather than with Login7477.
                LogUtils.logW("7477登录校验的结果 : " + response, this.getClass());
                try {
                    // The code is compared as the text "0". Android's getString turns a numeric 0
                    // into "0" too, so either form passes.
                    if("0".equals(response.getString("code"))) {
                        JSONObject dataObj = response.getJSONObject("data");
                        String uid = dataObj.getString("uid");
                        String timestamp = dataObj.getString("timestamp");
                        String tokenid = dataObj.getString("tokenid");
                        String uname = dataObj.getString("uname");
                        // These are written before the page callback fires, so the shared
                        // Constants values already hold this session when it runs.
                        Constants.UNAME = uname;
                        Constants.UID = uid;
                        Constants.TOKENID = tokenid;
                        Constants.TIMESTAMP = timestamp;
                        // 对登录结果进行封装
                        LoginResult loginResult = new LoginResult();
                        loginResult.setUid(uid);
                        loginResult.setTimeStamp(timestamp);
                        loginResult.setToken(tokenid);
                        loginResult.setUname(uname);
                        // 回调给前端
                        CallbackUtil.getLoginCallback().onLoginSuccess(statusCode, loginResult);
                    } else {
                        ToastUtils.showRToast(mActivity, "7477登录校验失败 ：" + response.toString());
                        LogUtils.logW("7477登录校验失败 ：" + response.toString(), this.getClass());
                    }
                } catch (JSONException e) {
                    // A missing code, data or data field ends here before any Constants field
                    // changes, since all four values are read before the first assignment.
                    ToastUtils.showRToast(mActivity, "7477登录校验失败 ：" + response.toString());
                    LogUtils.logW("7477登录校验失败 ：" + response.toString(), this.getClass());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A request failure only informs the user; the page is not called back.
                ToastUtils.showRToast(mActivity, "7477登录校验失败, code=" + errorCode + ";msg=" + errorMsg);
                LogUtils.logW("7477登录校验的结果, code= : " + errorCode + ";msg=" + errorMsg, this.getClass());
            }
        });


    }

    /**
     * 调用单例对象
     * @param activity
     * @return
     */
    public static Login7477 getInstance(Activity activity) {
        // Synchronized so that concurrent calls cannot build two instances and register the
        // notifier twice.
        synchronized (Login7477.class) {
            if (sLogin == null) {
                sLogin = new Login7477(activity);
            }
            mActivity = activity;
        }
        return sLogin;
    }


    /**
     * 前端调用客户端进行7477登录
     */
    @JavascriptInterface
    public void login() {
        // 调用客户端提供的登录接口登录
        AcehandSDK.getInstance().login(mActivity);
    }

}
