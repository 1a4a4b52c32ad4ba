/*
 * Stand-in for the MoMo partner SDK (not served by any registry here). MoMo is a payment app this
 * machine lacks: the request starts MoMoAppActivity, a plain screen that shows the request and lets
 * the user only cancel, so the answer is always unpaid. Not the MoMo SDK itself.
 */
package vn.momo.momo_partner;

import android.app.Activity;
import android.content.Intent;
import java.util.Map;

/** Builds the payment request for the MoMo app and starts it for a result. */
public class AppMoMoLib {
    public enum ENVIRONMENT { DEVELOPMENT, PRODUCTION }

    public enum ACTION { PAYMENT }

    public enum ACTION_TYPE { GET_TOKEN }

    private static final AppMoMoLib INSTANCE = new AppMoMoLib();

    public final int REQUEST_CODE_MOMO = 1000;

    private ENVIRONMENT environment = ENVIRONMENT.DEVELOPMENT;
    private ACTION action = ACTION.PAYMENT;
    private ACTION_TYPE actionType = ACTION_TYPE.GET_TOKEN;

    public static AppMoMoLib getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(ENVIRONMENT environment) {
        this.environment = environment;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public void setActionType(ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    /** Starts the MoMo app with the request; its answer comes back as an activity result. */
    public void requestMoMoCallBack(Activity activity, Map<String, Object> request) {
        Intent intent = new Intent(activity, MoMoAppActivity.class);
        for (Map.Entry<String, Object> entry : request.entrySet()) {
            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
        }
        intent.putExtra("environment", environment.name().toLowerCase());
        intent.putExtra("action", action.name().toLowerCase());
        intent.putExtra("actionType", actionType.name().toLowerCase());
        activity.startActivityForResult(intent, REQUEST_CODE_MOMO);
    }
}
