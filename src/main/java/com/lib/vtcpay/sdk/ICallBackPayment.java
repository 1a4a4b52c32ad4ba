/*
 * Receives a payment's outcome: success, an error with code and text, or cancellation.
 */
package com.lib.vtcpay.sdk;

public interface ICallBackPayment {
    void onPaymentSuccess(PaymentModel paymentModel);

    void onPaymentError(int errorCode, String errorMsg, String extra);

    void onPaymentCancel();
}
