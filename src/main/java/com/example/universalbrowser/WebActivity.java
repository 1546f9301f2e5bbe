/*
 * Shows the mobile portal at urlString in a WebView, using the login values passed in the
 * launching Intent. onCreate reads the extras, starts push and registers InsideReceiver,
 * configures the WebView with the JSKit bridge, writes the session cookies, then loads the index
 * page behind a progress dialog. When a page finishes, the login fields are saved to the "data"
 * preferences and the user name is sent as a push tag. Later push broadcasts make the page call
 * jump_to_alarm with a device ID. runningActivity gives other code the most recently resumed
 * instance and is cleared on destroy.
 */
package com.example.universalbrowser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebActivity extends InstrumentedActivity implements
		TopBarView.onTitleBarClickListener {
	/**
	 * Bridge object that page script reaches as "myjs"; it is added before the first load, so the
	 * first page can already use it.
	 */
	private JSKit js;
	public WebView webView;
	private TopBarView topbar;
	/**
	 * Assigned only by loadData, from the "content" key.
	 */
	private String url = "";
	/**
	 * Base address of the site with no trailing slash: page paths are appended to it, and a link
	 * counts as in-site only when it starts with urlString + "/".
	 */
	private String urlString = "";
	private String userName = "";
	private String password = "";
	private String htp = "";
	private String IP = "";
	/**
	 * Created only after the first loadUrl in onCreate, then dismissed by onPageFinished,
	 * DialogSetNet or onDestroy.
	 */
	private ProgressDialog progressDialog = null;
	// 标识，判断是否连接网络
	private boolean isNetConn = true;
	private AlertDialog.Builder builder = null;

	// 接收推送消息的广播
	public static final String MY_ACTION = "com.example.universalbrowser.WebActivity.InsideReceiver";
	private InsideReceiver insiderReceiver = new InsideReceiver();

	public static boolean isForeground = false;
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Cookie values from the extras, read by index in syncCookie, which needs at least six
	 * entries.
	 */
	private ArrayList<String> values = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);

		// The same "data" file that loadData reads; this editor is reused for saving the login and
		// for clearing the password on logout.
		sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Must run before syncCookie and loadUrl, because both use urlString and values taken from
		// the extras.
		getBundle();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// 注册广播
		IntentFilter jpushFilter = new IntentFilter();
		jpushFilter.addAction(MY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(insiderReceiver, jpushFilter);
		JPushInterface.resumePush(this);

		// find views
		topbar = (TopBarView) findViewById(R.id.topbar);
		topbar.setClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		js = new JSKit(this);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString());
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.addJavascriptInterface(js, "myjs");

		if (webView != null) {

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String shouldLoadurl) {
					// With base B, "B/View/x.aspx" loads in this WebView, while another host, or B
					// itself with no slash, opens an ACTION_VIEW intent instead.
					if (!shouldLoadurl.startsWith(urlString + "/")) {
						// 站外链接交给系统浏览器，不让其网页调用myjs
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shouldLoadurl)));
						return true;
					}
					view.loadUrl(shouldLoadurl); // 加载新的url
					return true; // 返回true,代表事件已处理,事件流到此终止
				}

				@SuppressLint("NewApi")
				@Override
				public void onPageFinished(WebView view, String url) {
					// dismiss progressDialog
					if (isNetConn) {

						// Runs after every page in the site finishes, not just the first, so the
						// login fields and the tag are re-sent on each load.
						progressDialog.dismiss();
						// save data with SharePreference
						saveDataWithSharePreference();

						// The tag set holds only the user name, and the outcome arrives in
						// mTagsCallback.
						Set<String> deviceTags = new HashSet<String>();
						deviceTags.add(userName);
						JPushInterface.setAliasAndTags(getApplicationContext(),
								null, deviceTags, mTagsCallback);
						CookieManager cookieManager = CookieManager
								.getInstance();
						cookieManager.setAcceptCookie(true);
						// The returned cookie string is discarded.
						cookieManager.getCookie(url);
					}
					// Runs even when offline; it removes the element with id off_button through
					// the page's own $ function.
					view.loadUrl("javascript:$('#off_button').remove()");

				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Cancelling makes a page with any certificate error fail to load, with no
					// prompt shown.
					handler.cancel();
				}

			});

			// Old cookies are replaced before the first request, so the index page is fetched with
			// this login's values.
			syncCookie(this, urlString + "/View/Mobile/Index.aspx");

			// main web page loading
			webView.loadUrl(urlString + "/View/Mobile/Index.aspx");
			// The dialog is shown after the load starts. If there is no network, DialogSetNet
			// closes it at once, and isNetConn = false stops onPageFinished from saving or
			// tagging.
			progressDialog = ProgressDialog.show(this, null, "页面加载中，请稍后...");
			if (!isConnNet(this)) {
				isNetConn = false;
				DialogSetNet();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so getRunningWebActivity returns the instance most recently brought
		// to the front.
		runningActivity = this;
	}

	@Override
	public void onBackClick() {
	}

	@Override
	public void onRightClick() {
		// On confirmation, logout stops push, blanks only the password and finishes; the user name
		// and address stay saved for the next login.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定注销?")
				.setPositiveButton("注销", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JPushInterface.stopPush(WebActivity.this);
						clearPasswordinShrarepreference();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(insiderReceiver);
		progressDialog.dismiss();
		// Clears the static only if it still points here, so a newer instance that has already
		// resumed keeps its reference.
		if (runningActivity == this) {
			runningActivity = null;
		}
	}

	public static WebActivity getRunningWebActivity() {
		return runningActivity;
	}

	static WebActivity runningActivity = null;

	// 提示网络不可用
	public void DialogSetNet() {
		// The positive button has no listener, so it only closes the notice.
		builder = new AlertDialog.Builder(this);
		builder.setTitle("网络设置提示");
		builder.setMessage("网络连接不可用，请设置您的网络之后重新进入该应用！");
		builder.setPositiveButton("确定", null);
		builder.show();
		progressDialog.dismiss();
	}

	/**
	 * tags 设置回调函数
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int statusCode, String alias, Set<String> tags) {
			// Status 0 means the tags were set; any other code shows a dialog whose button moves
			// the WebView back one page.
			switch (statusCode) {
			case 0:
				System.out.println("设置tags成功！");
				break;
			default:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WebActivity.this);
				builder.setTitle("提示:");
				builder.setMessage("设备标签设置失败，必须注销登录后重新登录!");
				builder.setPositiveButton("确定", mSetTagsFailListener);
				builder.show();
				break;
			}
		}
	};

	private DialogInterface.OnClickListener mSetTagsFailListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			webView.goBack();
		}
	};

	// 保存账号和密码以及url地址
	public void saveDataWithSharePreference() {
		// commit writes synchronously, before the push tag is set in onPageFinished.
		editor.putBoolean("isFirstLogin", false);
		editor.putString("userName", userName);
		editor.putString("password", password);
		editor.putString("htp", htp);
		editor.putString("IP", IP);
		editor.putString("urlString", urlString);
		editor.commit();
	}

	// 获取保存的数据
	public void loadData(Context ct) {
		// Missing keys read as "". The sharedPreferences field is replaced, but the editor created
		// in onCreate is kept.
		sharedPreferences = ct.getSharedPreferences("data",
				Context.MODE_PRIVATE);

		htp = sharedPreferences.getString("htp", "");
		url = sharedPreferences.getString("content", "");
		userName = sharedPreferences.getString("userName", "");
		password = sharedPreferences.getString("password", "");
		IP = sharedPreferences.getString("IP", "");

		urlString = sharedPreferences.getString("urlString", "");
	}

	// 注销清空保存的密码，保留用户名
	private void clearPasswordinShrarepreference() {
		// The password is stored as an empty string rather than removed from the file.
		editor.putString("password", "");
		editor.commit();
	}

	// get data from present Activity object
	private void getBundle() {
		// Bundle.getString returns null for a missing key, so these fields then replace their ""
		// defaults with null.
		Bundle bundle = this.getIntent().getExtras();
		userName = bundle.getString("userName");
		password = bundle.getString("password");
		htp = bundle.getString("htp");
		IP = bundle.getString("IP");
		urlString = bundle.getString("urlString");
		values = bundle.getStringArrayList("values");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only when there is no history does the default
		// handling finish the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 判断是否有可用的网络
	public static boolean isConnNet(Context context) {
		// False when there is no active network; otherwise the active network's isAvailable
		// decides.
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	// 清除旧cookie，并把登录得到的各项值写入url的cookie
	@SuppressWarnings("deprecation")
	private void syncCookie(Context context, String url) {
		try {
			CookieSyncManager.createInstance(context);

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Session and persistent cookies are removed first, so the log below only reports
			// whether anything survived the removal.
			cookieManager.removeSessionCookie();// 移除
			cookieManager.removeAllCookie();
			String oldCookie = cookieManager.getCookie(url);
			if (oldCookie != null) {
				Log.d("Nat: webView.syncCookieOutter.oldCookie", "old cookie present");
			}

			// The names line up with values by index: values.get(0) becomes name, and so on up to
			// values.get(5) for ASP.NET_SessionId; for example "a" gives "name=a; path=/;". With
			// fewer than six values the exception is caught here, and the cookies already set stay
			// in place.
			String[] cname = { "name", "type", "grade", "group1", "group2",
					"ASP.NET_SessionId" };

			for (int i = 0; i < cname.length; i++) {
				String cValue = cname[i] + "=" + values.get(i) + "; path=/;";
				cookieManager.setCookie(url, cValue);
				CookieSyncManager.getInstance().sync();
			}
		} catch (Exception e) {
			Log.e("Nat: webView.syncCookie failed", e.toString());
		}
	}

	public class InsideReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MY_ACTION.equals(intent.getAction())) {
				// Posting puts the script call on the WebView's UI thread.
				webView.post(new Runnable() {

					@Override
					public void run() {
						// This reads the activity's launching Intent, because the inner variable
						// shadows the broadcast intent.
						Intent intent = getIntent();
						if (intent != null) {
							DataSaved.instance.loadJpushMsg(getApplicationContext());
							String jpushMsg = DataSaved.instance.getJpushMsg();
							// For example "a>b>dev:42" gives jpushMsgs[2] = "dev:42", then
							// deviceID "42", then jump_to_alarm('42'). A message with fewer
							// segments throws here.
							String[] jpushMsgs = jpushMsg.split(">");
							String deviceID = jpushMsgs[2].split(":")[1];

							webView.loadUrl("javascript:jump_to_alarm('"
									+ deviceID + "')");
						}
					}
				});
			}
		}

	}

	/**
	 * 通过HttpClient获取登录后的cookie并保存
	 */
	public void getCookiesWithHttpClient() {
		// The request runs on a new thread, and the results are written to the separate "cookies"
		// preferences.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> cookieStore = new HashMap<String, String>();
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet("http://portal.example:910/default.aspx?user=demo_user&password=YOUR_PASSWORD");
				HttpResponse httpResponse = null;
				try {
					httpResponse = httpClient.execute(httpGet);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpResponse != null
						&& httpResponse.getStatusLine().getStatusCode() == 200) {
					CookieStore cookieStores = httpClient.getCookieStore();
					List<Cookie> cs = cookieStores.getCookies();
					if (cs != null) {
						for (Cookie c : cs) {
							String cookieName = c.getName();
							String cookieValue = c.getValue();
							// One entry is kept per cookie name. Path and Domain are overwritten
							// by each changed cookie, so the last changed cookie's path and domain
							// are the ones stored.
							String value = cookieStore.get(cookieName);
							if (!cookieValue.equals(value)) {
								cookieStore.put(cookieName, cookieValue);
								cookieStore.put("Path", c.getPath());
								cookieStore.put("Domain", c.getDomain());
							}
						}
					}
					SharedPreferences sp = getSharedPreferences("cookies",
							MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					if (cookieStore != null) {
						Set<String> keys = cookieStore.keySet();
						for (String key : keys) {
							String value = cookieStore.get(key);
							// 把每组Name和Value都存到Sp中
							ed.putString(key, value);
						}
					}
					ed.commit();
				}
				// Reached whether or not the request succeeded, so the connection manager is
				// always shut down.
				httpClient.getConnectionManager().shutdown();
			}
		}).start();
	}

	/**
	 * Sends fixed values as extra HTTP request headers on the index load, not as cookies.
	 */
	public void setHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("grade", "一");
		header.put("group1", "一");
		header.put("group2", "一");
		header.put("name", "demo_user");
		header.put("type", "管理员");
		header.put("path", "/");
		header.put("domain", "portal.example");
		webView.loadUrl(urlString + "/View/Mobile/Index.aspx", header);
	}

}
