/*
 * Walks the app's screens as a first run would show them. It starts from the manifest's launcher
 * intent and builds each activity with the intent that reached it. For each screen it prints the
 * app-defined text views, buttons and fields with their id, text and hint, and the next intent
 * that screen started becomes the next screen. The loop ends when a screen starts nothing.
 */
package com.example.universalbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 应用的启动入口（Robolectric作为宿主）：启动清单中的LAUNCHER界面，跟随它启动的每个界面，打印每个界面的输入框和按钮。
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Passing the intent keeps the extras the previous screen sent.
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("== " + screen.getSimpleName() + " ==");
			print(activity.getWindow().getDecorView());
			// Only the first activity each screen started is followed.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		// A resource id holds its package in the top byte, and 0x7f is the app's own package, so
		// framework views in the decor are skipped. Buttons and EditTexts pass the TextView check
		// because they subclass it.
		if (view instanceof TextView && view.getId() >>> 24 == 0x7f) { // 只打印本应用的控件
			TextView text = (TextView) view;
			System.out.println(String.format("  %s %s: \"%s\" %s", view.getClass().getSimpleName(),
					view.getResources().getResourceEntryName(view.getId()), text.getText(),
					text.getHint() == null ? "" : "(" + text.getHint() + ")"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
