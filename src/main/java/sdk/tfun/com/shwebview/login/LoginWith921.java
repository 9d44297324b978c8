/*
 * Logs a player into the 921 account service over HTTP GET, either with an existing account or
 * right after registering a new one. The outcome goes to a LoginCallback or, for auto-login, to an
 * AutoLoginListener. login reads its inputs from the params map and picks the path from its "from"
 * entry. Each path builds its own URL. On a good reply it copies uid, timestamp, token and name
 * into the shared Constants fields, wraps them in a LoginResult, may save the credentials and
 * finishes the calling activity. Request failures are also shown on the page through the WebView
 * given in params.
 */
package sdk.tfun.com.shwebview.login;

import and.pojour.com.shhttp.SHHttpUtils;
import and.pojour.com.shhttp.response.JsonResponseListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.tfun.com.shwebview.SHSDK;
import sdk.tfun.com.shwebview.utils.CommonUtils;
import sdk.tfun.com.shwebview.utils.Constants;
import sdk.tfun.com.shwebview.utils.LogUtils;
import sdk.tfun.com.shwebview.utils.ParseJsonUtils;
import sdk.tfun.com.shwebview.utils.PreferencesUtils;
import sdk.tfun.com.shwebview.utils.ToastUtils;

/**
 * 这里是921游戏的登录
 */
public class LoginWith921 implements LoginMethod {

    /**
     * Set by each login call from params; when it is null, errors are not shown on the page.
     */
    private WebView mWebView;
    /**
     * Receives only auto-login results; with the no-argument constructor it stays null and those
     * results are dropped.
     */
    AutoLoginListener autoLoginListener;

    public LoginWith921(AutoLoginListener autoLoginListener) {
        this.autoLoginListener = autoLoginListener;
    }

    public LoginWith921() {
    }

    @Override
    public void login(HashMap<String, Object> params, Context context, LoginCallback callback) {

        // The map must hold "from" and "isAutoLogin": a missing "isAutoLogin" fails when unboxed
        // and a missing "from" fails on equals, both with NullPointerException.
        String uname = (String) params.get("uname");
        String pwd = (String) params.get("pwd");
        String from = (String) params.get("from");
        boolean isAutoLogin = (boolean) params.get("isAutoLogin");
        mWebView = (WebView) params.get("webview");

        if (from.equals("login")) { // 从主界面输入的账号密码进行登陆
            // 利用参数进行登录
            loginLogic(context, callback, uname, pwd, isAutoLogin);
        } else { // 从注册页面点击立即登录进行登陆
            // The registration path ignores uname, pwd and isAutoLogin and always reports to
            // callback.
            String oldUname = (String) params.get("oldUname");
            String oldPwd = (String) params.get("oldPwd");
            String newUname = (String) params.get("newUname");
            String newPwd = (String) params.get("newPwd");
            loginLogic(context, callback, oldUname, oldPwd, newUname, newPwd); // 前两个账号参数为旧账号的登录信息，后两个为新账号的登录信息
        }
    }

    /**
     * This login method has nothing to release; the other LoginMethod hooks below are empty as
     * well.
     */
    @Override
    public void logOut() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStop() {

    }


    /**
     * 通过注册页面点击立即登录以新账号进行登陆
     * @param context
     * @param callback
     * @param oldUname
     * @param oldPwd
     * @param newUname
     * @param newPwd
     */
    private void loginLogic(final Context context, final LoginCallback callback, final String oldUname, final String oldPwd,
                            final String newUname, final String newPwd) {
        // The signature is the MD5 of the new name, the channel and game codes, the password and
        // the name again. For example, name "a" and password "b" give the MD5 of
        // "aC0000016P0000246ba".
        String sign = CommonUtils.getMD5(newUname+"C0000016P0000246"+newPwd+newUname);
        // Only the name and password are URL-encoded; the device ID and version are appended as
        // they are.
        String url = Constants.QUICK_LOGIN_URL + "?uname=" + Uri.encode(newUname)
                + "&pwd=" + Uri.encode(newPwd)
                + "&game_code=P0000246"
                + "&channel_code=C0000016"
                + "&device_id=" + Constants.GOOGLE_ADVERTISING_ID
                + "&sys_type=android"
                + "&device_version=" + CommonUtils.getDeviceVersion()
                + "&sign=" + sign;

        // 日志中隐藏密码
        LogUtils.logI("通过注册进来的登录的url : " + url.replace("&pwd=" + Uri.encode(newPwd), "&pwd=***"), LoginWith921.class);
        // 请求登录
        SHHttpUtils.getInstance().get().url(url).enqueue(new JsonResponseListener(){
            @Override
            public void onSuccess(int statusCode, JSONObject response, JSONArray rawResponse) {
                LogUtils.logI("通过注册进来的登录的请求结果 : " + response, LoginWith921.class);
                // A null result counts as a rejection: the reply's msg is toasted and passed to
                // onLoginFailed. If msg is missing, the JSONException is only printed and callback
                // hears nothing.
                JSONObject data = ParseJsonUtils.getMessage(statusCode, response);
                ToastUtils.showToast(context, "通过注册进来的登录 : " + data);
                if (data == null) {
                    try {
                        String msg = response.getString("msg");
                        ToastUtils.showRToast(context, msg); // 提示错误消息
                        callback.onLoginFailed(statusCode, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String uid = data.getString("uid");
                        String timestamp = data.getString("timestamp");
                        String tokenid = data.getString("tokenid");
                        String uname = data.getString("uname");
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
                        // is_firstLogin is always "1" on this path; the existing-account path
                        // leaves it unset.
                        loginResult.setIs_firstLogin("1");
                        // The float view service starts before the callback, and the activity is
                        // finished last, after any credentials are saved; the cast requires
                        // context to be an Activity.
                        SHSDK.createFloatViewService();
                        callback.onLoginSuccess(statusCode, loginResult);

                        if (Constants.REMEMBER_ACCOUNT){ // 是否记住账号和密码
                            // Saves the new account's name and password, not the old pair from the
                            // form.
                            saveToPreferences(context, newUname, newPwd);
                        }

                        ((Activity)context).finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Errors from this path are tagged "regis" for the page, while the
                // existing-account path uses "login".
                showErrorOnWebView("regis", errorMsg);
                callback.onLoginError(errorMsg);
            }
        });
    }

    /**
     * 在前端JSBridge页面显示登录错误信息
     * @param type
     * @param error
     */
    private void showErrorOnWebView(String type, String error) {
        if (mWebView != null) {
            LogUtils.logE("showErrorOnWebView : " + error, LoginWith921.class);
            // 转义后放入JS字符串字面量
            String escaped = String.valueOf(error).replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped; in the other order, the backslash
            // just added before each quote would be doubled too. For example, it's becomes it\'s,
            // and a null error becomes the text null through String.valueOf. The javascript: URL
            // runs reportLoginError in the loaded page.
            mWebView.loadUrl("javascript:reportLoginError('"+ type + "' , '" + escaped + "')");
        }
    }


    /**
     * 以旧账号进行登陆
     * @param context
     * @param callback
     * @param account
     * @param pwd
     */
    private synchronized void loginLogic(final Context context, final LoginCallback callback, String account, String pwd, final boolean isAutoLogin) {

        // Reads the email-binding flag saved under the typed account plus "bindEmail"; the success
        // branch writes it under the uname the server returns.
        String bindEmailOrderStr = PreferencesUtils.getString(context, account+"bindEmail");
        LogUtils.logE("判断用户是否绑定了邮箱 ： " + bindEmailOrderStr, LoginWith921.class);
        String umail = "0";
        // umail is the inverse of the stored flag: a flag of exactly "1" sends "0", and any other
        // value sends "1".
        if(!bindEmailOrderStr.equals("1")) {
            umail = "1";
        }
        // 设置登录的参数
        String url = Constants.LOGIN_URL + "?uname=" + Uri.encode(account)
                + "&pwd=" + Uri.encode(pwd)
                + "&game_code=P0000246"
                + "&channel_code=C0000016"
                + "&device_id=" + Constants.GOOGLE_ADVERTISING_ID
                + "&sys_type=android"
                + "&device_type=" + CommonUtils.getDeviceModel()
                + "&device_version=" + CommonUtils.getDeviceVersion()
                + "&mac=" +CommonUtils.getLocalMacAddress(context)
                + "&umail=" + umail;

        // 日志中隐藏密码
        LogUtils.logW("自动登录的请求地址 : " + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"), LoginWith921.class);
        // 请求登录
        SHHttpUtils.getInstance().get().url(url).enqueue(new JsonResponseListener(){
            @Override
            public void onSuccess(int statusCode, JSONObject response, JSONArray rawResponse) {
                LogUtils.logW("自动登录的请求结果 : " + response, LoginWith921.class);
                JSONObject data = ParseJsonUtils.getMessage(statusCode, response);
                // Failure replies go to autoLoginListener on auto-login and to callback otherwise,
                // never both.
                if (data == null) {
                    try {
                        String msg = response.getString("msg");
                        ToastUtils.showRToast(context, msg); // 提示错误消息
                        if (isAutoLogin) {
                            if (autoLoginListener != null)
                                autoLoginListener.onLoginError(msg);
                        } else {
                            callback.onLoginFailed(statusCode, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // 从请求会员登入接口中获取这个接口需要的信息
                        String uid = data.getString("uid");
                        String timestamp = data.getString("timestamp");
                        String tokenid = data.getString("tokenid");
                        String uname = data.getString("uname");
                        String bind_mail = "";
                        // bind_mail is optional; when it is absent or empty, the stored flag is
                        // left unchanged.
                        if (data.has("bind_mail")) {
                            bind_mail = data.getString("bind_mail");
                        }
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

                        if (!bind_mail.equals("")) { // 表示bind_mail字段有值
                            PreferencesUtils.putString(context, uname+"bindEmail", bind_mail);
                        }
                        if (Constants.REMEMBER_ACCOUNT){ // 是否记住账号和密码
                            // Saves the typed account and password, not the uname the server
                            // returns.
                            saveToPreferences(context, account, pwd);
                        }
                        // 表示从自动登录的逻辑进来的
                        if (isAutoLogin) {
                            if(autoLoginListener != null)
                                autoLoginListener.onLoginSuccess(statusCode, loginResult);
                        } else {
                            // Only a manual login starts the float view service and finishes the
                            // activity; auto-login does neither.
                            SHSDK.createFloatViewService();
                            callback.onLoginSuccess(statusCode, loginResult);

                            ((Activity)context).finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The page sees the error on both paths, before the listener or callback is told.
                showErrorOnWebView("login", errorMsg);
                if (isAutoLogin) {
                    if (autoLoginListener != null)
                        autoLoginListener.onLoginError(errorMsg);
                } else {
                    callback.onLoginError(errorMsg);
                }
            }
        });
    }

    /**
     * 记录登录信息，在下次进游戏时自动显示输入框
     * @param context
     * @param uname
     * @param pwd
     */
    private void saveToPreferences(Context context, String uname, String pwd) {
        // Overwrites any earlier saved pair, and "loginMethod" is set to "tf" alongside it.
        PreferencesUtils.putString(context, "username", uname);
        PreferencesUtils.putString(context, "password", pwd);
        PreferencesUtils.putString(context, "loginMethod", "tf");
    }
}
