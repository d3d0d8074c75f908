package com.soltefen.mobile;

import com.soltefen.mobile.context.ContextInfo;
import com.soltefen.mobile.exceptions.StartupException;
import com.soltefen.mobile.service.SettingsStore;

/**
 * Mode 0 expects the settings and checks the appid. Any other mode expects a ContextInfo and
 * checks the internet permission.
 */
public final class SettingsCheckAdapter implements StartupValidator.StartupCheck {

    public final Object target;
    public final int mode;

    public SettingsCheckAdapter(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() throws StartupException {
        if (mode == 0) {
            StartupValidator.validateAppId((SettingsStore) target);
        } else {
            StartupValidator.checkInternetPermission((ContextInfo) target);
        }
    }
}
