/*
 * Two-way payment outcome, success or failure with a message; CallbackUtil stores one.
 */
package sdk.tfun.com.shwebview.utils;

public interface GooglePayCallback {
    void onPaySuccess();

    void onPayFail(String message);
}
