/*
 * Declares the callback used to check a virtual payment address.
 */
package com.payu.upisdk.upi;

public interface IValidityCheck {
    /**
     * Handle the vpa validity.
     *
     * @param vpa virtual payment address
     */
    void verifyVpa(String vpa);
}
