/*
 * Tests the GPApi path through SdkManager. It covers init result codes, login and failed login,
 * logout and account switch, and charging with its toasts. It also checks the pay page chosen by
 * channelShowFlag and the player info sent with statistics. Each test sets the next result codes
 * on GPApi, then checks the toasts, the messages the game received and the "GPApi" log.
 */
package com.jaltalin.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltalin.base.scWebwiew;
import com.jaltalin.guopan.gpSDKHelp;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GuopanTest extends GameTestBase {
    /**
     * The order JSON lacks its closing brace, so each test appends either a channelShowFlag field
     * and "}" or just "}".
     */
    private static final String ORDER = "{\"userId\":\"u7\",\"userName\":\"阿飞\",\"userLevel\":\"12\","
            + "\"serverName\":\"一区\",\"serverId\":\"s1\",\"gameID\":\"g9\",\"accountId\":\"a3\","
            + "\"itemName\":\"60钻石\",\"itemDes\":\"一袋钻石\",\"giftId\":\"gift5\"";

    @Test
    public void initUpdateCodeLeavesTheSdkUninitialisedAndNetworkOrConfigCodesRetry() {
        gpSDKHelp.sharedInstance().IsInitSuc = false;
        // Code 3 means the game needs an update: a toast is shown and the SDK stays uninitialised.
        gp.nextInitCode = 3;
        SdkManager.login();
        assertEquals("游戏需要更新", ShadowToast.getTextOfLatestToast());
        assertFalse(gpSDKHelp.sharedInstance().IsInitSuc);

        // the next login asks for init again
        for (int code : new int[]{1, 2}) {
            gp.nextInitCode = code;
            SdkManager.login();
            assertEquals(code == 1 ? "初始化网络错误, 正在重试" : "初始化配置错误, 正在重试",
                    ShadowToast.getTextOfLatestToast());
            assertTrue(gpSDKHelp.sharedInstance().IsInitSuc);
            assertEquals("onInitResult: 0", last());
            // Cleared so that the next login runs init again.
            gpSDKHelp.sharedInstance().IsInitSuc = false;
        }
    }

    @Test
    public void loginAnswersUserAndTokenAndAFailedLoginAnswersOne() {
        SdkManager.login();
        // Fields are joined with "|split|", and the user id is the SDK uin with "_android1"
        // appended.
        assertEquals("onLoginResult: 0|split|" + gp.getLoginUin() + "_android1|split|" + gp.getLoginToken(), last());
        gp.logout();
        gp.nextLoginCode = 1;
        SdkManager.login();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A failed login sends code 1 with an empty user id and token.
        assertEquals("onLoginResult: 1|split||split|", last());
    }

    @Test
    public void logoutAndSwitchAccountLogTheNextUserIn() {
        SdkManager.login();
        String first = gp.getLoginUin();
        SdkManager.logout();
        String second = gp.getLoginUin();
        // Logout also logs the next user in, so onLogoutResult comes just before a new
        // onLoginResult.
        assertEquals("onLogoutResult: 0", unity().get(unity().size() - 2));
        assertTrue(last().startsWith("onLoginResult: 0|split|" + second + "_android1"));
        SdkManager.switchAccount();
        assertEquals("onLogoutResult: 0", unity().get(unity().size() - 2));
        assertTrue(last().startsWith("onLoginResult: 0|split|" + gp.getLoginUin() + "_android1"));
        // GPApi hands out a different uin on each login, so all three users differ.
        assertFalse(first.equals(second) || second.equals(gp.getLoginUin()));
    }

    @Test
    public void chargeHandsGuopanThePaymentAndToastsItsResult() {
        SdkManager.charge(6f, ORDER + ",\"channelShowFlag\":1}");
        // The serial is gameID_serverId_accountId_android1_giftId_userLevel_ with more text after
        // it, so only its start is checked.
        assertTrue(logs("GPApi").contains("buy item=60钻石 des=一袋钻石 price=6.0 count=1 serial=g9_s1_a3_android1_gift5_12_"));
        assertTrue(logs("GPApi").contains(" itemId=6 "));
        // Without a set pay code, GPApi's default result gives the cancel toast.
        assertEquals("用户取消！", ShadowToast.getTextOfLatestToast());
        gp.nextPayCode = 0;
        SdkManager.charge(6f, ORDER + "}");
        assertEquals("购买成功，钻石将稍后到账！", ShadowToast.getTextOfLatestToast());
        gp.nextPayCode = 42;
        SdkManager.charge(6f, ORDER + "}");
        // An unknown code toasts "未知错误" followed by the result's text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未知错误GPPayResult{mErrCode=42}"));
    }

    @Test
    public void chargeWithFlagBitZeroClearOpensThePayPage() {
        // Flag 2 has bit 0 clear, so the pay page opens in an scWebwiew dialog; flag 1 above has
        // bit 0 set and goes to the SDK purchase.
        SdkManager.charge(6f, ORDER + ",\"channelShowFlag\":2}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof scWebwiew && dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The page URL carries the order's serverId and userId as server_id and player_id.
        assertEquals("http://pay.example:84/pay?server_id=s1&player_id=u7",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // No purchase reached the SDK.
        assertFalse(logs("GPApi").contains("buy"));
    }

    @Test
    public void statisticsForTheThirdSdkCreateGuopansPlayerInfo() {
        // An enterServer record for the third-party SDK passes level, id, name and server to
        // createPlayerInfo.
        SdkManager.scStatistics("enterServer", "{\"playerId\":\"p1\",\"playerLevel\":\"30\",\"playerName\":\"阿飞\","
                + "\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleCTime\":\"1\",\"curTime\":\"2\",\"vipLevel\":\"3\","
                + "\"factionName\":\"f\",\"ingot\":\"9\",\"statisticType\":1}", true, true);
        assertTrue(logs("GPApi").contains("createPlayerInfo level=30 playerId=p1 name=阿飞 serverId=s1 serverName=一区"));
    }
}
