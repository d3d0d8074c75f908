package com.soltefen.mobile.context;

/**
 * Finds the agent's parts by their service id.
 */
public interface ServiceRegistry {

    <T> T getService(int id);
}
