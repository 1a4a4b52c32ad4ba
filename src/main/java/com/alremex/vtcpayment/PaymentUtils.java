/*
 * Helpers for the VTC payment module: toasts for user messages, loading merchant settings from the
 * deployment.properties asset into a ConfigurationModel, and checking those settings.
 * VTCPaymentPackageModule calls readConfigFile at construction and validateConfiguration before
 * each payment, so the check covers whatever defaults loading fell back to.
 */
package com.alremex.vtcpayment;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PaymentUtils {
    public static void showNotification(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null only when there is no asset manager; otherwise a model is returned holding the fields
     * set before any failure, since the return inside finally also discards any exception thrown
     * while reading.
     */
    public static ConfigurationModel readConfigFile(AssetManager assetManager) {
        if (assetManager == null) {
            return null;
        }

        ConfigurationModel config = new ConfigurationModel();
        InputStream inputStream = null;

        try {
            // Load deployment.properties file
            inputStream = assetManager.open("deployment.properties");
            Properties properties = new Properties();
            properties.load(inputStream);

            // Get various properties
            boolean isSandbox = Boolean.valueOf(properties.getProperty(PaymentConstant.SANDBOX_KEY, "true").trim());
            config.setSandbox(isSandbox);
            String appIdKey = PaymentConstant.APP_ID_TEST_KEY;
            String secretKey = PaymentConstant.SECRET_TEST_KEY;
            String accountKey = PaymentConstant.ACCOUNT_TEST_KEY;

            if (false == isSandbox) {
                appIdKey = PaymentConstant.APP_ID_KEY;
                secretKey = PaymentConstant.SECRET_KEY;
                accountKey = PaymentConstant.ACCOUNT_KEY;
            }

            String appId = properties.getProperty(appIdKey, "0");
            // Only plain digits pass, so "-5" or "12a" becomes 0, which validateConfiguration
            // rejects as below 1.
            if (false == isNumeric(appId.trim())) {
                appId = "0";
            }
            config.setAppId(Long.valueOf(appId.trim()));
            config.setSecretKey(properties.getProperty(secretKey, "").trim());
            config.setReceiverAccount(properties.getProperty(accountKey, "").trim());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Whatever happened, hand back what was read so far
            return config;
        }
    }

    /**
     * Returns true when the configuration is unusable, after toasting the first problem found,
     * checked in order: null, app ID below 1, empty secret key, empty receiver account.
     */
    public static boolean validateConfiguration(Context context, ConfigurationModel config) {
        if (config == null) {
            showNotification(context,"Thông số thiết lập chưa được nạp");
            return true;
        } else if (config.getAppId() < 1) {
            showNotification(context,"Thông số App ID không hợp lệ");
            return true;
        } else if ("".equals(config.getSecretKey())) {
            showNotification(context,"Thông số Secret Key chưa được thiết lập");
            return true;
        } else if ("".equals(config.getReceiverAccount())) {
            showNotification(context,"Thông số Receiver Account chưa được thiết lập");
            return true;
        }

        return false;
    }

    /**
     * Needs a non-null string; an empty string fails because at least one digit is required.
     */
    public static boolean isNumeric(String str) {
        return str.matches("\\d+");
    }
}
