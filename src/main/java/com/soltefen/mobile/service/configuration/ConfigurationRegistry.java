package com.soltefen.mobile.service.configuration;

/**
 * Follows the configurations published.
 */
public class ConfigurationRegistry implements ConfigurationListener {
}
