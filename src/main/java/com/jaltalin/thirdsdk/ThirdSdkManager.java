/*
 * Bridges the game to a third-party SDK, reached through GPApiFactory.getGPApi(), using static
 * methods that share one stored Activity and one result delegate. init must run first: it stores
 * both, loads config.xml from assets, copies APP_ID and APP_KEY from the SDK config's ExtData JSON
 * into gpSDKHelp and initializes it, and onCreate then starts the SDK. login, logout and
 * switchAccount fall back to initSDK while IsInitSuc is false; otherwise they call the SDK and
 * report through onLoginResult and onLogoutResult to the delegate. charge parses order JSON and
 * either opens a web pay page or starts an SDK purchase, and the lifecycle methods forward to the
 * SDK with the stored activity.
 */
package com.jaltalin.thirdsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.jaltalin.base.scWebwiew;
import com.jaltalin.guopan.gpSDKHelp;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方SDK管理类
 */
public class ThirdSdkManager {

	/**
	 * Set only by init; login, switchAccount, charge, openWebUrl, OnBackProcess and the lifecycle
	 * forwards all use it, so init has to run before them.
	 */
	static private Activity gameActivety = null;
	/**
	 * Receives init, login and logout results; the on*Result methods skip forwarding while it is
	 * null.
	 */
	static private ThirSdkDelegate thirSdkDelegate = null;
	public static void initSdk() {
	}
	public static void login() {
		// While the SDK reports it is not initialized, this call only starts initialization and
		// makes no login attempt.
		if (!gpSDKHelp.sharedInstance().IsInitSuc)
		{

			gpSDKHelp.sharedInstance().initSDK();
		}
		else
		{
			// The SDK reports the outcome asynchronously in onFinish.
			GPApiFactory.getGPApi().login(gameActivety.getApplication(), new IGPUserObsv() {
				@Override
				public void onFinish(GPUserResult gpUserResult) {
					
					// Only codes 0 and 1 reach the delegate; any other code produces no login
					// callback at all.
					switch (gpUserResult.mErrCode)
					{
						case 0: //登录成功
							// The uin gets "_android1" appended before it goes out as the channel
							// argument, so uin 12345 becomes "12345_android1".
							onLoginResult(0, GPApiFactory.getGPApi().getLoginUin() + "_android1", GPApiFactory.getGPApi().getLoginToken());

							break;
						case 1:
							gpSDKHelp.sharedInstance().showToastTips("登录失败");
							onLoginResult(1, "", "");
							break;
					}

				}
			});
		}
	}
	public static void logout() {
		if (!gpSDKHelp.sharedInstance().IsInitSuc)
		{
			gpSDKHelp.sharedInstance().initSDK();
		}
		else
		{
			// Success (0) is reported right after the SDK logout without waiting for any result,
			// and a new login starts at once.
			GPApiFactory.getGPApi().logout();// 注销
			onLogoutResult(0);
			login();
		}
	}

	public static void switchAccount() {
		if (!gpSDKHelp.sharedInstance().IsInitSuc)
		{
			gpSDKHelp.sharedInstance().initSDK();
		}
		else
		{
			// The old session is reported as logged out before reLogin starts, so the game drops
			// it before the new login result arrives.
			onLogoutResult(0);
			GPApiFactory.getGPApi().reLogin(gameActivety.getApplication(), new IGPUserObsv() {
				@Override
				public void onFinish(GPUserResult gpUserResult) {

					switch (gpUserResult.mErrCode)
					{
						case 0: //登录成功
							onLoginResult(0, GPApiFactory.getGPApi().getLoginUin() + "_android1", GPApiFactory.getGPApi().getLoginToken());

							break;
						case 1:
							gpSDKHelp.sharedInstance().showToastTips("登录失败");
							onLoginResult(1, "", "");
							break;
					}

				}
			});
		}
	}
	/**
	 * Every key read below must be present; a missing key throws JSONException, which is caught
	 * and printed, and nothing is uploaded.
	 */
	public static void Statistics(String msgHead, String jsonData, boolean isStore) {
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				String playerId = jsonObj.getString("playerId");
				String playerLevel = jsonObj.getString("playerLevel");
				String playerName = jsonObj.getString("playerName");
				String serverId = jsonObj.getString("serverId");
				String serverName = jsonObj.getString("serverName");
				// These values are read only to require that the keys exist; a missing one aborts
				// the report.
				jsonObj.getString("roleCTime");
				jsonObj.getString("curTime");
				jsonObj.getString("vipLevel");
				jsonObj.getString("factionName");
				jsonObj.getString("ingot");
				jsonObj.getInt("statisticType");
				GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
				gpsdkPlayerInfo.mGameLevel = playerLevel;
				gpsdkPlayerInfo.mPlayerId = playerId;
				gpsdkPlayerInfo.mPlayerNickName = playerName;
				gpsdkPlayerInfo.mServerId = serverId;
				gpsdkPlayerInfo.mServerName = serverName;

				// The upload outcome is only logged; the caller gets no result.
				GPApiFactory.getGPApi().createPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
					@Override
					public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {

						if (gpUploadPlayerInfoResult.mResultCode == 0) {
							Log.i("KDJH", "上报数据回调:成功");
						} else {
							Log.i("KDJH", "上报数据回调:失败");
						}
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	@SuppressLint("JavascriptInterface")
	public static void openWebUrl(final String url) {
		// The holder built from the activity and url supplies the context for the WebView, then
		// receives the configured view and shows it.
		scWebwiew myWebview = new scWebwiew(gameActivety, url);

		WebView webView = new WebView(myWebview.getContext());
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Text renders at 70 percent of its normal size.
		webView.getSettings().setTextZoom(70);
		webView.setBackgroundColor(Color.TRANSPARENT);	
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(true);
		// Cached content is used whenever present, even if expired, and the network only when
		// nothing is cached.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBlockNetworkImage(false);

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		//加一行设置WebViewClient
		webView.setWebViewClient(new WebViewClient() {

			/// 防止加载网页时调起系统浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true when the url is handled here, and false for a null url or when
				// starting the external intent throws, leaving the WebView to handle it.
				boolean canOverride = false;
				if(url != null) {
					try{
						// These schemes go to the system through ACTION_VIEW so an installed app
						// can open them; if no activity handles the intent, startActivity throws
						// and the catch below returns false.
						if(url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							gameActivety.startActivity(mIntent);
							return true;
						}
					}catch (Exception e){
						return canOverride;
					}

					// Every other url loads in this same view rather than in an outside browser.
					view.loadUrl(url);
					canOverride = true;
				}

				return canOverride;
			}

			/// webviewclient会回调这个方法
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(gameActivety,description,Toast.LENGTH_LONG).show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Once each page finishes, a javascript: URL passes the page's body HTML to
				// window.handler.bodyText.
				view.loadUrl("javascript:window.handler.bodyText(document.body.innerHTML);");
				super.onPageFinished(view, url);
			}
		});

		myWebview.setWebView(webView);						// 设置Web视图
		myWebview.show();
	}
	 
	/**
	 * Each listed key must be present or the JSONException aborts the whole purchase with only a
	 * printed stack trace.
	 */
	public static void charge(float price, String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			final String userId= jsonObj.getString("userId");  
			jsonObj.getString("userName");
			String userLevel= jsonObj.getString("userLevel");
			jsonObj.getString("serverName");
			final String serverId= jsonObj.getString("serverId");
			String gameID= jsonObj.getString("gameID"); 
			String accountId= jsonObj.getString("accountId"); 
			String itemName= jsonObj.getString("itemName"); 
			String itemDes= jsonObj.getString("itemDes"); 
			String giftId= jsonObj.getString("giftId"); 

			// Bit 0 of channelShowFlag picks the path: flag 6 (binary 110) gives 1 & 6 == 0, so
			// the web pay page opens and the SDK purchase is skipped; flag 7 gives 1 and goes on
			// to the SDK. A non-numeric flag throws, is caught, and also falls through to the SDK
			// purchase.
			if(jsonObj.has("channelShowFlag")){
				try
				{
					long channelShowFlag= jsonObj.getLong("channelShowFlag");
					long enableGiftMask = 1;
					if((enableGiftMask & channelShowFlag) == 0)
					{
						// openWebUrl creates views, so it is posted to the UI thread instead of
						// run inline.
						gameActivety.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								openWebUrl(String.format("http://pay.example:84/pay?server_id=%s&player_id=%s", serverId, userId));
							}
						});

						return;
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 封装支付请求信息
			GPSDKGamePayment payParam = new GPSDKGamePayment();
			payParam.mItemName = itemName;
			payParam.mPaymentDes = itemDes;
			payParam.mItemPrice = price;
			payParam.mItemCount = 1;
			payParam.mCurrentActivity = gameActivety;
			// With gameID "g", serverId "s1", accountId "a", giftId "7" and userLevel "30" this
			// yields "g_s1_a_android1_7_30_" plus the current milliseconds, so repeated identical
			// orders differ unless placed in the same millisecond.
			payParam.mSerialNumber =  gameID + "_" + serverId+ "_" + accountId + "_android1_" + giftId + "_" + userLevel + "_" + System.currentTimeMillis();
			// The item id is the price truncated to an int, so 6.99 becomes "6".
			payParam.mItemId = ""+(int)price;
			payParam.mReserved = payParam.mSerialNumber;

			GPApiFactory.getGPApi().buy(payParam, new IGPPayObsv() {
				@Override
				public void onPayFinish(GPPayResult gpPayResult) {
					// Result codes are only turned into toast messages; no callback reaches the
					// delegate from here.
					if(gpPayResult != null)
					{
						switch (gpPayResult.mErrCode)
						{
							case 0:
								gpSDKHelp.sharedInstance().showToastTips("购买成功，钻石将稍后到账！");
								break;
							case 4:
								gpSDKHelp.sharedInstance().showToastTips("用户取消！");
								break;
							case 9:
								gpSDKHelp.sharedInstance().showToastTips("登录态失效！");
								break;
							case -1:
								gpSDKHelp.sharedInstance().showToastTips("无登陆！");
								break;
							case 1:
								gpSDKHelp.sharedInstance().showToastTips("用户被限制！");
								break;
							case -2:
								gpSDKHelp.sharedInstance().showToastTips("参数错误！");
								break;
							case 2:
								gpSDKHelp.sharedInstance().showToastTips("余额不足！");
								break;
							case 3:
								gpSDKHelp.sharedInstance().showToastTips("该订单已经完成！");
								break;
							case 5:
								gpSDKHelp.sharedInstance().showToastTips("服务器错误！");
								break;
							case 1000:
								gpSDKHelp.sharedInstance().showToastTips("其他错误！");
								break;
							case 6:
								gpSDKHelp.sharedInstance().showToastTips("后台正在轮循购买！");
								break;
							case 7:
								gpSDKHelp.sharedInstance().showToastTips("后台购买成功！");
								break;
							case 8:
								gpSDKHelp.sharedInstance().showToastTips("后台购买超时！");
								break;

							default:
                                // Codes not listed above show the result's toString in the
                                // message.
                                gpSDKHelp.sharedInstance().showToastTips("未知错误" + gpPayResult.toString() + "！");
								break;

						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}   
	} 
	/**
	 * The activity and delegate are stored before loading config so gpSDKHelp.init receives the
	 * activity; a missing asset, bad ExtData JSON or missing key is caught and printed, leaving
	 * APP_ID, APP_KEY or initialization unset while the fields stay stored.
	 */
	public static void init(Activity activity, ThirSdkDelegate thirdDelegate) { 
		gameActivety = activity;
        thirSdkDelegate = thirdDelegate;

		//加载配置文件
		try {
			InputStream is = activity.getResources().getAssets().open("config.xml");
			GameConfig.sharedInstance().loadConfigXML(is);

			JSONObject jsonObj = new JSONObject(GameConfig.sharedInstance().scSdkConfig.ExtData);
			gpSDKHelp.sharedInstance().APP_ID  = jsonObj.getString("APP_ID");
			gpSDKHelp.sharedInstance().APP_KEY = jsonObj.getString("APP_KEY");

			gpSDKHelp.sharedInstance().init(gameActivety);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}   
	public static void LoginSuccess() {
	}
	public static String CallPlatformMethod(String methoName, String param)
	{
		// Returns an empty string for every method name and parameter.
		return "";
	}
	/**
     * 初始化
     */
	public static void onCreate(){ 
		// SDK logging is turned off before the SDK's onCreate, and initSDK follows it, the same
		// call login and logout fall back on while IsInitSuc is false.
		GPApiFactory.getGPApi().setLogOpen(false);

		//初始化
		GPApiFactory.getGPApi().onCreate(gameActivety);

        gpSDKHelp.sharedInstance().initSDK();
	} 
	/*
	 * 各生命周期函数
	 */
	public static void onStart() {  
		// The lifecycle forwards pass the stored activity, not an argument.
		GPApiFactory.getGPApi().onStart(gameActivety);
	}
	public static void onPause() { 
		GPApiFactory.getGPApi().onPause(gameActivety);
	}
	public static void onResume() { 
		GPApiFactory.getGPApi().onResume(gameActivety);
	}
	public static void onStop() { 
		GPApiFactory.getGPApi().onStop(gameActivety);
	}
	public static void onRestart() { 
		GPApiFactory.getGPApi().onRestart(gameActivety);
	}
	public static void onDestroy() {
		GPApiFactory.getGPApi().onDestroy(gameActivety);
	}
	public static void onSaveInstanceState(Bundle outState) {
	}
	public static boolean onBackPressed() {
		return false;
	}
	public static void onWindowFocusChanged(boolean hasFocus) { 
	}
	public static boolean onKeyUp(int keyCode, KeyEvent event) { 
		return false;
	}
	public static boolean onKeyDown(int keyCode, KeyEvent event) { 
		return false;
	}
	public static void onNewIntent(Intent intent) {
		// Only the stored activity is passed; the new intent itself is not forwarded.
		GPApiFactory.getGPApi().onNewIntent(gameActivety);
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		GPApiFactory.getGPApi().onActivityResult(gameActivety, requestCode, resultCode, data);
	} 
	public static void onConfigurationChanged(Configuration newConfig) {

	}
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}
	public static boolean OnBackProcess(){ 
		// 退出游戏
		GPApiFactory.getGPApi().exit(new IGPExitObsv() {
			@Override
			public void onExitFinish(GPExitResult gpExitResult) {
				// Only result 1 closes the game by finishing the activity and killing the process;
				// every other result leaves it running.
				switch (gpExitResult.mResultCode) {
					case 1:
						gameActivety.finish(); // 直接将游戏关闭
						System.gc();
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
				}
			}
		});

		return true;
	}

	public static void onInitResult(int resultCode)
	{
		if (thirSdkDelegate != null) {
			thirSdkDelegate.onInitResult(resultCode);
        }
	}
	public static void onLoginResult(int resultCode, String channel, String token)
	{
		if (thirSdkDelegate != null) {
			thirSdkDelegate.onLoginResult(resultCode, channel, token);
        }
		 // Logged after forwarding for every result code, failures included.
		 Log.i("jaltalin", "ThirdSdkManager.onLoginSuccess");
	}
	public static void onLogoutResult(int resultCode)
	{
		if (thirSdkDelegate != null) {
			thirSdkDelegate.onLogoutResult(resultCode);
        }
	}

	/**
	 * Posts a short toast on the UI thread, so the caller need not be on it.
	 */
	private static void showInToast(final String msg){
		gameActivety.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(gameActivety,msg,Toast.LENGTH_SHORT).show();
			}
		});
	}
}
