/*
 * doInBackground runs the request on a worker thread, and onPostExecute passes the result to the
 * listener on the UI thread. The listener gets the type string given to the constructor, so one
 * listener can tell several tasks apart.
 */
package com.payu.socketverification.core;

import android.os.AsyncTask;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socketclient.client.SocketUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request off the UI thread and hands the reply body, or null when the request failed,
 * to the listener together with the task's type.
 */
public class PayUNetworkAsyncTask extends AsyncTask<PayUNetworkAsyncTaskData, Void, String> {
    public final PayuNetworkAsyncTaskInterface listener;
    public final String type;

    public PayUNetworkAsyncTask(PayuNetworkAsyncTaskInterface listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected String doInBackground(PayUNetworkAsyncTaskData... data) {
        HttpURLConnection connection = null;
        try {
            // Only the first data item is used; with no items the array access throws, and the
            // catch below returns null.
            connection = (HttpURLConnection) new URL(data[0].getUrl()).openConnection();
            connection.setRequestMethod(data[0].getHttpMethod());
            connection.setRequestProperty("Content-Type", data[0].getContentType());
            // Both the connect and the read timeouts are 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Output is enabled only when there is a body, so a request with null postData sends
            // headers alone.
            if (data[0].getPostData() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data[0].getPostData().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes below 400 read the normal stream, and 400 or above read the error stream, so
            // for example a 404 body still comes back as a string. A null error stream skips the
            // loop and returns "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; in != null && (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            // The collected bytes are decoded as UTF-8 only after the whole body has been read, so
            // a multi-byte character split across two buffers is not broken.
            return body.toString("UTF-8");
        } catch (Exception e) {
            SocketUtils.log();
            // Any failure, whether bad URL, timeout or I/O, returns null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs for null results too, so listeners must handle a null response.
        listener.onPayuNetworkAsyncTaskResponse(response, type);
    }
}
