package com.payu.socketverification.bean;

import com.payu.socketverification.interfaces.PayUSocketEventListener;

/**
 * Holds the listener of the socket verification in progress.
 */
public enum SocketSessionHolder {
    SINGLETON;

    public PayUSocketEventListener listener;
}
