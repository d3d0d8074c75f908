/*
 * A callback interface that receives an event's arguments as a variable-length Object array.
 */
package com.payu.socketverification.socketclient.client;

public interface EventCallback {
    void onEvent(Object... objects);
}
