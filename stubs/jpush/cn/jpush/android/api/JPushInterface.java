// Stand-in for the push service SDK's JPushInterface (no registry serves that SDK, and its push server
// can't be had): each call only logs what it was asked; setAliasAndTags answers its callback with success.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	private static final String TAG = "JPush";

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void resumePush(Context context) {
		Log.d(TAG, "resumePush");
	}

	public static void stopPush(Context context) {
		Log.d(TAG, "stopPush");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
		// The callback runs synchronously, before this method returns, always with status 0,
		// whatever the arguments. The real SDK reports its server's result later.
		callback.gotResult(0, alias, tags);
	}
}
