/*
 * Turns the answer to a share link request into a JSON object with STATUS and URL and passes it to
 * the UI thread. On success URL holds the link; on error it holds the error text. Each path posts
 * a runnable built from a fixed number, this listener and the result.
 */
package nortetor.app.view;

import com.appsflyer.share.LinkGenerator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareLinkListener implements LinkGenerator.ResponseListener {
    public final HomeScreenActivity activity;

    public ShareLinkListener(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String link) {
        try {
            JSONObject result = new JSONObject();
            result.put("STATUS", "success");
            result.put("URL", link);
            // runOnUiThread runs the task at once when already on the UI thread and otherwise
            // posts it there.
            this.activity.runOnUiThread(new androidx.appcompat.app.ActionRunnable(13, this, result));
        } catch (JSONException unused) {
        }
    }

    @Override
    public final void onResponseError(String error) {
        // Errors reuse the URL key for the message, so the page must check STATUS before treating
        // URL as a link.
        try {
            JSONObject result = new JSONObject();
            result.put("STATUS", "failure");
            result.put("URL", error);
            this.activity.runOnUiThread(new androidx.fragment.app.strictmode.UiResultRunnable(14, this, result));
        } catch (JSONException unused) {
        }
    }
}
