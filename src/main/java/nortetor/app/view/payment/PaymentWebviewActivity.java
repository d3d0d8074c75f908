/*
 * Opens a checkout page in a WebView with JavaScript, DOM storage and script-opened windows turned
 * on. The loader view stays until the page finishes or fails to load.
 */
package nortetor.app.view.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import androidx.databinding.DataBindingUtil;
import java.nio.charset.StandardCharsets;
import nortetor.app.Layouts;
import nortetor.app.common.BaseWebViewClient;
import nortetor.app.databinding.WebAppsBaseBinding;
import nortetor.app.view.BaseActivity;

/**
 * The checkout page. The page's "WebviewUrl" is opened in a WebView; when "PostData" comes with it,
 * the form parameters are posted to that URL, otherwise the URL is loaded as it is.
 */
public class PaymentWebviewActivity extends BaseActivity {
    public WebAppsBaseBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, Layouts.activity_home_screen);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.loader.setVisibility(View.GONE);
            }

            // Returning false lets the WebView load the URL itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The loader is also hidden when loading fails, not only in onPageFinished.
                binding.loader.setVisibility(View.GONE);
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("WebviewUrl");
        String postData = intent.getStringExtra("PostData");
        if (postData != null) {
            // postUrl sends the UTF-8 bytes as a POST body, so PostData must already be
            // form-encoded, such as a=1&b=2. Without PostData the URL is loaded with a plain GET.
            binding.webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            binding.webView.loadUrl(url);
        }
    }
}
