/*
 * Stand-in for the VTC Pay SDK (not served by any registry here): only what the project calls. VTC Pay
 * is a payment service this machine lacks, so its first screen shows the order and offers no way to
 * pay; the answer is always unpaid (the user can only cancel). Not the VTC Pay SDK itself.
 */
package com.lib.vtcpay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.lib.vtcpay.activity.VTCPayActivity;

/** Holds the order and the app's callback, and opens the payment screens. */
public class VTCPaySDK {
    private static final VTCPaySDK INSTANCE = new VTCPaySDK();

    private InitModel initModel;
    private ICallBackPayment callBackPayment;

    public static VTCPaySDK getInstance() {
        return INSTANCE;
    }

    public void setInitModel(InitModel initModel) {
        this.initModel = initModel;
    }

    public InitModel getInitModel() {
        return initModel;
    }

    public ICallBackPayment getCallBackPayment() {
        return callBackPayment;
    }

    /** Keeps the callback and opens VTCPayActivity for the order set by setInitModel. */
    public void payment(Context context, ICallBackPayment callBackPayment) {
        this.callBackPayment = callBackPayment;
        Intent intent = new Intent(context, VTCPayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
