/*
 * Stand-in for the MoMo partner SDK (not served by any registry here). MoMo is a payment app this
 * machine lacks: the request starts MoMoAppActivity, a plain screen that shows the request and lets
 * the user only cancel, so the answer is always unpaid. Not the MoMo SDK itself.
 */
package vn.momo.momo_partner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The MoMo app's place: shows the request; its only button cancels. */
public class MoMoAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView request = new TextView(this);
        request.setText("MoMo (" + getIntent().getStringExtra("environment") + ")\n"
                + getIntent().getStringExtra("merchantname") + "\n"
                + getIntent().getStringExtra("description") + "\n"
                + getIntent().getStringExtra("amount") + " VND");
        Button cancel = new Button(this);
        cancel.setText("Hủy");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(request);
        layout.addView(cancel);
        setContentView(layout);
    }
}
