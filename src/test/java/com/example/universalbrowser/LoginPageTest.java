/*
 * Robolectric tests drive LoginPage through its form against an in-process portal server and check
 * the toast, dialog and WebActivity intent each case produces. One PortalStub is started for the
 * whole class, and its address is what the tests type into the IP field. The login helper fills
 * the three fields, clicks the button, and polls the main looper until a new toast or a started
 * activity appears, which gives the off-thread network work time to finish. Some tests instead
 * listen on raw or TLS sockets to see which protocol the page tries first.
 */
package com.example.universalbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	private static HttpServer portal;
	private static String address;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = PortalStub.start(0);
		address = "127.0.0.1:" + portal.getAddress().getPort();
	}

	@AfterClass
	public static void stopPortal() {
		// stop(0) closes the server at once, without waiting for exchanges in progress.
		portal.stop(0);
	}

	@Test
	public void emptyFieldsEachGiveTheirToastAndSendNothing() {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		assertEquals("用户名不能为空！", login(page, "", "zs123456", address));
		assertEquals("密码不能为空！", login(page, "zhangsan", "", address));
		assertEquals("IP地址不能为空！", login(page, "zhangsan", "zs123456", ""));
		// Each empty field is caught in turn on the same page, and since no request is made, no
		// progress dialog is ever created.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void portalAnswersAndUnreachableServerGiveTheirToasts() {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		// The stub answers an unknown user or a wrong password with a one-element JSON array, and
		// the page shows each as its own toast.
		assertEquals("该用户不存在！", login(page, "lisi", "zs123456", address));
		assertEquals("密码错误！", login(page, "zhangsan", "wrong", address));
		// 只有空格的用户名通过表单检查，发送时被去掉
		assertEquals("登陆失败，稍后重试！", login(page, " ", "zs123456", address));
		// The progress dialog shown for the request is dismissed again once the answer arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// https失败后改用http，仍然连不上
		DataSaved.instance.saveData(RuntimeEnvironment.getApplication(), "https://");
		// The page is rebuilt after saving, so it starts from the stored https prefix.
		page = Robolectric.buildActivity(LoginPage.class).setup().get();
		assertEquals("发生错误", login(page, "zhangsan", "zs123456", "127.0.0.1:1"));
	}

	@Test
	public void goodLoginOpensTheBrowserWithTheSixValues() {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		// 密码中的空格和&#%原样发送
		login(page, "wangwu", "w 5&#%", address);
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("wangwu", web.getStringExtra("userName"));
		assertEquals("w 5&#%", web.getStringExtra("password"));
		// htp reports the prefix the login actually used. The stub only speaks plain http.
		assertEquals("http://", web.getStringExtra("htp"));
		assertEquals(address, web.getStringExtra("IP"));
		assertEquals("http://" + address, web.getStringExtra("urlString"));
		ArrayList<String> values = web.getStringArrayListExtra("values");
		// The values follow the stub's JSON order: name, type, grade, group1, group2, and then the
		// session id. That id must map back to wangwu in the stub's session table.
		assertEquals(Arrays.asList("王五", "学生", "三", "二", "一"), values.subList(0, 5));
		assertEquals("wangwu", PortalStub.sessions.get(values.get(5)));
	}

	@Test
	public void firstLoginTriesHttpsAndSendsNothingPlainAfterAnUntrustedCertificate() throws Exception {
		// 首次登录先用https：连接的第一个字节是TLS握手
		ServerSocket plain = new ServerSocket(0);
		// Atomic because the accept thread writes it and the test thread reads it. It stays -1 if
		// nothing connects.
		AtomicInteger firstByte = new AtomicInteger(-1);
		new Thread(() -> {
			try (Socket socket = plain.accept()) {
				firstByte.set(socket.getInputStream().read());
				// Closing the listener after the first byte makes the later plain-http attempt
				// fail too, so the login ends with the error toast.
				plain.close();
			} catch (IOException e) {
			}
		}).start();
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		// The accept thread never answers the handshake, so the TLS attempt fails when its socket
		// closes.
		assertEquals("发生错误", login(page, "zhangsan", "zs123456", "127.0.0.1:" + plain.getLocalPort()));
		assertEquals(0x16, firstByte.get());

		// 自签名证书的https服务器：客户端拒绝证书后不再连接
		File keys = new File(System.getProperty("java.io.tmpdir"), "portal-" + System.nanoTime() + ".p12");
		// keytool from the running JDK writes a self-signed RSA key pair into a fresh temporary
		// PKCS12 file. waitFor makes sure the file exists before it is loaded.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "portal",
				"-dname", "CN=127.0.0.1", "-keystore", keys.getPath(), "-storepass", "portal1").start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			store.load(in, "portal1".toCharArray());
		}
		// The key is now held in memory, so the temporary file is no longer needed.
		keys.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, "portal1".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// No trust managers or random source are given, so null picks the defaults. The server
		// only has to present its own key.
		tls.init(keyManagers.getKeyManagers(), null, null);
		ServerSocket server = tls.getServerSocketFactory().createServerSocket(0);
		// Counts the accepted connections. Exactly one means the client did not come back over any
		// protocol after the certificate was refused.
		AtomicInteger connections = new AtomicInteger();
		new Thread(() -> {
			while (!server.isClosed()) {
				// Each accepted socket is handshaken and then closed by try-with-resources. Once
				// server.close() runs, accept throws, and the loop sees isClosed and ends.
				try (Socket socket = server.accept()) {
					connections.incrementAndGet();
					((SSLSocket) socket).startHandshake();
				} catch (IOException e) {
				}
			}
		}).start();
		try {
			page = Robolectric.buildActivity(LoginPage.class).setup().get();
			assertEquals("发生错误", login(page, "zhangsan", "zs123456", "127.0.0.1:" + server.getLocalPort()));
			assertEquals(1, connections.get());
		} finally {
			// Closing in finally stops the accept thread even when an assertion fails.
			server.close();
		}
	}

	@Test
	public void reopenedAfterLogoutFillsTheFieldsAndWaits() {
		// An empty password mirrors the state after logout, which blanks only the password.
		saveLogin("zhangsan", "", address);
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		// Idling runs whatever the page posted during creation before the fields and dialogs are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("zhangsan", text(page, R.id.editTextUserName));
		assertEquals("", text(page, R.id.editTextPassword));
		assertEquals(address, text(page, R.id.editTextIP));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void reopenedWithTheWholeLoginLogsInAtOnce() {
		saveLogin("zhangsan", "zs123456", address);
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		// With all three values saved, the page logs in by itself while being created, so only the
		// wait is needed. The toast count taken after creation marks where new answers start.
		waitForAnswer(page, ShadowToast.shownToastCount());
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("zhangsan", web.getStringExtra("userName"));
	}

	@Test
	public void tappingOutsideAFieldHidesTheKeyboard() {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		EditText field = (EditText) page.findViewById(R.id.editTextUserName);
		field.requestFocus();
		// Tells the shadow which view is focused, so getCurrentFocus returns this field.
		shadowOf(page).setCurrentFocus(field);
		InputMethodManager manager = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(field, 0);
		assertTrue(shadowOf(manager).isSoftInputVisible());
		long now = SystemClock.uptimeMillis();
		// A touch at (10,10) on the activity itself, not on the field, must hide the soft
		// keyboard.
		page.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(shadowOf(manager).isSoftInputVisible());
	}

	private static void saveLogin(String userName, String password, String ip) {
		// Only these three keys are written, so isFirstLogin and the URL keys stay unset.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("userName", userName).putString("password", password).putString("IP", ip).commit();
	}

	private static String text(LoginPage page, int id) {
		return ((EditText) page.findViewById(id)).getText().toString();
	}

	/** 填写表单并点击登录，等待提示或跳转，返回最新的提示 */
	private static String login(LoginPage page, String userName, String password, String ip) {
		((EditText) page.findViewById(R.id.editTextUserName)).setText(userName);
		((EditText) page.findViewById(R.id.editTextPassword)).setText(password);
		((EditText) page.findViewById(R.id.editTextIP)).setText(ip);
		// The toast count is taken before the click so waitForAnswer can tell a new toast from
		// earlier ones. The global toast list grows across calls on the same page.
		int toasts = ShadowToast.shownToastCount();
		page.findViewById(R.id.btnLogin).performClick();
		waitForAnswer(page, toasts);
		// Returns the latest toast even when the wait timed out, so a missing answer shows up as a
		// stale or unexpected text.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitForAnswer(LoginPage page, int toasts) {
		// Polls for up to 20 seconds. Sleeping lets background network threads progress, and
		// idling the main looper delivers what they posted back to the UI. peekNextStartedActivity
		// leaves the intent in place for the caller to take.
		long end = System.currentTimeMillis() + 20000;
		while (ShadowToast.shownToastCount() == toasts && shadowOf(page).peekNextStartedActivity() == null
				&& System.currentTimeMillis() < end) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
