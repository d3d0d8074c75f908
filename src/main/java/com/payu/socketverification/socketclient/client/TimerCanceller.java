/*
 * Adapts a java.util.Timer to the socket client's On.Handle, so that destroying the handle cancels
 * the timer and discards its scheduled tasks.
 */
package com.payu.socketverification.socketclient.client;

import io.socket.client.On;

import java.util.Timer;

public final class TimerCanceller implements On.Handle {
    public final Timer timer;

    public TimerCanceller(Timer timer) {
        this.timer = timer;
    }

    @Override
    public final void destroy() {
        timer.cancel();
    }
}
