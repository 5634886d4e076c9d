// Stand-in for the QQ SDK (a share service tied to its app, not rebuilt): the share callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
