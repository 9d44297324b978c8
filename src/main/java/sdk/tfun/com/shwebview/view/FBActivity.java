/*
 * Full-screen WebView with JavaScript on; the plain WebViewClient keeps followed links inside this
 * view rather than opening another app.
 */
package sdk.tfun.com.shwebview.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示FB主页, 地址在 extra "link" 中
 */
public class FBActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
