/*
 * Serves as the entry point of a UPI payment SDK: it checks whether a payment option can be used,
 * starts payments either in a full-screen activity or in a returned fragment, and sends server
 * command requests such as VPA validation. The flows store their callback in the shared
 * UpiSdkConfig.SINGLETON, and the payment flows also store their UpiConfig there, where later
 * stages read them. validateVPA relies on this by installing a fresh config before calling
 * getCommandResponse, which takes its URL from that shared config. Each method builds its own
 * UpiIntentHandler for logging and network callbacks. Failures reach the caller through
 * onUpiErrorReceived as codes 1004, 1005, 1021, 1022 and 5001, and some null arguments throw
 * IllegalStateException.
 */
package com.payu.upisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.parser.MapParamsParser;
import com.payu.upisdk.parser.ParserValidator;
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkActivity;
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkFragment;
import com.payu.upisdk.upiintent.UpiIntentHandler;
import com.payu.upisdk.util.UpiLogger;
import com.payu.upisdk.util.UpiUtils;
import com.payu.upisdk.wrapper.GPayWrapper;
import com.payu.upisdk.wrapper.PhonePeWrapper;
import com.payu.upisdk.wrapper.SamsungPayWrapper;
import com.payu.upisdk.wrapper.UpiAppWrapper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Declares no instance fields. Per-payment state lives in UpiSdkConfig.SINGLETON and in the
 * UpiIntentHandler that each call creates.
 */
public class Upi {

    /**
     * Volatile, so the double-checked locking in getInstance never gives another thread a
     * reference to a partly built object.
     */
    public static volatile Upi instance = null;
    public static String cbVersion;
    public static boolean isRecreating = false;

    /**
     * Creates the instance lazily. The unlocked null check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static Upi getInstance() {
        if (instance == null) {
            synchronized (Upi.class) { // this is to make thread safe
                if (instance == null) {
                    instance = new Upi();
                }
            }
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Checks whether the given payment option can be used. For the GPay, PhonePe and Samsung Pay options the matching
     * app wrapper is started if its module is imported.
     *
     * @param activity      : Current Activity reference.
     * @param paymentOption : The payment option to check.
     * @param callback      : A PayUUPICallback that receives the availability or the error.
     * @param paymentType   : Passed on to the app wrapper.
     * @param merchantKey   : Merchant key, must not be null.
     * @param bankCode      : Passed on to the app wrapper.
     */
    public void checkForPaymentAvailability(Activity activity, @NonNull PaymentOption paymentOption, @NonNull PayUUPICallback callback, String paymentType, String merchantKey, String bankCode) {
        // Creates a new handler on each call; in this method it is used only for logging and for
        // reportUnsupportedOption.
        UpiIntentHandler upiHandler = new UpiIntentHandler(activity);
        upiHandler.activity = activity;
        upiHandler.merchantKey = merchantKey;
        // Recorded as the current activity before any check, so it is updated even when the call
        // ends in an error.
        UpiUtils.setCurrentActivity(activity);
        // A null key skips every option check and goes straight to error 1022 with the
        // merchant-key message; an empty string is not caught here.
        if (merchantKey != null) {
            try {
                // Only the most recent callback is kept, because the payment, seamless and command
                // flows all assign this same shared field.
                UpiSdkConfig.SINGLETON.listener = callback;
                // UPI_INTENT, UPI_COLLECT_GENERIC and TEZ_OMNI are reported available at once
                // without starting any wrapper; an option with no case below is an error 1022.
                switch (paymentOption) {
                    case UPI_INTENT:
                    case UPI_COLLECT_GENERIC:
                    case TEZ_OMNI:
                        callback.isPaymentOptionAvailable(true, paymentOption);
                        break;
                    case TEZ: // GPay
                        // Each app option needs its module present. Otherwise
                        // reportUnsupportedOption reports it with a message specific to that app.
                        if (UpiUtils.isModuleImported(paymentOption)) {
                            UpiAppWrapper upiAppWrapper = null;
                            switch (paymentOption) {
                                case SAMSUNGPAY:
                                    upiAppWrapper = (UpiSdkConfig.SINGLETON.samsungPayWrapper == null) ? new SamsungPayWrapper() : UpiSdkConfig.SINGLETON.samsungPayWrapper;
                                    break;
                                case TEZ:
                                    upiAppWrapper = new GPayWrapper();
                                    break;
                                case PHONEPE:
                                    upiAppWrapper = new PhonePeWrapper();
                                    break;
                            }
                            // Inside this branch the option is always TEZ, so the inner switch
                            // always yields the GPay wrapper.
                            upiAppWrapper.startPayment(activity, paymentType, merchantKey, bankCode);
                        } else {
                            upiHandler.reportUnsupportedOption(paymentOption, callback, UpiResourceIds.payu_gpay_module_is_not_imported);
                        }
                        break;
                    case PHONEPE: // PhonePe
                        if (UpiUtils.isModuleImported(paymentOption)) {
                            UpiAppWrapper upiAppWrapper = null;
                            switch (paymentOption) {
                                case SAMSUNGPAY:
                                    upiAppWrapper = (UpiSdkConfig.SINGLETON.samsungPayWrapper == null) ? new SamsungPayWrapper() : UpiSdkConfig.SINGLETON.samsungPayWrapper;
                                    break;
                                case TEZ:
                                    upiAppWrapper = new GPayWrapper();
                                    break;
                                case PHONEPE:
                                    upiAppWrapper = new PhonePeWrapper();
                                    break;
                            }
                            // Inside this branch the option is always PHONEPE, so the inner switch
                            // always yields the PhonePe wrapper.
                            upiAppWrapper.startPayment(activity, paymentType, merchantKey, bankCode);
                        } else {
                            upiHandler.reportUnsupportedOption(paymentOption, callback, UpiResourceIds.payu_phonepe_module_is_not_imported);
                        }
                        break;
                    case SAMSUNGPAY: // Samsung Pay
                        if (UpiUtils.isModuleImported(paymentOption)) {
                            UpiAppWrapper upiAppWrapper = null;
                            switch (paymentOption) {
                                case SAMSUNGPAY:
                                    // Reuses a Samsung Pay wrapper kept from an earlier call if
                                    // one exists, otherwise makes a new one.
                                    upiAppWrapper = (UpiSdkConfig.SINGLETON.samsungPayWrapper == null) ? new SamsungPayWrapper() : UpiSdkConfig.SINGLETON.samsungPayWrapper;
                                    break;
                                case TEZ:
                                    upiAppWrapper = new GPayWrapper();
                                    break;
                                case PHONEPE:
                                    upiAppWrapper = new PhonePeWrapper();
                                    break;
                            }
                            // Storing the wrapper back means the next Samsung Pay check reuses
                            // this same object. The cast holds because the option here is
                            // SAMSUNGPAY, so the inner switch took the Samsung case.
                            UpiSdkConfig.SINGLETON.samsungPayWrapper = (SamsungPayWrapper) upiAppWrapper;
                            upiAppWrapper.startPayment(activity, paymentType, merchantKey, bankCode);
                        } else {
                            upiHandler.reportUnsupportedOption(paymentOption, callback, UpiResourceIds.payu_samsung_module_is_not_imported);
                        }
                        break;
                    default:
                        // Reached only for options that none of the cases above name; the event
                        // records the key and txnid parsed from the handler's post data.
                        upiHandler.logEvent("not_provided_complete_info_key_payment_option", activity.getString(UpiResourceIds.please_provide_payment_type_in_manifest), UpiUtils.parsePostData(upiHandler.postData).get("key"), UpiUtils.parsePostData(upiHandler.postData).get("txnid"));
                        callback.onUpiErrorReceived(1022, activity.getString(UpiResourceIds.please_provide_payment_type_in_manifest));
                }
            } catch (Exception exception) {
                // Any exception thrown while choosing or starting a wrapper is reported as the
                // same 1022 payment-type error as an unknown option, under a different log tag.
                upiHandler.logEvent("not_provided_complete_info_key_excpeption", activity.getString(UpiResourceIds.please_provide_payment_type_in_manifest), UpiUtils.parsePostData(upiHandler.postData).get("key"), UpiUtils.parsePostData(upiHandler.postData).get("txnid"));
                callback.onUpiErrorReceived(1022, activity.getString(UpiResourceIds.please_provide_payment_type_in_manifest));
            }
        } else {
            upiHandler.logEvent("not_provided_complete_info_key_merchant_key", activity.getString(UpiResourceIds.please_provide_merchant_key_in_manifest), UpiUtils.parsePostData(upiHandler.postData).get("key"), UpiUtils.parsePostData(upiHandler.postData).get("txnid"));
            callback.onUpiErrorReceived(1022, activity.getString(UpiResourceIds.please_provide_merchant_key_in_manifest));
        }
    }

    /**
     * Posts the given data as a command request to the web service URL of the current UpiConfig.
     *
     * @param activity  : Pass the current activity reference.
     * @param postData  : Post params of the command, must not be null.
     * @param callback  : A PayUUPICallback that receives the result.
     */
    public void getCommandResponse(Activity activity, String postData, @NonNull PayUUPICallback callback) {
        // The liveness check below reads the handler's own activity field, which this method does
        // not assign.
        UpiIntentHandler upiHandler = new UpiIntentHandler(activity);
        // A null postData throws IllegalStateException before any state changes; an empty string
        // passes this check.
        if (postData != null) {
            // If the activity is finishing or destroyed, only an activity_1 event is logged: no
            // request is sent and the callback is never called.
            if (upiHandler.activity != null && !upiHandler.activity.isFinishing() && !upiHandler.activity.isDestroyed()) {
                UpiSdkConfig.SINGLETON.listener = callback;
                UpiUtils.setCurrentActivity(upiHandler.activity);
                PayUNetworkAsyncTaskData asyncTaskData = new PayUNetworkAsyncTaskData();
                asyncTaskData.setHttpMethod("POST");
                asyncTaskData.setPostData(postData);
                // A non-empty command field is kept on the handler as commandName. When the parsed
                // post data carries command validateVPA, as validateVPA below builds it,
                // commandName becomes validateVPA.
                if (!TextUtils.isEmpty(UpiUtils.parsePostData(postData).get("command"))) {
                    upiHandler.commandName = UpiUtils.parsePostData(postData).get("command");
                }
                // The URL comes from the shared config, not from the arguments, so a caller must
                // first set UpiSdkConfig.SINGLETON.upiConfig with a web service URL, as
                // validateVPA does. Without one, nothing is sent and the callback is not called.
                final UpiConfig upiConfig = UpiSdkConfig.SINGLETON.upiConfig;
                if (upiConfig != null && upiConfig.getWebServiceUrl() != null) {
                    UpiSdkConfig.SINGLETON.upiConfig.getWebServiceUrl();
                    UpiLogger.log();
                    UpiLogger.log();
                    asyncTaskData.setUrl(UpiSdkConfig.SINGLETON.upiConfig.getWebServiceUrl());
                    // The handler receives the network result under the tag command_request. The
                    // task runs on the shared thread pool, so it does not wait behind other
                    // AsyncTasks on the default serial executor.
                    PayUNetworkAsyncTask payUNetworkAsyncTask = new PayUNetworkAsyncTask(upiHandler, "command_request");
                    payUNetworkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, asyncTaskData);
                }
            } else {
                upiHandler.logEvent("activity_1", "activity_finished", UpiUtils.parsePostData(postData).get("key"), UpiUtils.parsePostData(postData).get("txnid"));
            }
        } else {
            throw new IllegalStateException("Postdata must not be null");
        }
    }

    /**
     * Starts the payment for the given merchant info.
     *
     * @param callback     : A PayUUPICallback that receives the result.
     * @param activity     : Activity reference.
     * @param merchantInfo : Merchant info in form of UpiConfig.
     */
    public void makePayment(PayUUPICallback callback, Activity activity, UpiConfig merchantInfo) {
        // Handler made from the activity; it is used for logging throughout and for
        // handleNonUpiFlow on the non-UPI path.
        UpiIntentHandler upiHandler = new UpiIntentHandler(activity);
        // A null callback or null merchantInfo throws IllegalStateException. A missing merchant
        // key or payment type is instead reported through the callback as 1022.
        if (callback != null) {
            if (merchantInfo != null) {
                if (merchantInfo.getMerchantKey() != null) {
                    UpiUtils upiUtils = new UpiUtils();
                    // buildPostData rewrites the post data before anything reads it, so the
                    // bankcode, the txnid and the stored payment data below all come from the
                    // rebuilt string.
                    merchantInfo.setPayuPostData(upiUtils.buildPostData(merchantInfo.getPayuPostData()));
                    // Stored globally before validation continues, so a payment that later fails
                    // with 1004, 1005, 1021 or 1022 still leaves this config and callback in
                    // UpiSdkConfig.SINGLETON.
                    UpiSdkConfig.SINGLETON.upiConfig = merchantInfo;
                    UpiSdkConfig.SINGLETON.listener = callback;
                    // Any payment type the caller set is overwritten by the bankcode field of the
                    // post data. Post data with no bankcode gives a null type and ends in 1022.
                    merchantInfo.setPaymentType(UpiUtils.parsePostData(merchantInfo.getPayuPostData()).get("bankcode"));
                    if (merchantInfo.getPaymentType() != null && !merchantInfo.getPaymentType().isEmpty()) {
                        // Matching ignores case, so bankcode intent or UPI enters this UPI flow.
                        // TEZ matches neither TEZTPV nor tezomni, so it falls through to the
                        // non-UPI branch.
                        if (merchantInfo.getPaymentType().equalsIgnoreCase("INTENT") || merchantInfo.getPaymentType().equalsIgnoreCase("INTTPV") || merchantInfo.getPaymentType().equalsIgnoreCase("upi") || merchantInfo.getPaymentType().equalsIgnoreCase("UPITPV") || merchantInfo.getPaymentType().equalsIgnoreCase("TEZTPV") || merchantInfo.getPaymentType().equalsIgnoreCase("tezomni")) {
                            // we will check if app is explicitly specified by user then we will check for the upi availability if not then open the complete intent app
                            if ((merchantInfo.getPaymentType().equalsIgnoreCase("INTENT") || merchantInfo.getPaymentType().equalsIgnoreCase("INTTPV")) && !TextUtils.isEmpty(merchantInfo.getPackageNameForSpecificApp())) {
                                // We have package name we should not launch the complete intent app
                                if (!UpiUtils.isAppInstalled(activity, merchantInfo.getPackageNameForSpecificApp())) {
                                    // The named app is checked first for being installed (1004),
                                    // then for UPI support (1005), and each failure returns before
                                    // any activity starts. Other UPI types, and INTENT without a
                                    // package name, skip both checks.
                                    upiHandler.logEvent("invoking_app_not_installed", merchantInfo.getPackageNameForSpecificApp(), merchantInfo.getMerchantKey(), merchantInfo.getTransactionID());
                                    callback.onUpiErrorReceived(1004, "Invoking App not Installed: " + merchantInfo.getPackageNameForSpecificApp());
                                    return;
                                } else if (!UpiUtils.isUpiEnabled(activity, merchantInfo.getPackageNameForSpecificApp())) {
                                    upiHandler.logEvent("upi_not_enabled_on_application", merchantInfo.getPackageNameForSpecificApp(), merchantInfo.getMerchantKey(), merchantInfo.getTransactionID());
                                    callback.onUpiErrorReceived(1005, "UPI is not enabled on application: " + merchantInfo.getPackageNameForSpecificApp());
                                    return;
                                }
                            }
                            upiHandler.logEvent("upi_sdk_payment_mode", "makePayment_called", merchantInfo.getMerchantKey(), merchantInfo.getTransactionID());
                            UpiSdkConfig.SINGLETON.listener = callback;
                            UpiSdkConfig.SINGLETON.progressDialogCustomView = merchantInfo.getProgressDialogCustomView();
                            upiHandler.activity = activity;
                            upiHandler.merchantKey = merchantInfo.getMerchantKey();
                            // If the activity is finishing or destroyed, only activity_0 is logged
                            // and the callback receives no error.
                            if (upiHandler.activity != null && !upiHandler.activity.isFinishing() && !upiHandler.activity.isDestroyed()) {
                                UpiUtils.setCurrentActivity(upiHandler.activity);
                                // Payment data is stored under the merchant key before the payment
                                // activity starts.
                                UpiUtils.storePaymentData(upiHandler.activity, upiHandler.merchantKey, merchantInfo.getPayuPostData());
                                try {
                                    upiHandler.logEvent("activity", upiHandler.logTag + "_activity_started", merchantInfo.getMerchantKey(), merchantInfo.getTransactionID());
                                    Intent thankyouAct = new Intent(activity, PaymentResponseUpiSdkActivity.class);
                                    // txnid is taken from the rebuilt post data just before the
                                    // config goes into the intent, so the payment activity
                                    // receives it. The log events above may still carry the value
                                    // held before this line.
                                    merchantInfo.setTransactionID(UpiUtils.parsePostData(merchantInfo.getPayuPostData()).get("txnid"));
                                    thankyouAct.putExtra("upiConfig", merchantInfo);
                                    upiHandler.activity.startActivity(thankyouAct);
                                } catch (Exception exception) {
                                    // Any failure while starting the activity stops here, and
                                    // nothing reaches the callback.
                                    exception.getMessage();
                                    UpiLogger.log();
                                }
                            } else {
                                upiHandler.logEvent("activity_0", "activity_finished", UpiUtils.parsePostData(upiHandler.postData).get("key"), UpiUtils.parsePostData(upiHandler.postData).get("txnid"));
                            }
                        } else if (UpiSdkConfig.SINGLETON.supportedPaymentTypes.contains(merchantInfo.getPaymentType()) || merchantInfo.getPaymentType().equalsIgnoreCase("TEZ")) {
                            upiHandler.activity = activity;
                            upiHandler.handleNonUpiFlow(merchantInfo);
                        } else {
                            // developer has forgot to call checkForPaymentAvailability so please call the same.
                            Toast.makeText(activity, "Forget to call checkForPaymentAvailability for " + merchantInfo.getPaymentType(), Toast.LENGTH_SHORT).show();
                            // A type that is neither a UPI type nor registered shows a toast and
                            // reports 1021.
                            upiHandler.logEvent("forget_to_call_checkForPaymentAvailability", "paymentType_" + merchantInfo.getPaymentType(), merchantInfo.getMerchantKey(), merchantInfo.getTransactionID());
                            callback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability for " + merchantInfo.getPaymentType());
                        }
                    } else {
                        upiHandler.logEvent("NOT_PROVIDED_COMPLETE_INFO", activity.getString(UpiResourceIds.please_provide_merchant_key_in_manifest), merchantInfo.getMerchantKey(), merchantInfo.getTransactionID());
                        callback.onUpiErrorReceived(1022, activity.getString(UpiResourceIds.please_provide_payment_type_in_manifest));
                    }
                } else {
                    upiHandler.logEvent("NOT_PROVIDED_COMPLETE_INFO", activity.getString(UpiResourceIds.please_provide_merchant_key_in_manifest), merchantInfo.getMerchantKey(), merchantInfo.getTransactionID());
                    callback.onUpiErrorReceived(1022, activity.getString(UpiResourceIds.please_provide_merchant_key_in_manifest));
                }
            } else {
                throw new IllegalStateException("Merchant info is null");
            }
        } else {
            throw new IllegalStateException("PayUUPICallback must not be null");
        }
    }

    /**
     * Prepares the payment for the given merchant info and returns the fragment that handles it.
     *
     * @param callback  : A PayUUPICallback that receives the result.
     * @param upiConfig : Pass all the merchant info in form of UpiConfig.
     * @param context   : Context reference.
     */
    public Fragment makeSeamlessPayment(PayUUPICallback callback, UpiConfig upiConfig, Context context) {
        // Stays null on every error path, when the activity is unusable and if building the
        // fragment throws, so callers must check the result before attaching it. Only the UPI
        // types can return a fragment.
        PaymentResponseUpiSdkFragment fragment = null;
        // Built from a Context. Unlike makePayment, this method never assigns the handler's
        // activity, so the check below reads whatever the handler holds after construction.
        UpiIntentHandler upiHandler = new UpiIntentHandler(context);
        if (callback != null) {
            if (upiConfig != null) {
                if (upiConfig.getMerchantKey() != null) {
                    UpiUtils upiUtils = new UpiUtils();
                    // Validation follows makePayment step for step. The differences are that
                    // errors here return null and success builds a fragment instead of starting an
                    // activity.
                    upiConfig.setPayuPostData(upiUtils.buildPostData(upiConfig.getPayuPostData()));
                    UpiSdkConfig.SINGLETON.upiConfig = upiConfig;
                    UpiSdkConfig.SINGLETON.listener = callback;
                    upiConfig.setPaymentType(UpiUtils.parsePostData(upiConfig.getPayuPostData()).get("bankcode"));
                    if (upiConfig.getPaymentType() != null && !upiConfig.getPaymentType().isEmpty()) {
                        if (upiConfig.getPaymentType().equalsIgnoreCase("INTENT") || upiConfig.getPaymentType().equalsIgnoreCase("INTTPV") || upiConfig.getPaymentType().equalsIgnoreCase("upi") || upiConfig.getPaymentType().equalsIgnoreCase("UPITPV") || upiConfig.getPaymentType().equalsIgnoreCase("TEZTPV") || upiConfig.getPaymentType().equalsIgnoreCase("tezomni")) {
                            // we will check if app is explicitly specified by user then we will check for the upi availability if not then open the complete intent app
                            if ((upiConfig.getPaymentType().equalsIgnoreCase("INTENT") || upiConfig.getPaymentType().equalsIgnoreCase("INTTPV")) && !TextUtils.isEmpty(upiConfig.getPackageNameForSpecificApp())) {
                                // We have package name we should not launch the complete intent app
                                if (!UpiUtils.isAppInstalled(context, upiConfig.getPackageNameForSpecificApp())) {
                                    upiHandler.logEvent("invoking_app_not_installed", upiConfig.getPackageNameForSpecificApp(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                                    callback.onUpiErrorReceived(1004, "Invoking App not Installed: " + upiConfig.getPackageNameForSpecificApp());
                                    return fragment;
                                } else if (!UpiUtils.isUpiEnabled(context, upiConfig.getPackageNameForSpecificApp())) {
                                    upiHandler.logEvent("upi_not_enabled_on_application", upiConfig.getPackageNameForSpecificApp(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                                    callback.onUpiErrorReceived(1005, "UPI is not enabled on application: " + upiConfig.getPackageNameForSpecificApp());
                                    return fragment;
                                }
                            }
                            upiHandler.logEvent("upi_sdk_payment_mode", "makeSeamlessPayment_called", upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                            UpiSdkConfig.SINGLETON.listener = callback;
                            UpiSdkConfig.SINGLETON.progressDialogCustomView = upiConfig.getProgressDialogCustomView();
                            upiHandler.merchantKey = upiConfig.getMerchantKey();
                            // Same liveness check as in makePayment; an unusable activity logs
                            // activity_finished and returns null without calling back.
                            if (upiHandler.activity != null && !upiHandler.activity.isFinishing() && !upiHandler.activity.isDestroyed()) {
                                UpiUtils.setCurrentActivity(upiHandler.activity);
                                UpiUtils.storePaymentData(upiHandler.activity, upiHandler.merchantKey, upiConfig.getPayuPostData());
                                try {
                                    upiHandler.logEvent("activity", "_activity_started", upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                                    // txnid is set before the config goes into the bundle, so the
                                    // fragment receives it. The caller must add the returned
                                    // fragment to a screen for the payment to proceed.
                                    upiConfig.setTransactionID(UpiUtils.parsePostData(upiConfig.getPayuPostData()).get("txnid"));
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("upiConfig", upiConfig);
                                    fragment = PaymentResponseUpiSdkFragment.newInstance(bundle);
                                } catch (Exception exception) {
                                    exception.getMessage();
                                    UpiLogger.log();
                                }
                            } else {
                                upiHandler.logEvent("activity", "activity_finished", UpiUtils.parsePostData(upiHandler.postData).get("key"), UpiUtils.parsePostData(upiHandler.postData).get("txnid"));
                            }
                        } else if (UpiSdkConfig.SINGLETON.supportedPaymentTypes.contains(upiConfig.getPaymentType()) || upiConfig.getPaymentType().equalsIgnoreCase("TEZ")) {
                            // On this path handleNonUpiFlow runs and the method still returns
                            // null.
                            upiHandler.handleNonUpiFlow(upiConfig);
                        } else {
                            // developer has forgot to call checkForPaymentAvailability so please call the same.
                            Toast.makeText(context, "Forget to call checkForPaymentAvailability for " + upiConfig.getPaymentType(), Toast.LENGTH_SHORT).show();
                            upiHandler.logEvent("forget_to_call_checkForPaymentAvailability", "paymentType_" + upiConfig.getPaymentType(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                            callback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability for " + upiConfig.getPaymentType());
                        }
                    } else {
                        upiHandler.logEvent("NOT_PROVIDED_COMPLETE_INFO", context.getString(UpiResourceIds.please_provide_merchant_key_in_manifest), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                        callback.onUpiErrorReceived(1022, context.getString(UpiResourceIds.please_provide_payment_type_in_manifest));
                    }
                } else {
                    upiHandler.logEvent("NOT_PROVIDED_COMPLETE_INFO", context.getString(UpiResourceIds.please_provide_merchant_key_in_manifest), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                    callback.onUpiErrorReceived(1022, context.getString(UpiResourceIds.please_provide_merchant_key_in_manifest));
                }
            } else {
                throw new IllegalStateException("Merchant info is null");
            }
        } else {
            throw new IllegalStateException("PayUUPICallback must not be null");
        }
        return fragment;
    }

    /**
     * Builds the post data for VPA validation and sends it as a command request.
     *
     * @param activity : Current activity reference.
     * @param paramMap : Please send all the params needed for VPA validation in hash map.
     * @param callback : A PayUUPICallback that receives the result.
     **/
    public void validateVPA(Activity activity, HashMap<String, Object> paramMap, @NonNull final PayUUPICallback callback) {
        // Parameters are checked before anything is read from the map. An invalid map is reported
        // as 5001 with the validator's message, and no request is sent.
        final ParserValidator vpaValidator = ParserValidator.validateVPAParams(paramMap);
        if (!vpaValidator.isValid()) {
            callback.onUpiErrorReceived(5001, vpaValidator.getMessage());
        } else {

            // The hash comes from the nested hashes map under validate_vpa, while key and vpa are
            // read from the top level of the map.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) paramMap.get("hashes");
            String hash = String.valueOf(hashMap.get("validate_vpa"));
            String key = String.valueOf(paramMap.get("key"));
            String vpa = String.valueOf(paramMap.get("vpa"));

            // var2 carries the JSON object {"validateautopayvpa":"1"}. For key K, vpa V and hash
            // H, the post data reads
            // key=K&var1=V&var2={"validateautopayvpa":"1"}&command=validateVPA&hash=H.
            HashMap<String, String> autoApprove = new HashMap<>();
            autoApprove.put("validateautopayvpa", "1");
            final JSONObject autoApprovevalue = new JSONObject(autoApprove);
            String postData = "key=" + key +
                    "&var1=" + vpa +
                    "&var2=" + autoApprovevalue
                    + "&command=validateVPA&hash=" + hash;
            // A fresh config replaces any payment config in UpiSdkConfig.SINGLETON. It must be in
            // place before getCommandResponse, which reads its web service URL from there; that
            // URL comes from the app's payu_web_service_url meta-data.
            UpiConfig merchantInfo = new UpiConfig();
            merchantInfo.setPayuPostData(postData);
            merchantInfo.setMerchantKey(key);
            merchantInfo.setWebServiceUrl(UpiUtils.getMetaData(activity, "payu_web_service_url"));
            UpiSdkConfig.SINGLETON.upiConfig = merchantInfo;
            getCommandResponse(activity, postData, callback);
        }
    }

    /**
     * Map-based variant: MapParamsParser turns the map into a UpiConfig. An invalid map reports
     * 5001 with the parser's message and returns null; a valid one goes to the UpiConfig overload
     * with the activity as the context.
     */
    public Fragment makeSeamlessPayment(final PayUUPICallback callback, final Activity activity, HashMap<String, Object> paramMap) {
        MapParamsParser mapParamsParser = new MapParamsParser(paramMap);
        mapParamsParser.parse();
        //If paramMap is not valid show error
        if (!mapParamsParser.valid) {
            callback.onUpiErrorReceived(5001, mapParamsParser.errorMessage);
            return null;
        }
        //If paramMap is valid then parse parameters and execute payment
        return makeSeamlessPayment(callback, mapParamsParser.upiConfig, activity);
    }

    /**
     * Map-based variant of makePayment. An invalid map reports 5001 with the parser's message and
     * starts nothing; a valid one continues with the parsed UpiConfig.
     */
    public void makePayment(PayUUPICallback callback, Activity activity, HashMap<String, Object> paramMap) {
        MapParamsParser mapParamsParser = new MapParamsParser(paramMap);
        mapParamsParser.parse();
        //If paramMap is not valid show error
        if (!mapParamsParser.valid) {
            callback.onUpiErrorReceived(5001, mapParamsParser.errorMessage);
            return;
        }
        //If paramMap is valid then parse parameters and execute payment
        makePayment(callback, activity, mapParamsParser.upiConfig);
    }

}
