/*
 * Copies seven string resource ids from nortetor.app.R into public static fields when the class
 * loads, so SDK code reads them here instead of from R. The fields are not final and keep the
 * value R had at load time.
 */
package com.payu.upisdk;

import nortetor.app.R;

/**
 * Resource ids of the SDK's strings, held in one place like the app's own holders.
 */
public final class UpiResourceIds {
    public static int payu_gpay_module_is_not_imported = R.string.payu_gpay_module_is_not_imported;
    public static int payu_phonepe_module_is_not_imported = R.string.payu_phonepe_module_is_not_imported;
    public static int payu_samsung_module_is_not_imported = R.string.payu_samsung_module_is_not_imported;
    public static int please_provide_merchant_key_in_manifest = R.string.please_provide_merchant_key_in_manifest;
    public static int please_provide_payment_type_in_manifest = R.string.please_provide_payment_type_in_manifest;
    public static int cb_result = R.string.cb_result;
    public static int do_you_really_want_to_cancel_the_transaction = R.string.do_you_really_want_to_cancel_the_transaction;
}
