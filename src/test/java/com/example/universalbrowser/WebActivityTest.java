/*
 * Robolectric tests of the browser screen, started with the same extras a successful login passes.
 * They check the cookies set on the index page and what onPageFinished stores in the "data"
 * preferences and reports to the push stub. They also cover link and SSL handling, logout, the
 * back key, the no-network notice, the reaction to a pushed message, the JavaScript bridge, the
 * header load and the HttpClient cookie fetch against a PortalStub on port 910.
 */
package com.example.universalbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	/**
	 * The index page the activity loads: the urlString extra followed by /View/Mobile/Index.aspx.
	 */
	private static final String INDEX = "http://127.0.0.1:910/View/Mobile/Index.aspx";

	/** 与LoginPage登录成功时传递的数据相同 */
	private static WebActivity start() {
		Bundle b = new Bundle();
		b.putString("userName", "zhangsan");
		b.putString("password", "zs123456");
		b.putString("htp", "http://");
		b.putString("IP", "127.0.0.1:910");
		b.putString("urlString", "http://127.0.0.1:910");
		// The values run in the order name, type, grade, group1, group2, session id, and the
		// cookie check below expects them under exactly those names.
		b.putStringArrayList("values", new ArrayList<String>(Arrays.asList("张三", "教师", "二", "一", "二", "s1")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(b);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	private static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	@Test
	public void opensTheIndexWithTheLoginCookiesUnderItsTopBar() {
		WebActivity activity = start();
		assertEquals(INDEX, shadowOf(activity.webView).getLastLoadedUrl());
		// Each value becomes a cookie on the index URL, with the sixth stored under
		// ASP.NET_SessionId.
		assertEquals("name=张三; type=教师; grade=二; group1=一; group2=二; ASP.NET_SessionId=s1",
				CookieManager.getInstance().getCookie(INDEX));
		// The loading dialog is still showing because the page has not finished loading.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("通用浏览器", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void loadedPageSavesTheLoginAndTagsThePushService() {
		WebActivity activity = start();
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		// onPageFinished is called by hand because Robolectric's WebView loads nothing.
		client.onPageFinished(activity.webView, INDEX);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(data().getBoolean("isFirstLogin", true));
		assertEquals("zhangsan", data().getString("userName", ""));
		assertEquals("zs123456", data().getString("password", ""));
		assertEquals("http://", data().getString("htp", ""));
		assertEquals("127.0.0.1:910", data().getString("IP", ""));
		assertEquals("http://127.0.0.1:910", data().getString("urlString", ""));
		// The push stub logs every call, so this log line shows that the user name was set as the
		// only tag.
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("tags=[zhangsan]")));
		// After saving the login, the page runs a script that removes the element with id
		// off_button.
		assertEquals("javascript:$('#off_button').remove()", shadowOf(activity.webView).getLastLoadedUrl());

		// 链接在同一个WebView中打开，SSL错误取消加载
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:910/View/Mobile/Alarm.aspx"));
		assertEquals("http://127.0.0.1:910/View/Mobile/Alarm.aspx", shadowOf(activity.webView).getLastLoadedUrl());
		// 站外链接交给系统浏览器
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://example.org/"));
		// The WebView's last URL is unchanged because the outside link was handed to another
		// activity through an intent carrying it as data.
		assertEquals("http://127.0.0.1:910/View/Mobile/Alarm.aspx", shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals(Uri.parse("http://example.org/"), shadowOf(activity).getNextStartedActivity().getData());
		// A one-element array lets the anonymous handler set a flag that the test can read.
		boolean[] cancelled = { false };
		// A null SslError is enough here, since the client is expected to cancel whatever the
		// error is.
		client.onReceivedSslError(activity.webView, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
	}

	@Test
	public void logoutAsksThenClearsThePasswordOnly() {
		WebActivity activity = start();
		// The page must finish first so that the login is saved and logout has something to clear.
		shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, INDEX);
		activity.findViewById(R.id.right_image).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the click handling that the dialog posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertEquals("zs123456", data().getString("password", ""));

		activity.findViewById(R.id.right_image).performClick();
		// Confirming finishes the activity, blanks the password while keeping the user name, and
		// stops push.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals("", data().getString("password", null));
		assertEquals("zhangsan", data().getString("userName", ""));
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.equals("stopPush")));
	}

	@Test
	public void backKeyGoesBackInThePage() {
		WebActivity activity = start();
		shadowOf(activity.webView).pushEntryToHistory(INDEX);
		shadowOf(activity.webView).pushEntryToHistory("http://127.0.0.1:910/View/Mobile/Alarm.aspx");
		// With two history entries, canGoBack is true, so the back key goes back in the WebView
		// and onKeyDown reports the key as handled.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
	}

	@Test
	public void noNetworkShowsTheNoticeAndKeepsTheSavedLogin() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports no connection, and it must be set before
		// the activity starts.
		shadowOf(manager).setActiveNetworkInfo(null);
		WebActivity activity = start();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络设置提示", shadowOf(notice).getTitle());
		// The first dialog shown, the loading dialog, is already dismissed in favour of the
		// notice.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, INDEX);
		// With no network, a finished page writes no login, so any previously saved login stays
		// untouched.
		assertFalse(data().contains("isFirstLogin"));
	}

	@Test
	public void pushedMessageJumpsToTheAlarm() {
		WebActivity activity = start();
		// Uses the push SDK's action and extra names, so JpushReceiver saves the message and
		// signals the activity. The device after the last colon, D7 in "报警>时间:08:00>设备:D7", ends
		// up in the script.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
				.putExtra("cn.jpush.android.MESSAGE", "报警>时间:08:00>设备:D7"));
		// Idling delivers both broadcasts and lets the activity react.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:jump_to_alarm('D7')", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void pageScriptShowsItsMessage() {
		// myjs is the name under which JSKit is exposed to the page's scripts, and its showMsg
		// shows the text as a toast.
		WebActivity activity = start();
		((JSKit) shadowOf(activity.webView).getJavascriptInterface("myjs")).showMsg("设备D7报警");
		assertEquals("设备D7报警", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setHeaderLoadsTheIndexWithTheIdentity() {
		WebActivity activity = start();
		// setHeader loads the index with fixed identity headers, not the user from the login
		// extras.
		activity.setHeader();
		assertEquals(INDEX, shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals("demo_user", shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("name"));
		assertEquals("管理员", shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("type"));
	}

	@Test
	public void httpClientSavesThePortalsSessionCookie() throws Exception {
		// It must be the real port 910 because the activity's urlString points there, so that port
		// has to be free.
		HttpServer portal = PortalStub.start(910);
		try {
			start().getCookiesWithHttpClient();
			SharedPreferences cookies = RuntimeEnvironment.getApplication().getSharedPreferences("cookies", Context.MODE_PRIVATE);
			long end = System.currentTimeMillis() + 20000;
			// The fetch runs off the test thread, so the test polls the "cookies" preferences for
			// up to 20 seconds.
			while (!cookies.contains("ASP.NET_SessionId") && System.currentTimeMillis() < end) {
				SystemClock.sleep(20);
			}
			// The saved session id must be one the stub opened, and it belongs to demo_user.
			assertEquals("demo_user", PortalStub.sessions.get(cookies.getString("ASP.NET_SessionId", "")));
			assertEquals("/", cookies.getString("Path", ""));
			assertEquals("portal.example", cookies.getString("Domain", ""));
		} finally {
			portal.stop(0);
		}
	}
}
