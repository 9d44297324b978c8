/*
 * Hosts the game. On create it turns off debug logging, gets the SHSDK singleton for this activity
 * and sets up its web view. Each lifecycle callback, configuration change, new intent and activity
 * result is then passed on to the matching SHSDK method after the framework's own handling. A back
 * key press goes to SHSDK.exit instead of the default handling.
 */
package sdk.tfun.com.shwebgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import sdk.tfun.com.shwebview.SHSDK;
import sdk.tfun.com.shwebview.utils.Constants;

public class MainActivity extends Activity {

    private SHSDK mSHSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
           在接入SDK的时候，请将Constants.IS_DEBUG设置为false
           以关闭log日志
         */
        Constants.IS_DEBUG = false;
        // mSHSDK must be set here, since every override below calls it without a null check.
        mSHSDK = SHSDK.getInstance(this);
        mSHSDK.initWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSHSDK.sdkOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSHSDK.sdkOnStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSHSDK.sdkOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSHSDK.sdkOnDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSHSDK.sdkOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSHSDK.sdkOnNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity is not finished by default and
        // SHSDK.exit alone decides what happens.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            mSHSDK.exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSHSDK.sdkOnActivityResult(requestCode, resultCode, data);
    }
}
