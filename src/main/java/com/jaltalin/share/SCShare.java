/*
 * Routes share requests from the game to WeChat, QQ, Qzone and Tieba through their SDKs, keeping
 * the Activity and SDK handles in static fields. Calls must come in order: initActivity stores the
 * Activity, initShare creates the WeChat or QQ handle or initializes Tieba, and doShare dispatches
 * by share type to a method that builds and sends the platform's request. WeChat requests carry a
 * thumbnail shrunk by compressThumbnail and encoded by Bitmap2Bytes. QQ and Qzone requests are
 * Bundles posted to the main thread, and missing setup is reported to the player by a toast
 * through ShowText.
 */
package com.jaltalin.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import tieba.baidu.com.tiebasharesdk.InitCallBack;
import tieba.baidu.com.tiebasharesdk.InitResult;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

public class SCShare {

	// 初始化类型的枚举
	public class InitType {
		/**
		 * initShare switches on these values; any other value falls to its default branch and does
		 * nothing.
		 */
		public static final int WEIXIN = 1;
		public static final int QQ = 2;
		public static final int TIEBA = 3;
	}

	/**
	 * doShare switches on these values; an unknown value reaches its default branch and nothing is
	 * shared.
	 */
	public class SCShareType {
		public static final int WX_PIC = 1; // 微信分享图片
		public static final int WX_URL = 2; // 微信分享链接
		public static final int QQ_PIC = 3; // QQ图片
		public static final int QQ_URL = 4; // QQ链接
		public static final int QZONE_URL = 5; // QZONE链接
		public static final int TIEBA = 6; // TIEBA链接
	};

	/**
	 * Game-side scene codes that the WeChat share methods map to SendMessageToWX.Req scenes; any
	 * other value is sent as the timeline scene.
	 */
	public class SCWXShareType {
		public static final int WXSceneSession = 1; // 微信分享到好友
		public static final int WXSceneTimeline = 2; // 微信分享到朋友圈
		public static final int WXSceneFavorite = 3; // 微信分享到收藏
	};

	// 上下文Activity
	private static Activity mGameActivity = null;
	// 保存的图标文件名
	private final static String ThumbIcon = "app_icons";

	// 微信分享接口
	private static IWXAPI mWeiXinApi = null;
	// Qzone 分享接口
	private static Tencent mTencent = null;
	
	

	/**
	 * Releases the QQ SDK; a later initTencent call then creates a new one.
	 */
	public static void onDestroy()
	{
		if (null != mTencent)
		{
			mTencent.releaseResource();
			mTencent = null;
		}
	}
	
	/**
	 * 初始化保存上下文Activity
	 * 
	 * @param active
	 *            上下文Activity
	 * @return void
	 */
	public static void initActivity(Activity active) {
		// The init methods and the WeChat, QQ and Qzone share methods return early when this field
		// is null, so it must be set before initShare.
		mGameActivity = active;
		Log.i("scfenxiang", "initActivity");
	}

	/**
	 * 初始话,微信,QQ
	 * 
	 * @param initType
	 *            类型:微信,QQ
	 * @param appid
	 *            第三方平台应用的ID
	 * @return void
	 */
	public static void initShare(int initType, String appid,String extData) {
		Log.i("scfenxiang", "initType:" + initType + ", appid:" + appid+", extData:"+extData);
		switch (initType) {
		case InitType.WEIXIN: {
			initWeiXin(appid,extData);
		}
			break;
		case InitType.QQ: {
			initTencent(appid,extData);
		}
			break;
		case InitType.TIEBA:{
		    initTieBa(appid,extData);
		}
		    break;
		default:
			break;
		}
	}
	
	private static void initTieBa(String appid,String extData)
    {
	    if (null == mGameActivity)
        {
            Log.i("scfenxiang", "initTieBa return");
            return;
        }

        Log.i("scfenxiang", "initTieBa," + appid);
        
        // There is no already-initialized check here, so each TIEBA initShare call initializes the
        // SDK again with the given appid and extData, passing both the Application and the
        // Activity.
        TiebaShareSDK.init(mGameActivity.getApplication(), mGameActivity, appid, extData);
        TiebaShareSDK.setIsDebug(false);
        
        // The callback only logs: a null result and a failed result produce different log lines,
        // and no field of this class changes.
        TiebaShareSDK.setInitCallBack(new InitCallBack() {
            @Override
            public void onInit(InitResult initResult) {
                if (initResult != null && initResult.isSuccess) {
                    Log.i("scfenxiang", "initTieBa,初始化成功");
                } else {
                    if(null == initResult ){
                        Log.i("scfenxiang", "initTieBa,未知错误");
                    }else{
                        Log.i("scfenxiang", initResult.errmsg);
                    }
                    
                }
            }
        });
    }

	/**
	 * 初始化微信
	 * 
	 * @param appid
	 *            微信第三方AppId
	 * @return void
	 */
	private static void initWeiXin(String appid,String extData) {
		// A second call is ignored while a handle exists, so the first appid stays in use;
		// onDestroy clears only mTencent, never mWeiXinApi.
		if (null == mGameActivity || null != mWeiXinApi) {
			Log.i("scfenxiang", "initWeiXin return");
			return;
		}

		Log.i("scfenxiang", "initWeiXin," + appid);
		mWeiXinApi = WXAPIFactory.createWXAPI(mGameActivity, appid);

		if (null == mWeiXinApi) {
			Log.i("scfenxiang", "initWeiXin,初始化失败");
		}
	}

	/**
	 * 初始化Tencent
	 * 
	 * @param appid
	 *            Tencent第三方AppId
	 * @return void
	 */
	private static void initTencent(String appid,String extData) {
		// Returns unchanged while a handle exists, so a different appid only takes effect after
		// onDestroy has cleared mTencent.
		if (null == mGameActivity || null != mTencent) {
			Log.i("scfenxiang", "initTencent return");
			return;
		}

		Log.i("scfenxiang", "initTencent," + appid);
		mTencent              = Tencent.createInstance(appid, mGameActivity);

		if (null == mTencent) {
			Log.i("scfenxiang", "initTencent,初始化失败");
		}
	}

	/**
	 * 获取微信的mWeiXinApi
	 * 
	 * @param
	 * @return IWXAPI 微信的api
	 */
	public static IWXAPI getWeiXinApi() {
		return mWeiXinApi;
	}

	/**
	 * 获取QQ的mTencent
	 * 
	 * @param
	 * @return Tencent QQ的Tencent
	 */
	public static Tencent getTencentApi() {
		return mTencent;
	}

	/**
	 * 分享的基本流程
	 * 
	 * @param shareType
	 *            分享类型(微信图片、微信链接...)
	 * @param imgUrl
	 *            图片存在路径
	 * @param title
	 *            分享的标题
	 * @param url
	 *            分享的链接
	 * @param Content
	 *            分享的描述
	 * @param appName
	 *            应用名称
	 * @param wxType
	 *            微信分享的平台(好友,朋友圈...),仅微信相关接口使用此参数
	 * @return void
	 */
	public static void doShare(int shareType, String imgUrl, String url, String title, String Content, String appName, int wxType) {
		Log.i("scfenxiang", "scshare doShare, " + shareType);
		// Each branch reads different arguments: TIEBA passes url as the callback URL along with
		// imgUrl and appName, QQ_PIC ignores url, title and Content, and only the two WeChat
		// branches read wxType.
		switch (shareType) {
		// 微信分享内容为图片
		case SCShareType.WX_PIC:
			doShareToWX_Picture(imgUrl, wxType);
			break;
		// 微信分享内容为链接
		case SCShareType.WX_URL:
			doShareToWX_URL(url, title, Content,wxType);
			break;
		// QQ分享图片
		case SCShareType.QQ_PIC:
			doShareToQQ_Picture(imgUrl,appName);
			break;
		// QQ分享链接
		case SCShareType.QQ_URL:
			doShareToQQ_URL(url, title, Content, appName,imgUrl);
			break;
		// Qzone分享链接
		case SCShareType.QZONE_URL:
			doShareToQzone_URL_PIC(url, title,Content,imgUrl);
			break;
		case SCShareType.TIEBA:
		    doShareToTieBa_Picture(imgUrl, url, appName);
		    break;
		default:
			break;
		}
	}
	
	private static void doShareToTieBa_Picture(final String imageUrl, final String cbUrl, final String appName){
	    // Builds and sends the Tieba content on the UI thread; the scheme passed is the fixed
	    // string shown, not something taken from the running Activity.
	    mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String scheme = "com.jaltalin.u3d.JaltalinU3dActivity";
                ImgShareContent imgSharecontent = new ImgShareContent(appName, scheme, cbUrl, imageUrl);
                TiebaShareSDK.shareContent(imgSharecontent);    
            }
        });
	}
	

	/**
	 * Shared by every QQ share. Only onError reaches the player, as a toast of the SDK's error
	 * message; cancel and completion are just logged.
	 */
	public static IUiListener qqShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	        Log.i("scfenxiang", "IUiListener:onCancel");
	    }
	    @Override
	    public void onComplete(Object response) {
	    	Log.i("scfenxiang", "IUiListener:onComplete");
	    }
	    
	    @Override
	    public void onError(UiError e) {
	    	SCShare.ShowText(e.errorMessage);
	    	Log.i("scfenxiang", "IUiListener:onError");
	    }
	};
	/*
	 * Qzone回调函数
	 */
	static     IUiListener       qZoneShareListener      = new IUiListener() {

        @Override
        public void onCancel() {

        }


        // Errors are shown as a toast, like in qqShareListener, while the cancel callback above is
        // ignored without even a log line.
        @Override
        public void onError(UiError e) {
            SCShare.ShowText(e.errorMessage);
            Log.i("scfenxiang", "qZoneShareListener," + e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            Log.i("scfenxiang", "qZoneShareListener onComplete");
        }
    };
    
	private static void doShareToQQ(final Bundle params)
    {
        // 在主线程中执行QQ分享
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The Activity is checked when the posted task runs, not when it is queued, so a
                // null Activity at that moment drops the share without a toast.
                if (null == mGameActivity)
                {
                    return;
                }
                mTencent.shareToQQ(SCShare.mGameActivity, params, qqShareListener);
                Log.i("scfenxiang", "doShareToQQ");
            }
        });
        
        
        
    }
	/**
	 * 分享图片到QQ的具体流程
	 * 
	 * @param ImageUrl
	 *            分享的图片路径
	 * @return void
	 */
	public static void doShareToQQ_Picture(String ImageUrl,String appName) {
		Log.i("scfenxiang", "doShareToQQ_Picture");
		if (null == mTencent || null == mGameActivity) {
			ShowText("初始化失败!");
			return;
		}

		// The bitmap is decoded only to confirm that the file is a readable image; the request
		// carries the path itself as imageLocalUrl, not the pixels.
		Bitmap PictureBitmap = BitmapFactory.decodeFile(ImageUrl);
		if (null == PictureBitmap) {
			ShowText("图片未截取成功");
			return;
		}
		
		Bundle params=new Bundle();
		params.putString( "imageLocalUrl", ImageUrl);
	    params.putString( "appName", appName);
	    params.putInt( "req_type", 5);
	    params.putInt( "cflag", 0);
	    doShareToQQ(params);

	}

	/**
     * 分享链接到QQ的具体流程
     * 
     * @param Url
     *            分享的链接
     * @param ImageUrl
     *            分享的图片路径
     * @return void
     */
	public static void doShareToQQ_URL(String Url, String title, String Content, String appName,String ImageUrl) {
		Log.i("scfenxiang", "doShareToQQ_URL");
		if (null == mTencent || null == mGameActivity) {
			ShowText("初始化失败!");
			return;
		}
		// shareType is fixed at 1, so the branches below add title, targetUrl and summary, put the
		// image path under imageUrl, and skip audio_url.
		int shareType=1;
		Bundle params = new Bundle();
		if (shareType != 5) {
			params.putString("title", title);// 标题
			params.putString("targetUrl", Url);// 链接
			params.putString("summary", Content);// 描述
		}
		if (shareType == 5) {
			params.putString("imageLocalUrl", ImageUrl);
		} else {
			params.putString("imageUrl", ImageUrl);
		}
		params.putString(shareType == 5 ? "imageLocalUrl" : "imageUrl", ImageUrl);// 图片
		params.putString("appName", appName);// 应用程序名
		params.putInt("req_type", shareType);// 分享类型
		params.putInt("cflag", 0);// 分享扩展'
		if (shareType == 2)
		{
		    params.putString("audio_url", "");//音乐
		}
		doShareToQQ(params);
	}
	
	/**
	 * 在主线程中执行Qzone分享
	 */
	private  static void doShareToQzone(final Bundle params)
	{
	    ThreadManager.getMainHandler().post(new Runnable() {
	        @Override
	        public void run() {
	            // As in doShareToQQ, the null check happens when the posted task runs, and a null
	            // Activity drops the share silently.
	            if (null == mGameActivity)
	            {
	                return;
	            }
	            mTencent.shareToQzone(SCShare.mGameActivity, params, qZoneShareListener);
	            Log.i("scfenxiang", "doShareToQzone");
	        }
	    });
	};
	/**
	 * 方法描述：分享链接到QQ空间
	 * @param Url 链接地址
	 * @param title 分享的标题
	 * @param Content 分享的消息摘要
	 * @param ImageUrl 分享的图片地址
	 * @return void
	 */
	public static void doShareToQzone_URL_PIC(String Url, String title, String Content, String ImageUrl) {
		Log.i("scfenxiang", "调用Qzone分享");
		if (null == mTencent || null == mGameActivity) {
			ShowText("初始化失败!");
			return;
		}
		Bundle params = new Bundle();
		// The image path goes in as a one-element list under imageUrl, unlike the single string
		// that the QQ link share uses.
		params.putInt("req_type", 1);
		params.putString("title", title);// 标题
		params.putString("summary", Content);// 描述
		params.putString("targetUrl", Url);// 链接

		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(ImageUrl);
		params.putStringArrayList("imageUrl", imageUrls);

		doShareToQzone(params);
	}
	


	/**
	 * 分享图片到微信的具体流程
	 * 
	 * @param ImageUrl
	 *            要分享图片的路径
	 * @param shareType
	 *            微信具体流程(好友/朋友圈/收藏)
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	private static void doShareToWX_Picture(String ImageUrl, int shareType) {
		if (null == mWeiXinApi || null == mGameActivity) {
			ShowText("初始化失败!");
			Log.i("scfenxiang", "初始化失败!");
			return;
		}
		Log.i("scfenxiang", "getWXAppSupportAPI:" + mWeiXinApi.getWXAppSupportAPI());
		if (!mWeiXinApi.isWXAppInstalled()) {
			ShowText("未安装微信");
			Log.i("scfenxiang", "未安装微信");
		} else {

			// This decode only checks the file. A second decode below feeds the thumbnail, while
			// the full image reaches WeChat by path through setImagePath.
			Bitmap PictureBitmap = BitmapFactory.decodeFile(ImageUrl);
			if (null == PictureBitmap) {
				ShowText("图片未截取成功");
				Log.i("scfenxiang", "图片未截取成功");
				return;
			}
			// 初始化WXImageObject和Message
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(ImageUrl);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap bmp = BitmapFactory.decodeFile(ImageUrl);
			// compressThumbnail either brings the PNG encoding under about 32 KB or falls back to
			// a 150x150 scale, which keeps thumbData small.
			Bitmap thumbBmp = compressThumbnail(bmp);
			Log.i("scfenxiang", "微信图片thumbBmp："+thumbBmp.getWidth()+"*"+thumbBmp.getHeight());
			msg.thumbData = Bitmap2Bytes(thumbBmp);
		

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds becomes the transaction string, so two requests
			// built in the same millisecond would share it.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;

			switch (shareType) {
			case SCWXShareType.WXSceneSession:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				Log.i("scfenxiang", "微信分享WXSceneSession");
				break;
			case SCWXShareType.WXSceneTimeline:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				Log.i("scfenxiang", "微信分享WXSceneTimeline");
				break;
			case SCWXShareType.WXSceneFavorite:
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
				Log.i("scfenxiang", "微信分享WXSceneFavorite");
				break;
			default:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				Log.i("scfenxiang", "微信分享WXSceneTimeline");
				break;
			}

			Log.i("scfenxiang", "微信分享API");
			// 函数调用 调用微信进行分享
			boolean isSucc = mWeiXinApi.sendReq(req);
			// The boolean from sendReq is only logged, and the caller of doShare gets no result
			// either way.
			if (isSucc) {
				Log.i("scfenxiang", "调用微信分享成功");
			} else {
				Log.i("scfenxiang", "调用微信分享失败");
			}
		}
	}

	/**
	 * 分享链接到微信的具体流程
	 * 
	 * @param Url
	 *            链接URL
	 * @param title
	 *            分享的标题
	 * @param content
	 *            分享的描述
	 * @param shareType
	 *            分享的平台(好友、朋友圈、收藏)
	 * @return void
	 */
	private static void doShareToWX_URL(String Url, String title, String content, int shareType) {
		Log.i("scfenxiang", "调用微信分享url");
		if (null == mWeiXinApi || null == mGameActivity) {
			ShowText("初始化失败!");
			return;
		}
		if (!mWeiXinApi.isWXAppInstalled()) {
			ShowText("未安装微信");
		} else {
			// 初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = Url;

			// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			// The thumbnail is the app drawable named by ThumbIcon, found by name in this package
			// at runtime, not an image supplied by the caller.
			Bitmap thumb = BitmapFactory.decodeResource(mGameActivity.getResources(),
					mGameActivity.getResources().getIdentifier(ThumbIcon, "drawable", mGameActivity.getPackageName()));
			thumb = compressThumbnail(thumb);
			msg.thumbData = Bitmap2Bytes(thumb);
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;

			switch (shareType) {
			case SCWXShareType.WXSceneSession:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			case SCWXShareType.WXSceneTimeline:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			case SCWXShareType.WXSceneFavorite:
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
				break;
			default:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			}

			// 函数调用 调用微信进行分享
			boolean isSucc = mWeiXinApi.sendReq(req);
			if (isSucc) {
				Log.i("scfenxiang", "调用微信分享成功");
			} else {
				Log.i("scfenxiang", "调用微信分享失败");
			}
		}
	}

	/**
	 * 分享文本到微信的具体流程
	 * 
	 * @param text
	 *            微信分享要分享的内容
	 * @return void
	 */
	private static void doShareToWX_Text(String text, int shareType) {

		// 初始化WXTextObject和Message
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		// 用WXTextObject 初始化一个WXMediaMessage 对象

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The same text is set both as the text object's body and as the message description.
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		// 发送到朋友圈
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 函数调用 调用微信进行分享
		boolean isSucc = mWeiXinApi.sendReq(req);
		if (isSucc) {
			Log.i("scfenxiang", "调用微信分享成功");
		} else {
			Log.i("scfenxiang", "调用微信分享失败");
		}
	}

	/**
	 * 短时浮动显示提示
	 * 
	 * @param tips
	 *            要显示的内容
	 * @return void
	 */
	public static void ShowText(final String tips) {
		// Without a stored Activity the tip is dropped silently; otherwise the toast is posted to
		// the UI thread, so callers on any thread can use this.
		if (mGameActivity != null) {
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mGameActivity, tips, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 将Bitmap压缩成小字节数组(分享缩略图)
	 * 
	 * @param bm
	 *            要压缩的Bitmap
	 * @return byte[] Bitmap压缩成的字节数组
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 20 has no effect on PNG; the byte size depends only on the bitmap's pixels, so
		// callers pass the compressThumbnail result here.
		bm.compress(Bitmap.CompressFormat.PNG, 20, baos);
		return baos.toByteArray();
	}

	// 保存数据到SD卡
	public static String saveToSDCard(byte[] data,String name) throws IOException {
		// mkdir creates just this one folder under the external storage root, and FileOutputStream
		// overwrites any existing file with the same name.
		File fileFolder = new File(Environment.getExternalStorageDirectory() + "/com.jaltalin.pokemon/");
		if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
			fileFolder.mkdir();
		}
		File jpgFile = new File(fileFolder, name);
		FileOutputStream outputStream = new FileOutputStream(jpgFile); // 文件输出流
		try {
			outputStream.write(data); // 写入sd卡中
		} finally {
			outputStream.close(); // 关闭输出流
		}
		// The returned path is rebuilt from the same storage root, folder and name, so it points
		// at the file written above.
		String path=Environment.getExternalStorageDirectory().getPath()+"/com.jaltalin.pokemon/"+name;
		return path;
	}


	/**
	 * Shrinks an image in two stages: first a downsampled decode aimed at about 100 pixels on the
	 * longer side, then compressImage's PNG size loop.
	 */
	private static Bitmap comp(Bitmap image) {  
	 
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	    // Integer division means only encodings of 1025 KB or more take the PNG re-encode; for
	    // example, 1,049,600 bytes is exactly 1025 KB.
	    if( baos.toByteArray().length / 1024>1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出  
	        baos.reset();//重置baos即清空baos  
	        image.compress(Bitmap.CompressFormat.PNG, 50, baos);//把重新压缩后的数据存放到baos中  
	    }  
	    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
	    BitmapFactory.Options newOpts = new BitmapFactory.Options();  
	    //开始读入图片，此时把options.inJustDecodeBounds 设回true了  
	    newOpts.inJustDecodeBounds = true;  
	    // With inJustDecodeBounds set, this call only fills outWidth and outHeight without
	    // building a bitmap; because it consumes the stream, the stream is recreated before the
	    // real decode.
	    BitmapFactory.decodeStream(isBm, null, newOpts);  
	    newOpts.inJustDecodeBounds = false;  
	    int w = newOpts.outWidth;  
	    int h = newOpts.outHeight;  
	    float hh = 100f;//这里设置高度为100f  
	    float ww = 100f;//这里设置宽度为100f  
	    //缩放比，由于是固定比例缩放，只用高或者宽其中一个值进行计算即可  
	    int be = 1;//be=1表示不缩放  
	    // Worked example: 1280x720 is wider than it is tall and over 100, so be = (int)(1280/100f)
	    // = 12 and a sample size of 12 is requested. A square image matches neither branch and
	    // keeps be = 1.
	    if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放  
	        be = (int) (newOpts.outWidth / ww);  
	    } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放  
	        be = (int) (newOpts.outHeight / hh);  
	    }  
	    if (be <= 0)  
	        be = 1;  
	    newOpts.inSampleSize = be;//设置缩放比例  
	    //重新读入图片，注意这里要把options.inJustDecodeBounds 设为 false啊  
	    
	    isBm = new ByteArrayInputStream(baos.toByteArray());  
	    
	    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);  
	    //压缩好比例大小后再进行质量压缩  
	    return compressImage(bitmap);  
	}  
	
	/**
	 * Same PNG loop as compressThumbnail with a 100 KB limit, but with no size fallback: whatever the
	 * last pass gives is returned.
	 */
	private static Bitmap compressImage(Bitmap image) {  
		 
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    image.compress(Bitmap.CompressFormat.PNG, 100, baos);//把压缩后的数据存放到baos中  
	    int options = 100;  
	    while ( baos.toByteArray().length / 1024>100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩  
	        baos.reset();//重置baos即清空baos  
	        image.compress(Bitmap.CompressFormat.PNG, options, baos);//把压缩后的数据存放到baos中  
	        // The break when options is 1 bounds the loop, as traced in compressThumbnail.
	        if(options==1){
	            break;
	        }
	        options -= 10;//每次都减少10  
	        if(options<=0){
	            options=1;
	        }
	    }  
	    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
	    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
	    return bitmap;  
	}  
	
	/**
	 * Produces every WeChat thumbnail. It re-encodes as PNG at falling quality while the size is
	 * over 32 KB by integer KB, then scales the original image to 150x150 if the bytes are still
	 * 32,768 or more.
	 */
	private static Bitmap compressThumbnail(Bitmap image) {  
	  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    image.compress(Bitmap.CompressFormat.PNG, 100, baos);//把压缩后的数据存放到baos中  
	    int options = 100;  
	    // The two checks differ: 33,280 bytes is 32 KB by integer division, so the loop stops, yet
	    // it is not below 32,768, so the 150x150 fallback still applies.
	    while ( baos.toByteArray().length / 1024>32) {  //循环判断如果压缩后图片是否大于32kb,大于继续压缩  
	        baos.reset();//重置baos即清空baos  
	        image.compress(Bitmap.CompressFormat.PNG, options, baos);//把压缩后的数据存放到baos中  
	        // Quality steps through 100, 90 … 10; then 0 is clamped to 1, and the pass at 1 exits,
	        // giving at most eleven encodes after the first.
	        if(options==1){
	            break;
	        }
	        options -= 10;//每次都减少10  
	        if(options<=0){
	            options=1;
	        }
	    }  
	    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
	    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
	     
	    Log.i("scfenxiang", "图片大小:"+baos.toByteArray().length);
	    if(baos.toByteArray().length<(1024*32)){
	    
	    }else{
	        // 仍超过32kb时直接缩放为150*150
	        bitmap = Bitmap.createScaledBitmap(image, 150, 150, true);
	        Log.i("scfenxiang", "默认压缩");
	    }
	    
	    return bitmap;  
	}  
}
