/*
 * Adapts the static minimum-SDK check to StartupCheck so it can sit in the validator's list.
 */
package com.soltefen.mobile;

import com.soltefen.mobile.exceptions.StartupException;

public final class SdkLevelCheck implements StartupValidator.StartupCheck {
    @Override
    public final void run() throws StartupException {
        StartupValidator.checkSdkLevel();
    }
}
