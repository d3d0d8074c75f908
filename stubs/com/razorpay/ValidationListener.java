/*
 * Stand-in for Razorpay Custom UI's field validation listener (com.razorpay.ValidationListener),
 * which no registry serves.
 */
package com.razorpay;

import java.util.Map;

public interface ValidationListener {
    /** Names the failing field under "field" and what is wrong under "description". */
    void onValidationError(Map<String, String> error);

    void onValidationSuccess();
}
