/*
 * Runs once when the app process starts. It sets the Facebook application ID, then passes the
 * application to AcehandSDK's create hook.
 */
package sdk.tfun.com.shwebview;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.lanrenia.sdk.api.AcehandSDK;

public class SHApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        // 调用7477手机游戏平台提供的Application接口
        AcehandSDK.getInstance().onApplicationCreate(this);
    }

}
