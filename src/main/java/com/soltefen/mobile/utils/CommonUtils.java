package com.soltefen.mobile.utils;

/**
 * Shared helpers of the agent's parts.
 */
public class CommonUtils {
}
