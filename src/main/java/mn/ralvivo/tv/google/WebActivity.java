/*
 * Shows the page whose address arrives in the "url" extra in a WebView, keeping link clicks and
 * the Back key inside that view. JavaScript is enabled before loading; zoom, window and link
 * handling are set up only when the address is not empty.
 */
package mn.ralvivo.tv.google;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.BaseActivity;

public class WebActivity extends BaseActivity {

    private String url;

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        //获取传递来的URL
        url = getIntent().getStringExtra("url");

        webView = findViewById(R.id.web);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);


        // An empty address leaves the view blank and skips the zoom and link settings.
        if (!url.isEmpty()) {


            webView.loadUrl(url);
            //允许缩放
            settings.setSupportZoom(true);
            //允许自动缩放
            settings.setBuiltInZoomControls(true);
            //允许自动打开窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //打开此链接
            webView.setWebViewClient(new WebViewClient() {


                // Loading the link in this view and returning true keeps navigation here instead
                // of handing the address to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the WebView's own history first; only when there is none does the
        // default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (webView.canGoBack()) {

                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
