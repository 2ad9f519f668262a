package com.wancms.sdk.domain;

/** Stand-in for the channel SDK com.wancms.sdk (not the real one). */
public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo info);

    void paymentError(PaymentErrorMsg msg);
}
