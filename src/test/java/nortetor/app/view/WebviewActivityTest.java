/*
 * Builds WebviewActivity with a WebViewUrl extra, then checks through Robolectric's WebView shadow
 * that the URL was loaded and that the loader stays visible until the client's onPageFinished
 * runs.
 */
package nortetor.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The generic web page opens the URL it is given and drops its loader once the page is in. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    @Test
    public void opensTheGivenPageAndHidesTheLoaderWhenItFinishes() {
        // Nothing is fetched: the shadow only records the URL.
        String url = "http://127.0.0.1:1/web/horoscope?ID=M1000001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("WebViewUrl", url);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.binding.webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.binding.loader.getVisibility());

        // Robolectric never finishes loading a page, so the client installed by the activity is
        // called by hand.
        web.getWebViewClient().onPageFinished(activity.binding.webView, url);
        assertEquals(View.GONE, activity.binding.loader.getVisibility());
    }
}
