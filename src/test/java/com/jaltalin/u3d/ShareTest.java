/*
 * Drives the game's share bridge by sending JSON to SdkManager.initShare and SdkManager.doShare,
 * then checks the lines the WeChat, QQ and Tieba SDKs log and the toasts shown. A share needs an
 * init with the matching type first. WeChat and QQ also need their app in Robolectric's package
 * manager, which install adds; without these the share stops at a toast.
 */
package com.jaltalin.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.jaltalin.share.SCShare;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends GameTestBase {

    /**
     * Registers a bare PackageInfo, so looking the package up by name succeeds; the WeChat API's
     * isWXAppInstalled asks the package manager exactly this way.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Writes a 300x200 solid blue PNG to shot.png in the cache dir. Every call rewrites the same
     * file and returns the same path, which the image= check relies on.
     */
    private String picture() throws Exception {
        File file = new File(activity.getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The JSON is built by concatenation, so img must hold no quote or backslash. The url, title,
     * Content and appName values are fixed, and the asserts match them.
     */
    private static void share(int type, String img, int wxType) {
        SdkManager.doShare("{\"shareType\":" + type + ",\"imgUrl\":\"" + img + "\",\"url\":\"https://example.com/s\","
                + "\"title\":\"标题\",\"Content\":\"描述\",\"appName\":\"游戏\",\"wxShareType\":" + wxType + "}");
        idle();
    }

    /**
     * APPID is "id" plus the type, so init(2) sends "APPID":"id2", which is why the QQ asserts
     * look for appId=id2.
     */
    private static void init(int type) {
        SdkManager.initShare("{\"initType\":" + type + ",\"APPID\":\"id" + type + "\",\"extData\":\"x\"}");
    }

    @Test
    public void initShareSetsUpEachSdkWithItsAppId() {
        // initType 9 is none of the three types used below, and the asserts check that it creates
        // no API and logs nothing for Tieba.
        init(9);
        assertNull(SCShare.getWeiXinApi());
        assertNull(SCShare.getTencentApi());
        assertEquals("", logs("TiebaShareSDK"));
        init(1);
        init(2);
        init(3);
        assertNotNull(SCShare.getWeiXinApi());
        assertTrue(logs("WXAPI").contains("createWXAPI appId=id1"));
        assertTrue(logs("Tencent").contains("createInstance appId=id2"));
        assertTrue(logs("TiebaShareSDK").contains("init appId=id3 extData=x"));
    }

    @Test
    public void weChatSharesReachWeChatWithTheNamedScene() throws Exception {
        install("com.tencent.mm");
        init(1);
        // An empty .txt file is not a readable image, so this picture share ends in the toast
        // below rather than a sendReq.
        File text = new File(activity.getCacheDir(), "note.txt");
        new FileOutputStream(text).close();
        share(1, text.getPath(), 1);
        assertEquals("图片未截取成功", ShadowToast.getTextOfLatestToast());
        share(1, picture(), 1);
        assertTrue(logs("WXAPI").contains("sendReq scene=0"));
        assertTrue(logs("WXAPI").contains("image=" + picture()));
        // Expected scene per wxShareType 1 to 4: session (0), timeline (1), favorite (2), then
        // timeline again for 4.
        int[] scenes = {0, 1, 2, 1};
        for (int wxType = 1; wxType <= 4; wxType++) {
            share(2, "", wxType);
            // The log keeps earlier rounds, so only its newest line belongs to this one.
            String[] lines = logs("WXAPI").split("\n");
            String last = lines[lines.length - 1];
            assertTrue(last, last.startsWith("sendReq scene=" + scenes[wxType - 1]));
            assertTrue(last.contains("title=标题 description=描述 url=https://example.com/s"));
            // A link share with an empty imgUrl still carries a thumbnail of 1 to 32767 bytes.
            // installed=true holds because WeChat was installed at the start.
            Matcher thumb = Pattern.compile("thumb=(\\d+) installed=true").matcher(last);
            assertTrue(thumb.find());
            assertTrue(Integer.parseInt(thumb.group(1)) > 0 && Integer.parseInt(thumb.group(1)) < 32 * 1024);
        }
    }

    @Test
    public void qqAndQzoneAndTiebaSharesReachTheirSdks() throws Exception {
        install("com.tencent.mobileqq");
        init(2);
        init(3);
        String img = picture();
        // All four types share one picture; the asserts search the whole logs, so they don't tie a
        // type to a call.
        share(3, img, 0);
        share(4, img, 0);
        share(5, img, 0);
        share(6, img, 0);
        String qq = logs("Tencent");
        // (?s) lets .* cross newlines; the Qzone check escapes [ because its image URL is logged
        // as a list.
        assertTrue(qq, qq.matches("(?s).*shareToQQ appId=id2 .*imageLocalUrl=" + img + ".*"));
        assertTrue(qq.matches("(?s).*shareToQQ appId=id2 .*targetUrl=https://example.com/s.*"));
        assertTrue(qq.matches("(?s).*shareToQzone appId=id2 .*imageUrl=\\[" + img + "].*"));
        assertTrue(logs("TiebaShareSDK").contains("shareContent appName=游戏 scheme=com.jaltalin.u3d.JaltalinU3dActivity"
                + " cbUrl=https://example.com/s imageUrl=" + img));
    }

    @Test
    public void shareChecksTellThePlayerWhatIsMissing() throws Exception {
        share(5, "", 0);
        assertEquals("初始化失败!", ShadowToast.getTextOfLatestToast());
        share(2, "", 1);
        assertEquals("初始化失败!", ShadowToast.getTextOfLatestToast());
        // WeChat is set up but never installed in this test, so the check moves on to the
        // not-installed toast.
        init(1);
        share(2, "", 1);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        init(2);
        share(4, picture(), 0);
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(logs("Tencent").contains("shareToQQ"));
    }

    @Test
    public void destroyReleasesQQAndALaterInitMakesANewOne() {
        // Destroy logs releaseResource for the instance, and a later init(2) builds a different
        // one.
        init(2);
        Tencent first = SCShare.getTencentApi();
        controller.pause().stop().destroy();
        assertTrue(logs("Tencent").contains("releaseResource appId=id2"));
        init(2);
        assertNotNull(SCShare.getTencentApi());
        assertNotSame(first, SCShare.getTencentApi());
    }
}
