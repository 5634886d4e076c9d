// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt): the answer of GPApi.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;

    public GPSDKInitResult(int code) {
        mInitErrCode = code;
    }
}
