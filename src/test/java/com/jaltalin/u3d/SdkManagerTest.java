package com.jaltalin.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltalin.guopan.gpSDKHelp;

import org.junit.Test;

public class SdkManagerTest extends GameTestBase {

    @Test
    public void startInitialisesGuopanAndAnswersTheGame() {
        assertTrue(unity().contains("onInitResult: 0"));
        assertEquals("100001", gpSDKHelp.sharedInstance().APP_ID);
        assertEquals("gp_app_key_100001", gpSDKHelp.sharedInstance().APP_KEY);
        assertTrue(logs("GPApi").contains("initSdk appId=100001 appKey=gp_app_key_100001"));
    }
}
