// Stand-in for the Tieba share SDK (a share service tied to its app, not rebuilt): a shared picture.
package tieba.baidu.com.tiebasharesdk.data;

public class ImgShareContent {
    private final String appName;
    private final String scheme;
    private final String cbUrl;
    private final String imageUrl;

    public ImgShareContent(String appName, String scheme, String cbUrl, String imageUrl) {
        this.appName = appName;
        this.scheme = scheme;
        this.cbUrl = cbUrl;
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "appName=" + appName + " scheme=" + scheme + " cbUrl=" + cbUrl + " imageUrl=" + imageUrl;
    }
}
