// Stand-in for the WeChat SDK (a share service tied to its app, not rebuilt): a shared link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;

    @Override
    public String toString() {
        return "url=" + webpageUrl;
    }
}
