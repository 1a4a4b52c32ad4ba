/*
 * Stand-in for the VTC Pay SDK (not served by any registry here): only what the project calls. VTC Pay
 * is a payment service this machine lacks, so its first screen shows the order and offers no way to
 * pay; the answer is always unpaid (the user can only cancel). Not the VTC Pay SDK itself.
 */
package com.lib.vtcpay.e;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.lib.vtcpay.R;

/** Dialogs and screen changes of the payment activity. */
public final class e {
    private e() {
    }

    /** A confirm dialog: OK runs the callback, cancel only closes the dialog. */
    public static void a(Activity activity, String title, String message, a onConfirm) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirm.a())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Shows fragment in the activity's container, on the back stack when asked. */
    public static void b(FragmentActivity activity, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.vtc_fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
