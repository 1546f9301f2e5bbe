/*
 * Robolectric test that a URL prefix and a push message written through a new DataSaved survive a
 * round trip through its load methods, read back with getHtp and getJpushMsg.
 */
package com.example.universalbrowser;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSavedTest {

	@Test
	public void savedValuesAreLoadedBack() {
		Context context = RuntimeEnvironment.getApplication();
		DataSaved saved = new DataSaved();
		saved.saveData(context, "https://");
		saved.saveJpushMsg(context, "报警>时间:08:00>设备:D7");
		saved.loadData(context);
		saved.loadJpushMsg(context);
		assertEquals("https://", saved.getHtp());
		assertEquals("报警>时间:08:00>设备:D7", saved.getJpushMsg());
	}
}
