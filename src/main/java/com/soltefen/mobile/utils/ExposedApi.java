package com.soltefen.mobile.utils;

import java.lang.annotation.Documented;

/**
 * Marks a member that is part of the agent's API for applications and plugins.
 */
@Documented
public @interface ExposedApi {
}
