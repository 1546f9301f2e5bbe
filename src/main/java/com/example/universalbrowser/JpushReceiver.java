/*
 * Receives push-service broadcasts and acts only on custom messages. For each one it stores the
 * message text through DataSaved.instance, then sends WebActivity.MY_ACTION so the browser screen
 * can react.
 */
package com.example.universalbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * @Description:接收推送的自定义消息，保存后通知浏览界面
 */
public class JpushReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// The message is saved before the broadcast goes out, so whoever handles MY_ACTION can
			// already load the new text.
			DataSaved.instance.saveJpushMsg(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			context.sendBroadcast(new Intent(WebActivity.MY_ACTION));
		}
	}
}
