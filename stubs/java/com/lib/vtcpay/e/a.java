/*
 * Stand-in for the VTC Pay SDK (not served by any registry here): only what the project calls. VTC Pay
 * is a payment service this machine lacks, so its first screen shows the order and offers no way to
 * pay; the answer is always unpaid (the user can only cancel). Not the VTC Pay SDK itself.
 */
package com.lib.vtcpay.e;

/** What a confirm dialog runs when the user agrees. */
public interface a {
    void a();
}
