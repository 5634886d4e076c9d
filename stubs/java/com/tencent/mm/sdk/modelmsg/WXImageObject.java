// Stand-in for the WeChat SDK (a share service tied to its app, not rebuilt): a shared picture.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
    private String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public String toString() {
        return "image=" + imagePath;
    }
}
