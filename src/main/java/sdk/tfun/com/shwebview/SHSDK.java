/*
 * Runs an HTML5 game inside a full-screen WebView and links it to the AcehandSDK, Facebook sharing
 * and the app's own HTTP client. initWebView sets the layout and starts the AcehandSDK. When init
 * succeeds, the loading screen, WebView settings and JavaScript bridges are set up, then the
 * device info and advertising ID are read. That leads to building the OkHttp client, fetching the
 * game URL, and registering the share, login and pay callbacks. Results go back to the page
 * through callTFsdk, which calls TFsdk.<method>(jsonString). The static activity and WebView are
 * shared, and the persisted "hadLoading" flag decides whether the loading background is shown.
 */
package sdk.tfun.com.shwebview;

import and.pojour.com.shhttp.SHHttpUtils;
import and.pojour.com.shhttp.response.JsonResponseListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lanrenia.sdk.api.AcehandNotifier;
import com.lanrenia.sdk.api.AcehandSDK;
import com.lanrenia.sdk.api.ExitNotifier;
import com.lanrenia.sdk.api.InitNotifier;
import com.lanrenia.sdk.api.LogoutNotifier;
import com.lanrenia.sdk.data.model.GameRoleInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.tfun.com.shwebview.login.Login7477;
import sdk.tfun.com.shwebview.login.LoginCallback;
import sdk.tfun.com.shwebview.login.LoginResult;
import sdk.tfun.com.shwebview.service.FloatViewService;
import sdk.tfun.com.shwebview.utils.CallbackUtil;
import sdk.tfun.com.shwebview.utils.CommonUtils;
import sdk.tfun.com.shwebview.utils.Constants;
import sdk.tfun.com.shwebview.utils.GooglePayCallback;
import sdk.tfun.com.shwebview.utils.LogUtils;
import sdk.tfun.com.shwebview.utils.ParseJsonUtils;
import sdk.tfun.com.shwebview.utils.PreferencesUtils;
import sdk.tfun.com.shwebview.utils.ToastUtils;
import sdk.tfun.com.shwebview.view.ExitGameDialog;
import sdk.tfun.com.shwebview.view.FBActivity;
import sdk.tfun.com.shwebview.view.SHProgress;

/**
 * Single shared bridge object; the host activity must call getInstance, then initWebView, and
 * forward its lifecycle callbacks to the sdkOn* methods.
 */
public class SHSDK {
    /**
     * Replaced on every getInstance call, so every method acts on the activity passed most
     * recently, even though the views below were looked up from the one used in initWebView.
     */
    private static Activity sActivity;
    /**
     * Static so the static callTFsdk can reach it; it is set only in initViewsAndDatas, so any
     * call that comes before initWebView finds it null.
     */
    private static WebView mXWalkView;
    private static SHSDK sSHSDK;
    private String gameUrl;
    private RelativeLayout mLoadingBg;
    /**
     * Stays null until initFbShare runs, which happens only after the advertising-ID lookup;
     * sdkOnActivityResult checks for this.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Kept as a field so the button listeners, which are created before build() returns, can reach
     * the built dialog and dismiss it.
     */
    private ExitGameDialog dialog;
    private SHProgress mPageLoadingProgressBar;

    /**
     * Creates the instance lazily under the class lock and rebinds sActivity on every call; both
     * steps happen inside the lock, so concurrent callers never see two instances.
     */
    public static SHSDK getInstance(Activity activity) {
        synchronized (SHSDK.class) {
            if (sSHSDK == null) {
                sSHSDK = new SHSDK();
            }
            sActivity = activity;
        }
        return sSHSDK;
    }

    public void initWebView() {
        // requestWindowFeature only works before setContentView, so the title and full-screen
        // flags must come first.
        sActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sActivity.setContentView(R.layout.activity_main);

        // The views are looked up before init7477SDK because its success callback goes straight to
        // mXWalkView and mLoadingBg.
        initViewsAndDatas();
        init7477SDK();
    }

    public void sdkOnPause() {
        AcehandSDK.getInstance().pause(sActivity);
    }

    /**
     * Forward from the host's onDestroy; the flag is written before the AcehandSDK is destroyed,
     * while sActivity can still be used as a context.
     */
    public void sdkOnDestroy() {
        //下次手动彻底退出应用的时候就点完成后可以重新执行loading动画
        PreferencesUtils.putBoolean(sActivity, "hadLoading", false);
        LogUtils.logI("OnDestroy,修改 HADLOADING 为false", SHSDK.class);
        AcehandSDK.getInstance().destroy(sActivity);
    }

    public void sdkOnResume() {
        AcehandSDK.getInstance().resume(sActivity);
    }

    public void sdkOnNewIntent(Intent intent) {
    }

    public void sdkOnConfigurationChanged(Configuration newConfig) {
        AcehandSDK.getInstance().configurationChanged(newConfig);
    }

    /**
     * Facebook share results come back through the activity result, so the host must forward
     * onActivityResult here; results that arrive before initFbShare has run are dropped.
     */
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logI("sdkOnActivityResult,SHSDK的sdkOnActivityResult", SHSDK.class);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void sdkOnStop() {

    }

    /**
     * Builds a new dialog on each call; choosing yes clears "hadLoading" and kills the process at
     * once, without going through the AcehandSDK exit path.
     */
    public void showExitDialog() {
        dialog = new ExitGameDialog.Builder(sActivity).
                view(R.layout.dialog_exitgame_protrait).
                widthdp(300).
                heightdp(200).
                style(R.style.exit_dialog).
                addViewOnclick(R.id.btn_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.logI("sdk exitGame",SHSDK.class);
                        dialog.dismiss();
                        PreferencesUtils.putBoolean(sActivity, "hadLoading", false);
                        LogUtils.logI("强制退出,修改 HADLOADING 为false", SHSDK.class);
                        Process.killProcess(Process.myPid());
                    }
                }).
                addViewOnclick(R.id.btn_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.logI("sdk exitGame cancle", SHSDK.class);
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Only asks the AcehandSDK to exit; what happens next is handled by the ExitNotifier
     * registered in init7477SDK.
     */
    public void exit() {
        AcehandSDK.getInstance().exitApp(sActivity);
    }

    /**
     * All three notifiers must be registered before init is called at the end, because the init
     * result is delivered only through the InitNotifier.
     */
    private void init7477SDK() {
        AcehandNotifier.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                //初始化 loading 背景图片
                initLoadingBg();

                // Sets the bar to 10 out of 100 before any page progress comes in.
                initLoadingProgressBar();

                //初始化 webview 的相关参数
                initSettingWebView();

                //初始化 webview 与 js 交互的接口
                initJavaScriptInterface();

                //获取设备信息
                initDeviceInfo();
            }

            @Override
            public void onFailed(String message, String trace) {
                // On failure nothing else is set up: the WebView stays unconfigured and no game
                // URL is requested.
                ToastUtils.showRToast(sActivity, "init acehand sdk fail : " + message);
                LogUtils.logE("init acehand sdk fail : " + message, getClass());
            }
        }).setExitNotifier(new ExitNotifier() {
            // Exit success does the same as the yes button: it clears the flag so the next launch
            // shows the loading background again, then kills the process.
            @Override
            public void onSuccess() {
                ToastUtils.showToast(sActivity, "7477 exit success");
                PreferencesUtils.putBoolean(sActivity, "hadLoading", false);
                LogUtils.logI("强制退出,修改 HADLOADING 为false", SHSDK.class);
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(sActivity, "7477 exit cancle");
            }

            @Override
            public void onFailed(String message, String trace) {
                ToastUtils.showRToast(sActivity, "exit fail ： " + message);
                LogUtils.logE("exit fail, message : " + message + ", trace : " + trace, SHSDK.class);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(sActivity, "logout success");
                LogUtils.logI("logout success, go to reload", SHSDK.class);
                // Reloads whatever page the WebView is showing; because "hadLoading" is by now
                // usually true, the loading background stays hidden during the reload.
                mXWalkView.reload();
            }

            @Override
            public void onFailed(String message, String trace) {
                ToastUtils.showRToast(sActivity, "logout fail ： " + message);
                LogUtils.logE("logout fail, message : " + message + ", trace : " + trace, SHSDK.class);
            }
        });
        AcehandSDK.getInstance().init(sActivity);
    }

    /**
     * getGameUrl only queues an asynchronous request, so the share and login/pay callbacks are
     * usually registered before the game URL arrives and the page can call into them.
     */
    private void initGameUrl() {
        getGameUrl();
        initFbShare();
        initListener();
    }

    /**
     * The share dialog is bound to the sActivity of this moment and uses callbackManager, which
     * gets results from sdkOnActivityResult.
     */
    private void initFbShare() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(sActivity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                try {
                    ToastUtils.showToast(sActivity, "fb分享成功 : " + result.getPostId());
                    LogUtils.logI("fb分享成功 : " + result.toString(), SHSDK.class);
                    // Reads the options the fbshare bridge stored before showing the dialog; if
                    // the stored value is not valid JSON, the catch below handles it and the page
                    // is not told.
                    String fbShareOptionsString = PreferencesUtils.getString(sActivity, Constants.FB_SHARE_OPTIONS);
                    JSONObject fbShareJsonObject = new JSONObject();
                    JSONObject fbDataJson = new JSONObject();
                    JSONObject fbShareOptionsJson = new JSONObject(fbShareOptionsString);
                    fbDataJson.put("response", result.getPostId());
                    fbDataJson.put("options", fbShareOptionsJson);
                    fbDataJson.put("msg", "Posting completed");
                    // Success payload sent to the page, for example
                    // {"code":"0","data":{"response":"<postId>","options":{...},"msg":"Posting
                    // completed"}}.
                    fbShareJsonObject.put("code", "0");
                    fbShareJsonObject.put("data", fbDataJson);
                    ToastUtils.showToast(sActivity, "fb分享成功,传给后台数据 : " + fbShareJsonObject.toString());
                    LogUtils.logI("fb分享成功,传给后台数据 : " + fbShareJsonObject.toString(), SHSDK.class);
                    callTFsdk("isMicroAppShare", fbShareJsonObject.toString());
                } catch (JSONException e) {
                    ToastUtils.showToast(sActivity, "fb分享成功出现异常 : " + result.getPostId());
                    LogUtils.logI("fb分享成功出现异常 : " + result.getPostId(), SHSDK.class);
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(sActivity, "fb取消分享");
                LogUtils.logI("fb取消分享 ", SHSDK.class);
                try {
                    JSONObject fbShareJsonObject = new JSONObject();
                    JSONObject fbErrorJson = new JSONObject();
                    fbErrorJson.put("msg", "oncancle");
                    fbErrorJson.put("req", "onShare");
                    // A cancel sends code "1002" with error {"msg":"oncancle","req":"onShare"}; an
                    // error below sends "1001" with the exception text as msg.
                    fbShareJsonObject.put("code", "1002");
                    fbShareJsonObject.put("error", fbErrorJson);
                    callTFsdk("isMicroAppShare", fbShareJsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(FacebookException e) {
                ToastUtils.showToast(sActivity, "fb分享错误 : " + e.toString());
                LogUtils.logI("fb分享错误 : " + e.toString(), SHSDK.class);
                try {
                    JSONObject fbShareJsonObject = new JSONObject();
                    JSONObject fbErrorJson = new JSONObject();
                    fbErrorJson.put("msg", e.toString());
                    fbErrorJson.put("req", "onShare");
                    fbShareJsonObject.put("code", "1001");
                    fbShareJsonObject.put("error", fbErrorJson);
                    callTFsdk("isMicroAppShare", fbShareJsonObject.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * The MAC address is read at once, while the advertising ID comes back asynchronously; both
     * branches run initOkHttp before initGameUrl, so the game URL request always carries the
     * device-info header.
     */
    private void initDeviceInfo() {
        final String mac = CommonUtils.getLocalMacAddress(sActivity);
        CommonUtils.getGoogleAdvertisingId(sActivity, new CommonUtils.GetGAIDListener() {
            @Override
            public void onSuccess(String gaid) {
                Constants.GOOGLE_ADVERTISING_ID = gaid;
                String customerId = CommonUtils.getCustomerId(mac, gaid);

                initOkHttp(mac, gaid, customerId);

                initGameUrl();
            }

            @Override
            public void onFail() {
                // If the lookup fails, an empty ID is used, so device_id and advertising_id are
                // sent as empty strings.
                Constants.GOOGLE_ADVERTISING_ID = "";
                String customerId = CommonUtils.getCustomerId(mac, "");

                initOkHttp(mac, "", customerId);

                initGameUrl();
            }
        });
    }

    /**
     * Builds the shared HTTP client with 10-second connect, write and read timeouts and one
     * device-info header; the same JSON is also kept in Constants.DEVICE_INFO for the page's
     * device.getInfo().
     */
    public void initOkHttp(String mac, String gaid, String customerId) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        final StringBuilder devicesInfo = new StringBuilder();
        JSONObject deviceInfoJson = new JSONObject();
        try {
            // device_id and advertising_id both carry the advertising ID.
            deviceInfoJson.put("device_id", gaid);
            deviceInfoJson.put("mac", mac);
            deviceInfoJson.put("advertising_id", gaid);
            deviceInfoJson.put("customer_id", customerId);
            deviceInfoJson.put("version_code", String.valueOf(CommonUtils.getLocalVersion(sActivity)));

            devicesInfo.append(deviceInfoJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            devicesInfo.append("");
        } finally {
            // Runs in finally so DEVICE_INFO is always assigned; if building the JSON failed, it
            // becomes an empty string.
            Constants.DEVICE_INFO = devicesInfo.toString();
        }

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The header is added to every request that goes through this client.
                request = request.newBuilder().addHeader("device-info", devicesInfo.toString()).build();
                return chain.proceed(request);
            }
        });

        // Must run before getGameUrl, since that request takes the client from SHHttpUtils.
        SHHttpUtils.setOkHttpClient(builder.build());
    }

    /**
     * Called from the t7477update bridge with the role JSON. All nine keys are required: a missing
     * key throws, and the whole update is skipped. An empty level or VIP level is sent as 0.
     */
    private void setUserInfo(String userInfo) {
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String serverId = jsonObject.getString("server_id");
            String serverName = jsonObject.getString("server_name");
            String roleId = jsonObject.getString("role_id");
            String roleName = jsonObject.getString("role_name");
            String roleLevel = jsonObject.getString("role_level");
            String vipLevel = jsonObject.getString("vip_level");
            String roleMoney = jsonObject.getString("role_money");
            String guildName = jsonObject.getString("guild_name");
            String type = jsonObject.getString("type");

            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(serverId);
            roleInfo.setServerName(serverName);
            roleInfo.setGameRoleName(roleName);
            roleInfo.setGameRoleID(roleId);
            roleInfo.setGameBalance(roleMoney);
            roleInfo.setPartyName(guildName);
            if (!"".equals(roleLevel)) {
                roleInfo.setGameRoleLevel(Integer.valueOf(roleLevel));
            } else {
                roleInfo.setGameRoleLevel(0);
            }
            if (!"".equals(vipLevel)) {
                roleInfo.setVipLevel(Integer.valueOf(vipLevel));
            } else {
                roleInfo.setVipLevel(0);
            }

            // The type picks the SDK call: createRole sends flag 1, enterGame marks the role
            // online and sends flag 0, exitGame marks it offline, and levelUp sends flag 2; any
            // other type sends nothing.
            if ("createRole".equals(type)) {
                roleInfo.setCurrentFlag(1);
                AcehandSDK.getInstance().setGameRoleInfo(sActivity, roleInfo);
            }
            if ("enterGame".equals(type)) {
                // The role is marked online before its info is reported.
                AcehandSDK.getInstance().setGameRoleOn(sActivity, roleInfo);
                roleInfo.setCurrentFlag(0);
                AcehandSDK.getInstance().setGameRoleInfo(sActivity, roleInfo);
            }

            if ("exitGame".equals(type)) {
                AcehandSDK.getInstance().setGameRoleOff(sActivity, roleInfo);
            }

            if ("levelUp".equals(type)) {
                roleInfo.setCurrentFlag(2);
                AcehandSDK.getInstance().setGameRoleInfo(sActivity, roleInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the login and pay result handlers that send results to the page; failed or
     * erroring logins only show a toast and log, and the page is never told.
     */
    private void initListener() {
        CallbackUtil.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(int code, LoginResult loginResult) {
                ToastUtils.showToast(sActivity, "登录成功 : " + loginResult);
                LogUtils.logI("登录成功 : " + loginResult, SHSDK.class);
                // Clears the login-window flag before the result is forwarded.
                Constants.OPEN_LOGIN_WINDOW = false;

                final String data = ParseJsonUtils.parseLoginResult(loginResult);
                LogUtils.logI("将结果传递给游戏端 : " + data, SHSDK.class);
                /**
                 * 通过 javascript 与h5进行交互
                 */
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callTFsdk("isMicroAppLogin", data);
                        LogUtils.logI("传递完成", SHSDK.class);
                    }
                });
            }

            @Override
            public void onLoginFailed(int code, String message) {
                ToastUtils.showToast(sActivity, "登录失败 : " + message);
                LogUtils.logI("登录失败 : " + message, SHSDK.class);
            }

            @Override
            public void onLoginError(String message) {
                ToastUtils.showToast(sActivity, "登录错误 : " + message);
                LogUtils.logI("登录失败 : " + message, SHSDK.class);
            }
        });

        // Google Play results and the generic PayCallback below all call the same
        // TFsdk.isMicroAppPay, so the page cannot tell which path sent a result from the method
        // name alone.
        CallbackUtil.setGooglePayCallback(new GooglePayCallback() {
            @Override
            public void onPaySuccess() {
                final String payResult = ParseJsonUtils.parsePaySuccessResult();
                LogUtils.logI("充值成功，将数据回调给游戏端: " + payResult, SHSDK.class);
                ToastUtils.showToast(sActivity, "充值成功，将数据回调给游戏端: " + payResult);
                /**
                 * 通过 javascript 与h5进行交互
                 */
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callTFsdk("isMicroAppPay", payResult);
                        LogUtils.logI("传递完成", SHSDK.class);
                    }
                });
            }

            @Override
            public void onPayFail(String message) {
                final String payResult = ParseJsonUtils.parsePayFailResult(message);
                LogUtils.logI("充值失败，将数据回调给游戏端: " + payResult, SHSDK.class);
                ToastUtils.showToast(sActivity, "充值失败，将数据回调给游戏端: " + payResult);
                /**
                 * 通过 javascript 与h5进行交互
                 */
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callTFsdk("isMicroAppPay", payResult);
                        LogUtils.logI("传递完成", SHSDK.class);
                    }
                });
            }
        });

        // Passes the pay result string to the page without changing it.
        CallbackUtil.setPayCallback(new PayCallback() {
            @Override
            public void onPayResult(final String payResult) {
                LogUtils.logI("充值完成，将数据回调给游戏端: " + payResult, SHSDK.class);
                ToastUtils.showToast(sActivity, "充值完成，将数据回调给游戏端: " + payResult);
                /**
                 * 通过 javascript 与h5进行交互
                 */
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callTFsdk("isMicroAppPay", payResult);
                        LogUtils.logI("传递完成", SHSDK.class);
                    }
                });
            }
        });
    }

    /**
     * JSONObject.quote turns the argument into a quoted JavaScript string, so arg {"a":1} becomes
     * TFsdk.m("{\"a\":1}") and the page gets a string it must parse. From KitKat on it uses
     * evaluateJavascript; earlier versions use a javascript: URL.
     */
    private static void callTFsdk(String method, String arg) {
        String script = "TFsdk." + method + "(" + JSONObject.quote(arg) + ")";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mXWalkView.evaluateJavascript(script, null);
        } else {
            mXWalkView.loadUrl("javascript:" + script);
        }
    }

    /**
     * The IDs come from activity_main, so setContentView must already have run.
     */
    private void initViewsAndDatas() {
        mXWalkView = sActivity.findViewById(R.id.xWalkView);
        mLoadingBg = sActivity.findViewById(R.id.loading_bg);
    }

    /**
     * Shows the background only when no full load has been recorded; otherwise the layout's own
     * visibility is left as it is.
     */
    private void initLoadingBg() {
        if (!PreferencesUtils.getBoolean(sActivity, "hadLoading")) {
            mLoadingBg.setVisibility(View.VISIBLE);
            LogUtils.logI("初始化背景图" , SHSDK.class);
        }
    }

    /**
     * Builds MINI_GAME_URL?game_code=…&package_name=<pkg>&sys_type=android&sign=MD5(salt+game
     * code+package) and queues a GET; a null body on success is ignored without any message.
     */
    private void getGameUrl() {
        String packageName = sActivity.getPackageName();
        String gameUrl = Constants.MINI_GAME_URL + "?game_code=YOUR_GAME_CODE&package_name="
                + packageName + "&sys_type=android&sign="
                + CommonUtils.getMD5("YOUR_SIGN_SALT" + "YOUR_GAME_CODE" + packageName);
        LogUtils.logW("获取小游戏的地址 : " + gameUrl, SHSDK.class);
        SHHttpUtils.getInstance().get().url(gameUrl).enqueue(new JsonResponseListener() {
            @Override
            public void onSuccess(int code, JSONObject body, JSONArray arrayBody) {
                if (body != null) {
                    parseJson(body);
                }
            }

            @Override
            public void onFailed(int code, String body) {
                ToastUtils.showRToast(sActivity, "获取游戏地址失败, code=" + code + ";msg=" + body);
            }
        });
    }

    /**
     * Expects {"ret":"0","msg":"<JSON string>"}; msg is a JSON object encoded as a string, so it
     * is parsed a second time.
     */
    private void parseJson(JSONObject jsonObject) {
        try {
            LogUtils.logI("获取游戏地址的结果 : " + jsonObject, SHSDK.class);
            if (jsonObject.getString("ret").equals("0")) {
                String msg = jsonObject.getString("msg");
                JSONObject newJson = new JSONObject(msg);
                // If game_url is empty, the WebView stays on its current page, but the collection
                // flag is still checked.
                if (!newJson.getString("game_url").equals("")) {
                    gameUrl = newJson.getString("game_url");
                    LogUtils.logI("游戏链接 : " + gameUrl, SHSDK.class);

                    // load真正的游戏地址
                    mXWalkView.loadUrl(gameUrl);
                }

                //collection 为 SUCCESS 时标记 COLLECTIONFB
                if ("SUCCESS".equals(newJson.getString("collection"))) {
                    Constants.COLLECTIONFB = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logI("获取游戏地址的结果 : " + jsonObject, SHSDK.class);
        }
    }

    /**
     * The bar has a range of 0 to 100; onProgressChanged later moves it into the upper half.
     */
    private void initLoadingProgressBar() {
        mPageLoadingProgressBar = sActivity.findViewById(R.id.loadingProgressBar);
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(sActivity.getResources().getDrawable(R.drawable.color_progressbar));
        mPageLoadingProgressBar.setProgress(10);
    }

    /**
     * Turns on JavaScript, DOM storage, database storage, zoom and wide viewport so the game page
     * can run, and attaches the clients that handle navigation and load progress.
     */
    @SuppressLint("NewApi")
    private void initSettingWebView() {
        LogUtils.logI("执行到这里3", SHSDK.class);
        WebSettings webSettings = mXWalkView.getSettings();
        // 支持 viewport 属性
        webSettings.setUseWideViewPort(true);
        // 设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        webSettings.setSupportZoom(true);/* 设置是否支持HTML的“缩放”标签。*/
        webSettings.setBuiltInZoomControls(true);/* 设置是否使用其内置的变焦机制 */
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Setting a WebViewClient keeps navigations inside this WebView instead of handing them to
        // an external browser.
        mXWalkView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        mXWalkView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                boolean hadLoading = PreferencesUtils.getBoolean(sActivity, "hadLoading");
                if (newProgress < 100) {
                    if (!hadLoading) {
                        mLoadingBg.setVisibility(View.VISIBLE);
                        mPageLoadingProgressBar.setProgress(newProgress / 2 + 50);
                    } else {
                        mLoadingBg.setVisibility(View.GONE);
                    }
                } else {
                    if (!hadLoading) {
                        PreferencesUtils.putBoolean(sActivity, "hadLoading", true);
                        LogUtils.logI("启动加载结束,修改 HADLOADING 为true", SHSDK.class);
                    }
                    mLoadingBg.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initJavaScriptInterface() {
        /**
         * 给webview添加 JavaScriptInterface, js 可以调用它的 api
         */
        mXWalkView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getInfo() {
                //返回设备信息 JSON
                LogUtils.logI("获取设备信息 : " + Constants.DEVICE_INFO, SHSDK.class);
                // Returns whatever initOkHttp last stored; before the advertising-ID lookup
                // finishes, this is whatever value Constants starts with.
                return Constants.DEVICE_INFO;
            }
        }, "device");

        /**
         * 7477游戏登录sdk
         */
        mXWalkView.addJavascriptInterface(Login7477.getInstance(sActivity), "t7477login");

        /**
         * 7477游戏充值接口
         */
        mXWalkView.addJavascriptInterface(Pay7477.getInstance(sActivity), "t7477pay");

        /**
         * 角色信息更新接口
         */
        mXWalkView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void role(String userInfo) {
                LogUtils.logI("角色信息更新 : " + userInfo, SHSDK.class);
                // Runs on the bridge thread, so the AcehandSDK role calls in setUserInfo are made
                // from that thread.
                setUserInfo(userInfo);
            }
        }, "t7477update");

        /**
         *
         fb分享
         */
        mXWalkView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void share(String shareInfo) {
                ToastUtils.showToast(sActivity, "fb分享 : " + shareInfo);
                LogUtils.logI("fb分享信息 : " + shareInfo, SHSDK.class);
                try {
                    JSONObject jsonObject = new JSONObject(shareInfo);
                    //将fb分享需要用到的propertiesbags保存起来
                    PreferencesUtils.putString(sActivity, Constants.FB_SHARE_OPTIONS, jsonObject.toString());

                    /**
                     *
                     将分享链接打包
                     */
                    String href = jsonObject.getString("href");
                    // If the link dialog cannot be shown, nothing is sent back to the page.
                    // shareDialog exists only after initFbShare has run.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(href))
                                .build();
                        shareDialog.show(linkContent);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "fbshare");

        /**
         *
         fb主页
         */
        mXWalkView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void open(String url) {
                LogUtils.logI("去FB主页 ", SHSDK.class);

                ToastUtils.showToast(sActivity, "去FB主页");
                // Opens FBActivity with the page-supplied URL in the "link" extra.
                Intent intent = new Intent(sActivity, FBActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", url);
                intent.putExtras(bundle);
                sActivity.startActivity(intent);
            }
        }, "fbpage");
    }

    /**
     * Static so any code can call it, but it depends on sActivity, so getInstance must have been
     * called first. The service is started before the popup window manager is set up, and both
     * steps are posted to the UI thread.
     */
    public static void createFloatViewService() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent= new Intent(sActivity, FloatViewService.class);
                sActivity.startService(intent);
                FloatViewService.initPopupWindowManager(sActivity);
            }
        });
    }
}
