/*
 * Helpers the SDK tests share under Robolectric. RecordingCallback turns each SDK callback into a
 * string in call order, so a test can assert on a whole sequence at once. waitFor lets
 * asynchronous work finish while it advances the main looper. installUpiApp and setMetaData edit
 * the shadow package manager, so the SDK finds a UPI app and the meta-data it looks up. postData
 * builds the request body the way the app does for a given transaction id and bank code.
 */
package com.payu.upisdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.generatepostdata.PaymentParamsUpiSdk;
import com.payu.upisdk.generatepostdata.PostDataGenerate;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared test helpers: a callback that records what the SDK reports, a UPI app on the device, the
 * app's post data and the manifest meta-data the SDK reads.
 */
public final class PayUTestSupport {
    /**
     * The same package name is used to install the app and to check where the SDK addresses its
     * pay intent.
     */
    public static final String UPI_APP = "com.example.upiapp";

    /**
     * Records every callback as "name:arguments".
     */
    public static final class RecordingCallback extends PayUUPICallback {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onPaymentSuccess(String payuResponse, String merchantResponse) { events.add("success:" + payuResponse); }

        @Override
        public void onPaymentFailure(String payuResponse, String merchantResponse) { events.add("failure:" + payuResponse); }

        /**
         * Only the code is kept, so tests match entries such as error:5001 or error:1025.
         */
        @Override
        public void onUpiErrorReceived(int code, String errorMessage) { events.add("error:" + code); }

        /**
         * The option's name goes into the entry, giving entries like available:TEZ=false.
         */
        @Override
        public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) { events.add("available:" + paymentOption + "=" + isAvailable); }

        @Override
        public void onCommandResponse(String response, String command) { events.add("command:" + command + ":" + response); }
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds (30 s at most).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1500 rounds of 20 ms, which is the 30 s cap. The condition is checked
        // before each round, so a condition that already holds skips straight to the final idle.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The real sleep lets background threads progress, and idleFor moves the looper's
            // clock by the same 20 ms, so delayed main-thread tasks fall due at real-time pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A final idle runs whatever the last step posted. This also happens when the loop stops
        // at the cap, and waitFor itself never fails, so the caller's asserts are what report a
        // timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a UPI app on the device that answers upi://pay links.
     */
    public static void installUpiApp() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = UPI_APP;
        packageInfo.versionName = "1.0";
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ComponentName payActivity = new ComponentName(UPI_APP, UPI_APP + ".PayActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(payActivity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(payActivity, filter);
    }

    /**
     * Post data as the app builds it for a payment with the given bankcode.
     */
    public static String postData(Context context, String txnId, String bankCode) {
        PaymentParamsUpiSdk params = new PaymentParamsUpiSdk();
        params.setKey("merchantKey");
        params.setTxnId(txnId);
        params.setAmount("10.00");
        params.setProductInfo("membership");
        params.setFirstName("Asha");
        params.setEmail("asha@example.com");
        params.setSurl("https://merchant.example/success");
        params.setFurl("https://merchant.example/failure");
        params.setHash("hash");
        // The bank code becomes the payment mode; the tests use INTENT for the intent flow and upi
        // for the collect flow.
        return new PostDataGenerate.PostDataBuilder(context).setPaymentMode(bankCode).setPaymentParamUpiSdk(params).build().toString();
    }

    public static void setMetaData(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // Edits the package info the shadow package manager hands out, so later meta-data lookups
        // for the app see the change.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Metadata can be null on a fresh application info, so a Bundle is created on first use.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }
}
