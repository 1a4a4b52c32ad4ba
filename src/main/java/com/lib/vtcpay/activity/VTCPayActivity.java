/*
 * Hosts the payment screen: onCreate hides the action bar, sets the vtc_activity_vtcpay layout and
 * passes the activity to e.b, and back presses walk the fragment back stack before handing off to
 * e.a.
 */
package com.lib.vtcpay.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.Window;

import com.lib.vtcpay.R;
import com.lib.vtcpay.e.a;
import com.lib.vtcpay.e.c;
import com.lib.vtcpay.e.e;
import com.lib.vtcpay.sdk.ICallBackPayment;
import com.lib.vtcpay.sdk.VTCPaySDK;

public class VTCPayActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(c.a(newBase));
    }

    @Override
    public void onBackPressed() {
        // With fragments stacked, back pops one; otherwise e.a receives the two string resources
        // and a callback.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            e.a(this, getString(R.string.thong_bao),
                    getString(R.string.ban_co_muon_huy_giao_dich),
                    new a() {
                        @Override
                        public void a() {
                            // The activity finishes before the cancel is reported, and the report
                            // is skipped when no callback is registered with VTCPaySDK.
                            VTCPayActivity.this.finish();
                            ICallBackPayment iCallBackPayment = VTCPaySDK.getInstance()
                                    .getCallBackPayment();
                            if (iCallBackPayment != null) {
                                iCallBackPayment.onPaymentCancel();
                            }
                        }
                    });
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Window features must be requested before content is added, so this stays ahead of
            // super.onCreate and setContentView.
            this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        } catch (Exception ignored) {
            // The feature may already be set or unsupported
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vtc_activity_vtcpay);
        e.b(this, com.lib.vtcpay.b.c.a.c(), false);

    }

}
