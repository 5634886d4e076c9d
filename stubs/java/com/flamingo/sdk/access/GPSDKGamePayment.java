// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt): the payment that
// GPApi.buy receives.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public int mItemCount;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;

    @Override
    public String toString() {
        return "item=" + mItemName + " des=" + mPaymentDes + " price=" + mItemPrice + " count=" + mItemCount
                + " serial=" + mSerialNumber + " itemId=" + mItemId + " reserved=" + mReserved;
    }
}
