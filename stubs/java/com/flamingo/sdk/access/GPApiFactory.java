// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt): gives the one shared GPApi.
package com.flamingo.sdk.access;

public class GPApiFactory {
    private static final GPApi sApi = new GPApi();

    public static GPApi getGPApi() {
        return sApi;
    }
}
