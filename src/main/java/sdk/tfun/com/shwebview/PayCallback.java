/*
 * Single-method callback; the SDK keeps the game's instance in CallbackUtil until it is replaced.
 */
package sdk.tfun.com.shwebview;

/**
 * 7477支付结果的回调, 结果为传给游戏端的 JSON
 */
public interface PayCallback {
    void onPayResult(String result);
}
