/*
 * Bridges the MoMo partner SDK to React Native as the module "MomoPay". requestToken validates its
 * arguments, configures the shared AppMoMoLib singleton for a payment token request and stores the
 * JS promise in momoPromise. The SDK's activity result then arrives through the listener
 * registered in the constructor, which settles that stored promise. The promise therefore spans
 * two calls, and requestToken must store it before launching the SDK so the listener has something
 * to settle.
 */
package com.alremex.momopay;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import vn.momo.momo_partner.AppMoMoLib;

public class MomoPayPackageModule extends ReactContextBaseJavaModule {

    /**
     * Promise of the request in flight, shared between requestToken and the result listener; a
     * later requestToken call replaces it, and it is set to null only when launching the SDK
     * throws.
     */
    private Promise momoPromise;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every activity result of the app reaches this listener, so results without the MoMo
            // request code, or arriving with no stored promise, are ignored.
            if (requestCode == AppMoMoLib.getInstance().REQUEST_CODE_MOMO && momoPromise != null) {
                activity.getWindow().getContext();
                // -1 is Activity.RESULT_OK; any other result code, a cancelled activity included,
                // rejects with one generic message.
                if (resultCode == -1) {
                    if (data != null) {
                        // A missing status extra reads as -1 and falls to the final else branch;
                        // with no message extra either, the rejection text becomes "null - Status:
                        // -1".
                        int status = data.getIntExtra("status", -1);
                        // Only status 0 can resolve; statuses 1 to 5 each reject with their own
                        // fixed message, all under the code GET_TOKEN_ERROR.
                        if (status == 0) {
                            //TOKEN IS AVAILABLE
                            String token = data.getStringExtra("data");
                            String phoneNumber = data.getStringExtra("phonenumber");
                            String env = data.getStringExtra("env");
                            if (env == null) {
                                env = "app";
                            }

                            // Status 0 is not enough on its own: a null or empty token still
                            // rejects, while a null phoneNumber is passed through in the resolved
                            // map.
                            if (token != null && !token.equals("")) {
                                WritableMap params = Arguments.createMap();
                                params.putString("token", token);
                                params.putString("phoneNumber", phoneNumber);
                                params.putString("env", env);

                                momoPromise.resolve(params);
                            } else {
                                momoPromise.reject(
                                        "GET_TOKEN_ERROR",
                                        "Không thực hiện được giao dịch. Vui lòng thử lại");
                            }
                        } else if (status == 1) {
                            momoPromise.reject(
                                    "GET_TOKEN_ERROR",
                                    "Bạn phải nhập mật khẩu Momo");
                        } else if (status == 2) {
                            momoPromise.reject(
                                    "GET_TOKEN_ERROR",
                                    "Bạn phải chọn nguồn tiền để thực hiện giao dịch");
                        } else if (status == 3) {
                            momoPromise.reject(
                                    "GET_TOKEN_ERROR",
                                    "Hết thời gian giao dịch. Mời bạn thực hiện lại");
                        } else if (status == 4) {
                            momoPromise.reject(
                                    "GET_TOKEN_ERROR",
                                    "Bạn đã hủy giao dịch");
                        } else if (status == 5) {
                            momoPromise.reject(
                                    "GET_TOKEN_ERROR",
                                    "Giao dịch chưa thành công. Mời bạn thực hiện lại");
                        } else {
                            String message = data.getStringExtra("message");
                            momoPromise.reject(
                                    "GET_TOKEN_ERROR",
                                    message + " - Status: " + status);
                        }
                    } else {
                        momoPromise.reject(
                                "GET_TOKEN_ERROR",
                                "Lỗi thanh toán Momo, liên hệ để được trợ giúp");
                    }
                } else {
                    momoPromise.reject(
                            "GET_TOKEN_ERROR",
                            "Giao dịch chưa thành công");
                }
            }
        }
    };

    /**
     * Registered here so that results from the SDK's activity reach this module.
     */
    public MomoPayPackageModule(ReactApplicationContext context) {
        super(context);
        context.addActivityEventListener(mActivityEventListener);
    }

    @ReactMethod
    public void requestToken(ReadableMap paymentInfo, ReadableMap momoConfig, boolean isProduction, Promise promise) {
        final Activity activity = getCurrentActivity();

        // The environment is set on the shared singleton before any validation, so it changes even
        // for calls that are then rejected.
        if (isProduction) {
            AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.PRODUCTION);
        } else {
            AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.DEVELOPMENT);
        }

        if (activity == null) {
            promise.reject(
                    "REQUESTTOKEN_ACTIVITY_DOES_NOT_EXIST",
                    "requestToken: Activity doesn't exist");
            return;
        }

        if (paymentInfo == null || momoConfig == null) {
            promise.reject("NO_PARAMS_OR_CONFIG", "Payment params or Config not found");
            return;
        }

        // Reading both keys up front turns a failure to read amount or description into a
        // NO_AMOUNT_OR_DESC rejection before the action and request map are set up; the values are
        // read again below.
        try {
            String amount = paymentInfo.getString("amount");
            String paymentDescription = paymentInfo.getString("description");
        } catch (Exception e) {
            promise.reject("NO_AMOUNT_OR_DESC", "Params amount or description not found");
            return;
        }

        // Set up param from JS side
        AppMoMoLib.getInstance().setAction(AppMoMoLib.ACTION.PAYMENT);
        AppMoMoLib.getInstance().setActionType(AppMoMoLib.ACTION_TYPE.GET_TOKEN);
        Map<String, Object> eventValue = new HashMap<>();
        // Keys are the lowercase names the SDK call receives; amount goes on as the string from
        // JS, and requestType and language are fixed.
        eventValue.put("merchantname", momoConfig.getString("merchantName"));
        eventValue.put("merchantcode", momoConfig.getString("merchantCode"));
        eventValue.put("amount", paymentInfo.getString("amount"));
        eventValue.put("description", paymentInfo.getString("description"));
        eventValue.put("requestType", "payment");
        eventValue.put("language", "vi");

        // Stored before launching so the listener can find it; if launching throws, it is rejected
        // with the exception message and cleared.
        momoPromise = promise;
        try {
            AppMoMoLib.getInstance().requestMoMoCallBack(getCurrentActivity(), eventValue);
        } catch (Exception e) {
            this.momoPromise.reject("E_FAILED_TO_REQUEST_TOKEN", e.getMessage());
            this.momoPromise = null;
        }
    }

    @Override
    public String getName() {
        return "MomoPay";
    }

}
