// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt): the answer of GPApi.
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;

    public GPUploadPlayerInfoResult(int code) {
        mResultCode = code;
    }
}
