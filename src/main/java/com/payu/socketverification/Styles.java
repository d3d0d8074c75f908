package com.payu.socketverification;

import nortetor.app.R;

/**
 * Style ids of the socket verification screens.
 */
public final class Styles {
    public static int payu_network_dialog = R.style.payu_network_dialog;
}
