/*
 * Serializable bag of merchant settings and order data for one payment, handed to
 * VTCPaySDK.setInitModel. VTCPaymentPackageModule fills sandbox, app ID, secret key, receiver
 * account, amount and order code; description, the VND and USD amounts, currency and logo keep
 * their field defaults.
 */
package com.lib.vtcpay.sdk;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class InitModel implements Serializable {
    private String description;
    private String receiverAccount;
    private long appID;
    private String secretKey;
    /**
     * Defaults to true; read back through getIsSandbox, while the setter is named setSandbox.
     */
    private boolean isSandbox = true;
    private double amount;
    private String orderCode;
    private long amountVND;
    private double amountUSD;
    /**
     * Defaults to 1, not 0 like the other numeric fields.
     */
    private int currency = 1;

    /**
     * A drawable resource id, per the setter's annotation; 0 when never set.
     */
    private int drawableLogoMerchant;


    public double getAmount() {
        return amount;
    }

    public double getAmountUSD() {
        return amountUSD;
    }

    public long getAmountVND() {
        return amountVND;
    }

    public long getAppID() {
        return appID;
    }

    public int getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public int getDrawableLogoMerchant() {
        return drawableLogoMerchant;
    }

    public boolean getIsSandbox() {
        return isSandbox;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Stored as a double; VTCPaymentPackageModule passes a whole-number amount here.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountUSD(double amountUSD) {
        this.amountUSD = amountUSD;
    }

    public void setAmountVND(long amountVND) {
        this.amountVND = amountVND;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawableLogoMerchant(@DrawableRes int drawableLogoMerchant) {
        this.drawableLogoMerchant = drawableLogoMerchant;
    }


    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public void setSandbox(boolean sandbox) {
        isSandbox = sandbox;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
