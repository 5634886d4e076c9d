// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt): the answer of GPApi.
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;

    public GPExitResult(int code) {
        mResultCode = code;
    }
}
