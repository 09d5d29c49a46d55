/*
 * Shares content to WeChat through the SDK's IWXAPI, keeping the current Activity and the API
 * handle in static fields that every method shares. setApplicationID must run before setActivity,
 * because setActivity creates and registers the API with whatever ID is stored at that moment. The
 * public send methods post work to the UI thread. The private handlers there check network,
 * install state and, for timeline posts, the supported API level, then build a WXMediaMessage with
 * a JPEG thumbnail and call sendReq with a session or timeline scene. handleRewardWX forwards a
 * count to native code.
 */
package com.rensara.tool.wx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 微信分享管理器
 */
public class WeChatManager 
{
	//分享到朋友圈所需的最低WeChat API版本
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001; 
	//连接微信的API
	private static IWXAPI api;
	/**
	 * Read only inside setActivity at registration time, so changing it afterwards has no effect
	 * until setActivity is called again.
	 */
	public static String mApplicationID = ""; 
	/**
	 * Every handler uses this for toasts, asset access, connectivity lookup and runOnUiThread, so
	 * it must be set before any send method is called.
	 */
	private static Activity mActivity = null;
	private static final int THUMB_WIDTH  = 150;
	private static final int THUMB_HEIGHT = 150;	
	
	public static Activity getActivity() {
		return mActivity;
	}

	/**
	 * Each call builds a fresh API bound to the given activity and registers the stored
	 * application ID, replacing any earlier handle.
	 */
	public static void setActivity(Activity activity) 
	{
		WeChatManager.mActivity = activity;
		api = WXAPIFactory.createWXAPI(activity, mApplicationID, true);
		api.registerApp(mApplicationID);
	}

	/**
	 * Returns true when the installed app reports an API level at or above the timeline constant;
	 * otherwise it shows its own toast and returns false, so callers just return.
	 */
	public static boolean isSupportedWXTimeLine() 
	{		
		boolean isSupportedTimeLine = true;
		//判断当前WeChat版中是否支持分享到朋友圈功能
		if(api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION)
		{
			isSupportedTimeLine = true;
		}
		else
		{
			isSupportedTimeLine = false;
			Toast.makeText(mActivity, 
							"WeChat timeline not supported!", 
							Toast.LENGTH_LONG).show();
		}	
		
		return isSupportedTimeLine;
	}
	
	
	/**
	 * 发送WeChat消息(可到朋友圈/不到朋友圈)
	 * @param descriptionStr 分享文本描述
	 * @param thumbImgPath 缩略图Assets路径
	 * @param isTimeLine 是否分享到朋友圈
	 */
	private static void handlerSendWXMsg(String descriptionStr, String thumbImgPath, boolean isTimeLine) 
	{
		// The guards run in order: network, install, then timeline support only when isTimeLine is
		// set. The first failing check shows a toast and returns before any asset is opened.
		if(!isNetWorkConnect())
		{
			Toast.makeText(mActivity, "Network is not available!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!api.isWXAppInstalled())
		{
			Toast.makeText(mActivity, "WeChat no installed!", Toast.LENGTH_LONG).show();
			return;
		}
		if(isTimeLine && !isSupportedWXTimeLine())
		{
			return;
		}
		
		InputStream input = null;
		try 
		{
			// The path is relative to the APK assets folder; a missing file throws IOException and
			// falls through to the toast below, with nothing sent.
			input = mActivity.getAssets().open(thumbImgPath);
			Bitmap thumb = BitmapFactory.decodeStream(input);
			// Only one branch runs, so thumb is handed over with needRecycle=true exactly once.
			// The timeline receives a webpage link, while a chat receives an app-extend message.
			// Both carry the same title and thumbnail.
			if(isTimeLine)
			{
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.egs.dragonball.horoscope";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = descriptionStr;
				msg.title = "龙珠粉碎传奇&星座,年度不容错过的益智消除游戏.";

				msg.thumbData = bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The prefix tags the request kind, and the millisecond suffix keeps successive
				// transactions distinct.
				req.transaction = buildTransaction("imgtext");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
			else
			{
				WXAppExtendObject appdata = new WXAppExtendObject();
				appdata.extInfo = "摧毁龙珠，征服所有星座!";
				
				WXMediaMessage msg = new WXMediaMessage();
				msg.title = "龙珠粉碎传奇&星座,年度不容错过的益智消除游戏.";
				msg.description = descriptionStr;
				msg.thumbData = bmpToByteArray(thumb, true);
				msg.mediaObject = appdata;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("appdata");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		}
		catch (IOException e)
		{
			// The path is concatenated directly, so "icon.png" yields the message "icon.pngno
			// found!".
			Toast.makeText(mActivity, 
							thumbImgPath + "no found!", 
							Toast.LENGTH_LONG).show();
		}
		finally
		{
			// Runs after both success and failure so the asset stream is released; a failure while
			// closing is ignored.
			try 
			{
				if(input != null)
					input.close();
			}
			catch (IOException e) 
			{
				
			}
		}	
	}
	
	
	/**
	 * 发送WeChat消息(可到朋友圈/不到朋友圈)
	 * @param text 分享文本描述
	 * @param imgPath 缩略图Assets路径
	 * @param isTimeLine 是否分享到朋友圈
	 */
	public static void sendWXMsg(final String text, final String imgPath, final boolean isTimeLine) 
	{ 
		// Posting to the UI thread lets callers on any thread reach the handler, which creates
		// Toasts and touches the SDK.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				handlerSendWXMsg(text, imgPath, isTimeLine);
			}
		});
	}
	
	private static void handlerSendWXMsgText(String msgText, boolean isTimeLine) 
	{
		if(!isNetWorkConnect())
		{
			Toast.makeText(mActivity, "Network is not available!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!api.isWXAppInstalled())
		{
			Toast.makeText(mActivity, "WeChat no installed!", Toast.LENGTH_LONG).show();
			return;
		}
		if(isTimeLine && !isSupportedWXTimeLine())
		{
			return;
		}
		
		// A plain text share: the text object carries the body, and the description repeats the
		// same string.
		WXTextObject textObj = new WXTextObject();
		textObj.text = msgText;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = msgText;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession; 
		
		api.sendReq(req);
	}
	
	public static void sendWXMsgText(final String text, final boolean isTimeLine) 
	{
		mActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				handlerSendWXMsgText(text, isTimeLine);				
			}
		});
	}

	
	
	
	/**
	 * scores and levels are turned into decimal strings and painted onto the image before it is
	 * shared.
	 */
	private static void handlerSendWXMsgImg(String imgPath, String thumbImgPath, boolean isTimeLine, int scores, int levels) 
	{
		if(!isNetWorkConnect())
		{
			Toast.makeText(mActivity, "Network is not available!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!api.isWXAppInstalled())
		{
			Toast.makeText(mActivity, "WeChat no installed!", Toast.LENGTH_LONG).show();
			return;
		}
		if(isTimeLine && !isSupportedWXTimeLine())
		{
			return;
		}
		
		InputStream input = null;
		InputStream thumbinput = null;
		
		try 
		{
			input = mActivity.getAssets().open(imgPath);
			thumbinput = mActivity.getAssets().open(thumbImgPath);
			Bitmap bmp = BitmapFactory.decodeStream(input);
			// With isRecycle true the decoded original is recycled, and bmp now refers to the new
			// stamped bitmap.
			bmp = pressScoresAndLevel(bmp, scores + "", levels + "", true);
			
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.title = "龙珠粉碎传奇&星座";
			
			// The 145x145 thumbnail is scaled from the stamped image and recycled by
			// bmpToByteArray; the full-size bmp stays alive for the image object.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 145, 145, true);
			msg.thumbData = bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession; 
			api.sendReq(req);
		}
		catch (IOException e)
		{
			Toast.makeText(mActivity, 
							imgPath + "no found!", 
							Toast.LENGTH_LONG).show();
		}
		finally
		{
			try 
			{
				if(input != null)
				{
					input.close();
				}
			}
			catch (IOException e) 
			{
				
			}
			try 
			{
				if(thumbinput != null)
					thumbinput.close();
			}
			catch (IOException e) 
			{
				
			}
		}
	}
			
	
	/**
	 * Encodes the bitmap as JPEG at quality 95 into memory. Recycling happens only after
	 * toByteArray, so the bytes are captured first; an IOException makes the result null.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
	{
		byte[] result = null;
		try 
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, output);
			result = output.toByteArray();
			if (needRecycle) 
			{
				bmp.recycle();
			}
			output.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			result = null;
		}		
		return result;
	}
	
	/**
	 * Copies src into a new bitmap of equal size, then draws score and level text twice each. A
	 * green fill-and-stroke pass goes first and a white fill pass on top, giving outlined text.
	 * Returns null for a null src or on any exception.
	 */
	private static Bitmap pressScoresAndLevel(Bitmap src, String pressScore, String pressLevel, boolean isRecycle) 
    { 
        if (src == null) 
        { 
            return null; 
        } 
        try
        {        
        int w = src.getWidth(); 
        int h = src.getHeight(); 
        // RGB_565 stores no alpha, so the stamped result is fully opaque.
        Bitmap newWatermark = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvasTemp = new Canvas(newWatermark); 
        Typeface font = Typeface.create("Arial", Typeface.NORMAL);
        Paint p = new Paint();
        // 载入原图 
        canvasTemp.drawBitmap(src, 0, 0, p); 
        p.setTypeface(font); 
        p.setTextSize(60); 
        p.setAntiAlias(true);//抗锯齿
        p.setStrokeWidth(7);
        p.setARGB(255, 67, 217, 0);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // For w=720, h=1280 and score "1234", x = 360 - 4*9 = 324 and the baseline y = 1280 - 155
        // = 1125, roughly centring short numbers.
        canvasTemp.drawText(pressScore, w/2 - pressScore.length()*9,  h-155, p);  
              
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        canvasTemp.drawText(pressScore, w/2 - pressScore.length()*9,  h-155, p);  
        
        p.setTextSize(45);
        p.setStrokeWidth(4);
        p.setARGB(255, 67, 217, 0);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // The level sits right of centre and higher: for w=720 and level "12", x = 720 - 125 -
        // 2*10 = 575 and y = 1280 - 265 = 1015 when h=1280.
        canvasTemp.drawText(pressLevel, w - 125 - pressLevel.length()*10,  h-265, p);
        
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        canvasTemp.drawText(pressLevel, w - 125 - pressLevel.length()*10,  h-265, p);

        // src is recycled only after all drawing, since drawBitmap reads its pixels.
        if(isRecycle)
        {
            src.recycle(); 
        }
        
        return newWatermark;
        }catch(Exception e)
        {
        	e.printStackTrace();
        	return null;
        }
    }
	
	
	/**
	 * 发送WeChat消息(可到朋友圈/不到朋友圈)
	 * @param imgPath 传入分享图片Assets路径
	 * @param isTimeLine 是否分享到朋友圈
	 */
	public static void sendWXMsgImg(final String imgPath, final String thumbImgPath, final boolean isTimeLine, final int scores, final int levels) 
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				handlerSendWXMsgImg(imgPath, thumbImgPath, isTimeLine, scores, levels);
			}
		});
	}
	
	
	
	
	
	
	/**
	 * Yields the type followed by the current time in milliseconds, such as "img" plus digits; a
	 * null type gives the digits alone.
	 */
	private static String buildTransaction(final String type) 
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : 
									type + String.valueOf(System.currentTimeMillis());
	}
	
	
	/**
	 * 网络连接
	 * @return 当前是否有可用的网络连接
	 */
	private static boolean isNetWorkConnect( ) 
	{
		// Stays false when there is no active network or the active one is not connected.
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (null != activeNetInfo 
				&& activeNetInfo.isConnected())
		{
			isConnected = true;
		}		
		return isConnected;
	}
	
	public static String getApplicationid() 
	{
		return mApplicationID;
	}

	/**
	 * Must be called before setActivity, which registers with this value.
	 */
	public static void setApplicationID(String applicationID) 
	{
		mApplicationID = applicationID;
	}
	
	/**
	 * Implemented in the app's native library.
	 */
	private static native void nativeOnRewardWX(final int rewardCount);

	/**
	 * Passes rewardCount to the native callback unchanged, on the caller's thread.
	 */
	public static void handleRewardWX(final int rewardCount) 
	{
		nativeOnRewardWX(rewardCount);
	}
}
