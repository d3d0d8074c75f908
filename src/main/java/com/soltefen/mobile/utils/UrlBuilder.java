package com.soltefen.mobile.utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the address of the recording server.
 */
public class UrlBuilder {

    public static boolean isValidUrl(String url) {
        try {
            String protocol = new URL(url).getProtocol();
            return "http".equals(protocol) || "https".equals(protocol);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * The url ending with a slash, followed by the CUID and a slash when one is set.
     */
    public static String withCuid(String url, String cuid) {
        String base = url.endsWith("/") ? url : url + "/";
        return cuid == null || cuid.isEmpty() ? base : base + cuid + "/";
    }
}
