package com.soltefen.mobile.lifecycle;

/**
 * The lifecycle parts an agent records.
 */
public enum LifecycleFlag {
    Activities, Windows, Components
}
