/*
 * Bridges payment requests from the web page to the AcehandSDK payment call and turns its results
 * into JSON for the page. A single instance, made through getInstance, registers one PayNotifier
 * on AcehandNotifier when it is first built; later getInstance calls only swap the activity used
 * for toasts and payment. The page calls pay with an order JSON string, which is checked, split
 * into a GameRoleInfo and an OrderInfo and handed to AcehandSDK. The outcome arrives in the
 * notifier, which sends the page code 0 with a data object, or -2 or -1 with an error object,
 * through CallbackUtil's pay callback.
 */
package sdk.tfun.com.shwebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lanrenia.sdk.api.AcehandNotifier;
import com.lanrenia.sdk.api.AcehandSDK;
import com.lanrenia.sdk.api.PayNotifier;
import com.lanrenia.sdk.data.model.GameRoleInfo;
import com.lanrenia.sdk.data.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.tfun.com.shwebview.utils.CallbackUtil;
import sdk.tfun.com.shwebview.utils.LogUtils;
import sdk.tfun.com.shwebview.utils.ToastUtils;

public class Pay7477 {

    // 当前的activity
    private Activity mActivity;
    // 单例模式，私有静态实例
    private static Pay7477 sPay;


    /**
     * Private so that only getInstance builds it, which means the notifier is set once, when the
     * first instance is made.
     */
    private Pay7477(Activity activity) {
        mActivity = activity;
        // 初始化支付监听
        initPayListener();
    }

    /**
     * 初始化支付监听(在调用客户端提供的支付接口后执行)
     */
    private void initPayListener() {
        // Each callback builds a result object and sends its string form to
        // CallbackUtil.getPayCallback(). A JSONException is only printed, and the page then gets
        // no result for that payment.
        AcehandNotifier.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderID, String extrasParams, String spOrderID) {
                // 支付成功
                LogUtils.logI("sdk pay success" ,Pay7477.class);
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("code", 0);
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("cpOrderID", cpOrderID);
                    dataObj.put("extrasParams", extrasParams);
                    dataObj.put("spOrderID", spOrderID);
                    object.put("data", dataObj);
                    CallbackUtil.getPayCallback().onPayResult(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cpOrderID) {
                // 取消支付
                LogUtils.logI("pay cancle, orderId : " + cpOrderID, Pay7477.class);
                JSONObject object;
                try {
                    object = new JSONObject();
                    object.put("code", -2);
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("cpOrderID", cpOrderID);
                    errorObj.put("msg", "pay cancle");
                    object.put("error", errorObj);
                    CallbackUtil.getPayCallback().onPayResult(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // 支付失败
                LogUtils.logE("pay fail, orderId : " + cpOrderID + ", message : " + message + ", trace : " + trace, Pay7477.class);
                JSONObject errorObj;
                try {
                    JSONObject object =  new JSONObject();
                    errorObj = new JSONObject();
                    // A failure whose message contains "User canceled" is reported like onCancel,
                    // with code -2 and msg "pay cancle". Any other message gives code -1 and
                    // carries the raw message.
                    if (message.contains("User canceled")) {
                        object.put("code", -2);
                        errorObj.put("msg", "pay cancle");
                    } else {
                        object.put("code", -1);
                        errorObj.put("msg", message);
                    }
                    errorObj.put("cpOrderID", cpOrderID);
                    object.put("error", errorObj);
                    CallbackUtil.getPayCallback().onPayResult(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 调用单例对象
     * @param activity
     * @return
     */
    public static Pay7477 getInstance(Activity activity) {
        // Locking on the class keeps two threads from each building an instance and registering a
        // second notifier.
        synchronized (Pay7477.class) {
            if (sPay == null) {
                sPay = new Pay7477(activity);
            }
            // Runs on every call, not just the first, so payment and toasts always use the
            // activity passed most recently.
            sPay.mActivity = activity;
        }
        return sPay;
    }

    /**
     *  前端调用客户端进行支付
     * @param orderInfo  前端传过来支付信息
     */
    @JavascriptInterface
    public void pay(final String orderInfo) {
        // Exposed to page script through @JavascriptInterface, so it is called on a background
        // thread with the raw string the page passed.
        LogUtils.logI("前端调用客户端进行7477支付 : " + orderInfo, Pay7477.class);
        ToastUtils.showToast(mActivity, "前端调用客户端进行7477支付 : " + orderInfo);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(orderInfo);
            // 以下字段必须存在，缺失时抛出JSONException
            jsonObject.getString("game_code");
            jsonObject.getString("channel_code");
            jsonObject.getString("timestamp");
            jsonObject.getString("tokenid");
            jsonObject.getString("uname");
            // Of the required fields, only the server, role, guild, product and order values are
            // used below; the rest are only checked for presence.
            String server_id = jsonObject.getString("server_id");
            String server_name = jsonObject.getString("server_name");
            String role_id = jsonObject.getString("role_id");
            String role_name = jsonObject.getString("role_name");
            String role_level = jsonObject.getString("role_level");
            String vip_level = jsonObject.getString("vip_level");
            String guild_name = jsonObject.getString("guild_name");
            jsonObject.getString("order_money");
            String product_id = jsonObject.getString("product_id");
            jsonObject.getString("product_desc");
            jsonObject.getString("extra");
            String order_num = jsonObject.getString("order_num");

            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(server_id);
            roleInfo.setServerName(server_name);
            roleInfo.setGameRoleName(role_name);
            roleInfo.setGameRoleID(role_id);
            roleInfo.setGameBalance("");
            roleInfo.setPartyName(guild_name);
            // server_id fills both the server ID and the sid.
            roleInfo.setSid(server_id);
            // An empty level becomes 0; otherwise it must be a whole number. For example, "35"
            // gives 35, while text such as "v3" throws NumberFormatException, which the
            // JSONException handler does not catch.
            if(!"".equals(role_level)) {
                roleInfo.setGameRoleLevel(Integer.parseInt(role_level));
            } else {
                roleInfo.setGameRoleLevel(0);
            }
            if(!"".equals(vip_level)) {
                roleInfo.setVipLevel(Integer.parseInt(vip_level));
            } else {
                roleInfo.setVipLevel(0);
            }

            // order_num becomes the CP order ID; the item type and extra data are fixed values,
            // not taken from the page.
            final OrderInfo oInfo = new OrderInfo();
            oInfo.setOrderIDFromCP(order_num);
            oInfo.setProductID(product_id);
            oInfo.setItemTypes("inapp");
            oInfo.setExtraData("P0000246");

            // 调用客户端提供的支付接口进行支付
            AcehandSDK.getInstance().payment(mActivity, oInfo, roleInfo);
        } catch (JSONException e) {
            // Malformed JSON or any missing field ends here. The message carries the error and the
            // whole order string, and no payment is started.
            throw new RuntimeException("解析支付信息失败 : " + e +
                    ", 支付信息 : " + orderInfo);
        }
    }


}
