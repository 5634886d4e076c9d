/*
 * Callbacks through which a third-party SDK reports its init, login and logout results.
 */
package com.jaltalin.thirdsdk;

/**
 * 第三方SDK的结果回调，SdkManager把结果转给Unity
 */
public interface ThirSdkDelegate {
	void onInitResult(int initRet);

	void onLoginResult(int loginRet, String userId, String userToken);

	void onLogoutResult(int logoutRet);
}
