// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt): GPApi's callback.
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult userResult);
}
