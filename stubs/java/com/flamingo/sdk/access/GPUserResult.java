// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt): the answer of GPApi.
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;

    public GPUserResult(int code) {
        mErrCode = code;
    }
}
