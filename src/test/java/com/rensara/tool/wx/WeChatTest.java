/*
 * Robolectric tests of WeChatManager's share paths and its reward hand-off. installWeChat
 * registers a fake WeChat package whose metadata sets the API level it supports. Each share is
 * read back from the next activity the application starts, and images are checked by their decoded
 * sizes. The last test walks the checks that stop a share one after another: network, WeChat
 * installed, timeline support, and the asset file. It expects one toast per check and no intent.
 */
package com.rensara.tool.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.rensara.tool.GameHost;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.Natives;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest extends GameHost {
	static final String TITLE = "龙珠粉碎传奇&星座,年度不容错过的益智消除游戏.";

	@Test
	public void sendWXMsgSharesTheAppToChatOrALinkToTheTimeline() {
		// At this support level both chat and timeline shares go through; the lower level used in
		// the last test is refused for the timeline.
		installWeChat(0x21020001);
		start();
		WeChatManager.sendWXMsg("I scored 900", "share_thumb.png", false);
		Intent chat = sent();
		assertEquals("com.tencent.mm", chat.getPackage());
		// Scene 0 is the chat session and 1 the timeline, as in SendMessageToWX.Req.
		assertEquals(0, chat.getIntExtra("scene", -1));
		assertEquals(TITLE, chat.getStringExtra("title"));
		assertEquals("I scored 900", chat.getStringExtra("description"));
		assertEquals("摧毁龙珠，征服所有星座!", chat.getStringExtra("extInfo"));
		// The chat share carries a 150x150 thumbnail, while the image share below carries a
		// 145x145 one.
		assertSize(150, 150, chat.getByteArrayExtra("thumbData"));
		WeChatManager.sendWXMsg("I scored 900", "share_thumb.png", true);
		Intent timeline = sent();
		assertEquals(1, timeline.getIntExtra("scene", -1));
		// The timeline share carries a web page link instead of the app object sent to chat.
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.egs.dragonball.horoscope",
				timeline.getStringExtra("webpageUrl"));
	}

	@Test
	public void sendWXMsgTextSendsTextToChatOrTimeline() {
		installWeChat(0x21020001);
		start();
		WeChatManager.sendWXMsgText("Come and play", false);
		Intent chat = sent();
		assertEquals("Come and play", chat.getStringExtra("text"));
		assertEquals(0, chat.getIntExtra("scene", -1));
		WeChatManager.sendWXMsgText("Come and play", true);
		assertEquals(1, sent().getIntExtra("scene", -1));
	}

	@Test
	public void sendWXMsgImgSendsTheScoredPictureAndAThumbnail() {
		installWeChat(0x21020001);
		start();
		WeChatManager.sendWXMsgImg("share.png", "share_thumb.png", true, 1234, 12);
		Intent image = sent();
		assertEquals(1, image.getIntExtra("scene", -1));
		// Robolectric draws no glyphs, so the score and level themselves can't be seen here.
		assertSize(480, 800, image.getByteArrayExtra("imageData"));
		assertSize(145, 145, image.getByteArrayExtra("thumbData"));
	}

	@Test
	public void handleRewardWXRewardsTheGame() {
		start();
		WeChatManager.handleRewardWX(5);
		// The reward must be the last native call, with its amount passed through unchanged.
		assertEquals("nativeOnRewardWX(5)", Natives.calls.get(Natives.calls.size() - 1));
	}

	@Test
	public void eachCheckStopsTheShareWithItsToast() {
		setOnline(false);
		start();
		WeChatManager.sendWXMsgText("hi", true);
		assertNothingSentAfter("Network is not available!");
		setOnline(true);
		WeChatManager.sendWXMsgText("hi", true);
		assertNothingSentAfter("WeChat no installed!");
		installWeChat(0x21020000);
		// With the lower API level the timeline image share stops at the support check, before any
		// file is read.
		WeChatManager.sendWXMsgImg("share.png", "share_thumb.png", true, 1, 1);
		assertNothingSentAfter("WeChat timeline not supported!");
		// A chat share passes the timeline check, so the missing asset is the first check to fail.
		WeChatManager.sendWXMsg("hi", "missing.png", false);
		// The expected toast joins the file name and its text with no space between them.
		assertNothingSentAfter("missing.pngno found!");
		// Four toasts, one for each check, show that no check stayed silent.
		assertEquals(4, ShadowToast.shownToastCount());
	}

	private void assertNothingSentAfter(String toast) {
		assertNull(sent());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private Intent sent() {
		// Settles first so any posted share work has run; returns null when no activity was
		// started.
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertSize(int width, int height, byte[] image) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		// Comparing one "WxH" string makes a failure show both dimensions at once.
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	/**
	 * Sets the supported API level in the package metadata under WXAPIFactory.SUPPORT_API_KEY,
	 * where the timeline support check finds it.
	 */
	private static void installWeChat(int supportApi) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putInt(WXAPIFactory.SUPPORT_API_KEY, supportApi);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}
}
