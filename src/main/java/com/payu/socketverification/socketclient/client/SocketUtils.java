package com.payu.socketverification.socketclient.client;

/**
 * Debug logging of the socket verification, silent in this build.
 */
public final class SocketUtils {
    public static void log() {
    }
}
