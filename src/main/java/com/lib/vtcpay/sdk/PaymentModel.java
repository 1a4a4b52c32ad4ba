/*
 * Payment result handed to ICallBackPayment.onPaymentSuccess; PaymentCallback forwards transaction
 * ID, amount, paying account and bank code to JS and leaves sign and website ID unread.
 */
package com.lib.vtcpay.sdk;

public class PaymentModel {
    /**
     * Fields have package access, so code in com.lib.vtcpay.sdk can fill them directly as well as
     * through the setters.
     */
    long TransactionID;
    String sign;
    long websiteId;
    double amount;
    String bankCode;
    String accountPayment;

    public String getAccountPayment() {
        return accountPayment;
    }

    public double getAmount() {
        return amount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returned as a long; PaymentCallback hands it to JS as a double.
     */
    public long getTransactionID() {
        return TransactionID;
    }

    public long getWebsiteId() {
        return websiteId;
    }

    public void setAccountPayment(String accountPayment) {
        this.accountPayment = accountPayment;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTransactionID(long transactionID) {
        TransactionID = transactionID;
    }

    public void setWebsiteId(long websiteId) {
        this.websiteId = websiteId;
    }
}
