// Stand-in for the QQ SDK (a share service tied to its app, not rebuilt): a share error.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
