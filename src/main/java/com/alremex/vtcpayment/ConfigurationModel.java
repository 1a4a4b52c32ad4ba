package com.alremex.vtcpayment;

/**
 * The VTC Pay settings read from assets/deployment.properties: sandbox or production, the app id,
 * its secret key and the account that receives the payments.
 */
public class ConfigurationModel {
    private boolean sandbox = true;
    private long appId;
    private String secretKey = "";
    private String receiverAccount = "";

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }
}
