/*
 * Server refusals come to onLoginFailed and connection failures to onLoginError, as LoginTest
 * shows.
 */
package sdk.tfun.com.shwebview.login;

public interface LoginCallback {
    void onLoginSuccess(int code, LoginResult loginResult);

    void onLoginFailed(int code, String message);

    void onLoginError(String message);
}
