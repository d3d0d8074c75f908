/*
 * Runs one of two startup checks on an untyped target, chosen by mode.
 */
package com.soltefen.mobile;

import android.content.Context;

import com.soltefen.mobile.exceptions.StartupException;

public final class StartupCheckAdapter implements StartupValidator.StartupCheck {

	public final int mode;
	public final Object target;

	public StartupCheckAdapter(Object target, int mode){
        this.mode   = mode;
        this.target = target;
    }

    @Override
    public final void run() throws StartupException {
        // Mode 0 treats target as a StartupValidator and checks the maximum SDK level; every other
        // mode treats it as a Context for the opt-out check.
        switch (this.mode) {
            default:
                StartupValidator.checkOptOut((Context)this.target);
                break;
            case 0:
                ((StartupValidator)this.target).checkMaxSdkLevel();
                break;

        }
    }
}
