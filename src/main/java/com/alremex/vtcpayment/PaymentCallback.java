package com.alremex.vtcpayment;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.lib.vtcpay.sdk.ICallBackPayment;
import com.lib.vtcpay.sdk.PaymentModel;

/**
 * Forwards VTC payment outcomes to the two JS callbacks.
 */
public class PaymentCallback implements ICallBackPayment {
    private Context context = null;
    private Callback paymentSuccess = null;
    private Callback paymentError = null;

    public PaymentCallback(Context context, Callback paymentSuccess, Callback paymentError) {
        this.context = context;
        this.paymentSuccess = paymentSuccess;
        this.paymentError = paymentError;
    }

    @Override
    public void onPaymentSuccess(PaymentModel payment) {
        // Pass the result back to JS
        WritableMap params = Arguments.createMap();
        // JS numbers are doubles, which hold every id up to 2^53 exactly.
        params.putDouble("transId", payment.getTransactionID());
        params.putDouble("amount", payment.getAmount());
        params.putString("accountPayment", payment.getAccountPayment());
        params.putString("bankCode", payment.getBankCode());

        // A React Native Callback may be invoked only once, so each instance serves one payment.
        paymentSuccess.invoke(params);
    }

    @Override
    public void onPaymentError(int errorCode, String errorMsg, String extra) {
        // Pass the error back to JS
        WritableMap params = Arguments.createMap();
        params.putInt("errorCode", errorCode);
        params.putString("errorMessage", errorMsg);
        params.putString("bankCode", extra);

        paymentError.invoke(params);
    }

    @Override
    public void onPaymentCancel() {
        // Cancelling shows a toast and reports the cancel to JS through the error callback.
        PaymentUtils.showNotification(context, "Khách hàng đã hủy giao dịch");
        WritableMap params = Arguments.createMap();
        params.putString("errorMessage", "Khách hàng đã hủy giao dịch");
        paymentError.invoke(params);
    }
}
