/*
 * Stand-in for the VTC Pay SDK (not served by any registry here): only what the project calls. VTC Pay
 * is a payment service this machine lacks, so its first screen shows the order and offers no way to
 * pay; the answer is always unpaid (the user can only cancel). Not the VTC Pay SDK itself.
 */
package com.lib.vtcpay.e;

import android.content.Context;

/** The context the payment screens run in; the SDK's own language setting is not kept here. */
public final class c {
    private c() {
    }

    public static Context a(Context context) {
        return context;
    }
}
