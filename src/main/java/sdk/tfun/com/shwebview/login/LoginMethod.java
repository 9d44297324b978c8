/*
 * A login way the SDK can run: login reads its inputs from the parameter map and answers through
 * the callback, and the other methods receive Activity lifecycle and result events.
 */
package sdk.tfun.com.shwebview.login;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 一种登录方式
 */
public interface LoginMethod {
    void login(HashMap<String, Object> params, Context context, LoginCallback callback);

    void logOut();

    void onDestroy();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onStop();
}
