/*
 * Carries the fields of a payment request together with a nested subscription detail object; it
 * extends BaseResponse, so it also holds the reply status fields.
 */
package nortetor.app.model.entity;

public final class PaymentRequest extends BaseResponse {
    /**
     * Starts at 0, and the constructor never sets it.
     */
    public int txn_s2s_flow = 0;

    public String amount,currency,recurring, txnid,productinfo,firstname,email,phone,surl,furl,hash,RESPONSE,
            pg,bankcode,vpa,customerId, orderId,
            ERRMESSAGE,ONEHOUR,EMAILID,MOBILENO;

    public int si;

    public SubscriptionDetails si_details;

    /**
     * Fills only the thirteen listed fields; pg, bankcode, vpa, customerId, orderId and the
     * uppercase reply fields stay null until they are assigned directly.
     */
    public PaymentRequest(String amount, String currency, String recurring, String txnid, String productinfo, String firstname, String email, String phone, String surl, String furl, String hash, int si, SubscriptionDetails si_details) {
        this.amount = amount;
        this.currency = currency;
        this.recurring = recurring;
        this.txnid = txnid;
        this.productinfo = productinfo;
        this.firstname = firstname;
        this.email = email;
        this.phone = phone;
        this.surl = surl;
        this.furl = furl;
        this.hash = hash;
        this.si = si;
        this.si_details = si_details;
    }
}
