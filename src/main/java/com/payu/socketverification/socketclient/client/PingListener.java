package com.payu.socketverification.socketclient.client;

import com.payu.socketverification.socketclient.emitter.EventEmitter;

import java.util.Date;

/**
 * Records when the last ping arrived, then passes "ping" on through the connection manager's
 * emitAll.
 */
public final class PingListener implements EventEmitter.EventEmitterListener {
    public final ConnectionManager socketManager;

    public PingListener(ConnectionManager socketManager) {
        this.socketManager = socketManager;
    }

    @Override
    public final void call(Object... args) {
        // The timestamp is set before emitting, so handlers of "ping" already see the updated
        // lastPing.
        socketManager.lastPing = new Date();
        socketManager.emitAll("ping");
    }
}
