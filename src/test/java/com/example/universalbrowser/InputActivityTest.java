/*
 * Robolectric tests of the start screen's routing. With no stored login, it starts LoginPage and
 * its options menu offers a settings item. With a complete login in the "data" preferences, it
 * goes straight to WebActivity and hands over the stored user name, password, IP and URL as
 * extras.
 */
package com.example.universalbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

	@Test
	public void firstOpenGoesToLoginWithTheOptionsMenu() {
		InputActivity activity = Robolectric.buildActivity(InputActivity.class).setup().get();
		// getNextStartedActivity takes the first intent the activity started during setup, so this
		// checks where it routed while being created.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle());
	}

	@Test
	public void savedLoginGoesStraightToTheBrowser() {
		// commit writes synchronously, unlike apply, so the values are in place before the
		// activity is built and reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstLogin", false).putString("userName", "zhangsan").putString("password", "zs123456")
				.putString("IP", "127.0.0.1:910").putString("urlString", "http://127.0.0.1:910").commit();
		InputActivity activity = Robolectric.buildActivity(InputActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("zhangsan", next.getStringExtra("userName"));
		assertEquals("zs123456", next.getStringExtra("password"));
		assertEquals("127.0.0.1:910", next.getStringExtra("IP"));
		assertEquals("http://127.0.0.1:910", next.getStringExtra("urlString"));
	}
}
