/*
 * Stand-in for the VTC Pay SDK (not served by any registry here): only what the project calls. VTC Pay
 * is a payment service this machine lacks, so its first screen shows the order and offers no way to
 * pay; the answer is always unpaid (the user can only cancel). Not the VTC Pay SDK itself.
 */
package com.lib.vtcpay.b.c;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.lib.vtcpay.sdk.InitModel;
import com.lib.vtcpay.sdk.VTCPaySDK;

/** The first payment screen: the order code and amount, with no way to pay. */
public class a extends Fragment {
    public static Fragment c() {
        return new a();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InitModel order = VTCPaySDK.getInstance().getInitModel();
        TextView view = new TextView(inflater.getContext());
        view.setText("VTC Pay" + (order.getIsSandbox() ? " (sandbox)" : "") + "\n"
                + order.getOrderCode() + "\n" + (long) order.getAmount() + " VND");
        return view;
    }
}
