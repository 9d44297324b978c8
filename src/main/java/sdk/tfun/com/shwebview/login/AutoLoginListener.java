/*
 * Only two outcomes; LoginTest shows a refused auto login arriving here as onLoginError, since
 * there is no failed case.
 */
package sdk.tfun.com.shwebview.login;

/**
 * 自动登录的结果监听
 */
public interface AutoLoginListener {
    void onLoginSuccess(int code, LoginResult loginResult);

    void onLoginError(String message);
}
