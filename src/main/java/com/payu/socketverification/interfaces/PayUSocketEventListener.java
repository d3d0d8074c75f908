package com.payu.socketverification.interfaces;

/**
 * Receives the socket verification of a payment.
 */
public interface PayUSocketEventListener {

    void onSocketCreated();

    /**
     * @param socketResponse     the whole verification message
     * @param webServiceResponse the PayU response inside it, for the merchant
     * @param status             "success" for a paid transaction
     * @param isFromServer       true when the result came over the socket, false over HTTP
     */
    void getSocketResult(String socketResponse, String webServiceResponse, String status, boolean isFromServer);

    void errorReceived(int errorCode, String errorMessage);
}
