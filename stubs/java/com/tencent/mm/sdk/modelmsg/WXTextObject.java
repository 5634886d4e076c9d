// Stand-in for the WeChat SDK (a share service tied to its app, not rebuilt): a shared text.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {
    public String text;

    @Override
    public String toString() {
        return "text=" + text;
    }
}
