/*
 * Exposes VTC payment to React Native as the module "VTCPayment". Configuration is read from
 * assets once, when the module is built. Each processPayment call checks its arguments, builds an
 * InitModel from that configuration plus the order, hands it to the VTCPaySDK singleton and starts
 * payment, with a PaymentCallback relaying the outcome to the two JS callbacks.
 */
package com.alremex.vtcpayment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lib.vtcpay.sdk.InitModel;
import com.lib.vtcpay.sdk.VTCPaySDK;

public class VTCPaymentPackageModule extends ReactContextBaseJavaModule {
    /**
     * Loaded once in the constructor and reused by every payment; null when the assets are
     * unavailable, which validateConfiguration reports.
     */
    private ConfigurationModel config = null;
    private Context context = null;

    public VTCPaymentPackageModule(ReactApplicationContext context) {
        super(context);

        config = PaymentUtils.readConfigFile(context.getAssets());
    }

    @Override
    public String getName() {
        return "VTCPayment";
    }

    @ReactMethod
    public void processPayment(String orderCode, Integer amount, Integer paymentMethod, Callback paymentSuccess, Callback paymentError) {
        Activity activity = getCurrentActivity();
        // Kept in a field because initialize() and the validation toasts use it. With no current
        // activity (in a transition or in the background) the application context serves.
        context = activity != null ? activity.getWindow().getContext() : getReactApplicationContext();

        // Checks run in this order and stop at the first failure with only a toast, so neither JS
        // callback fires for rejected input; amount 0, for example, fails the second check.
        if (amount == null) {
            PaymentUtils.showNotification(context, "Bạn chưa có số tiền thanh toán");
            return;
        } else if (amount < 1) {
            PaymentUtils.showNotification(context, "Số tiền thanh toán của bạn không hợp lệ");
            return;
        } else if (TextUtils.isEmpty(orderCode)) {
            PaymentUtils.showNotification(context, "Bạn chưa có mã đơn hàng");
            return;
        } else if (paymentMethod == null) {
            PaymentUtils.showNotification(context, "Bạn chưa có hình thức thanh toán");
            return;
        }

        // Initialize the payment object
        InitModel model = initialize(amount, orderCode, paymentMethod);
        // A null model means validation failed; as with bad input, no JS callback is called.
        if (model != null) {
            // Pass the value into payment process
            VTCPaySDK.getInstance().setInitModel(model);
            PaymentCallback callback = new PaymentCallback(context, paymentSuccess, paymentError);
            // Invoke payment process
            VTCPaySDK.getInstance().payment(context, callback);
        }
    }

    /**
     * Reads the context field, so processPayment must assign it first; returns null when
     * validation fails, and the Integer amount is widened to the model's double.
     */
    private InitModel initialize(Integer amount, String orderCode, int paymentMethod) {
        // Check configuration
        if (PaymentUtils.validateConfiguration(context, config)) {
            return null;
        }

        InitModel model = new InitModel();
        model.setSandbox(config.isSandbox());
        model.setAppID(config.getAppId());
        model.setSecretKey(config.getSecretKey());
        model.setReceiverAccount(config.getReceiverAccount());
        // Set order info
        model.setAmount(amount);
        model.setOrderCode(orderCode);

        return model;
    }
}
