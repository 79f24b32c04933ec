/*
 * Handles JPush broadcasts, but only the notification-opened action does any work. For that action
 * it reports the open to JPush, reads "tid" from the extras JSON and starts MainActivity with the
 * whole bundle plus that tid. Rich-push callbacks and unknown actions are only logged.
 * createNotification builds a local notification whose tap opens ArticleDetailActivity with that
 * tid on a task stack.
 */
package com.quatator.fengrenyuan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 JPush 接收器
 */
public class MsgReceiver extends BroadcastReceiver {
	private static final String TAG = "MsgReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 不处理
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 不处理
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 不处理
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
		    	// Reporting the message id lets JPush count the notification as opened.
		    	JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

		    	// tid stays an empty string when the extras JSON has no "tid" key or cannot be
		    	// parsed, because the JSONException is caught.
		    	String tid = "";
		    	try {
					tid = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).getString("tid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

		    	Intent i = new Intent(context, MainActivity.class);
		    	i.putExtras(bundle);
		    	i.putExtra("tid", tid);
				// NEW_TASK is needed because a receiver's Context is not an Activity and cannot
				// start one without it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	context.startActivity(i);
			
		} else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void createNotification(Context c, String title, String tid) {
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
		.setSmallIcon(R.drawable.logo)
		.setContentTitle(c.getString(R.string.app_name))
		.setContentText(title)
		.setSound(alarmSound)
		.setVibrate(new long[] { 500, 500, 500 })
		.setAutoCancel(true);
		
		Intent resultIntent = new Intent(c, ArticleDetailActivity.class);
		resultIntent.putExtra("tid", tid);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(c);
		// 添加Intent回退栈
		stackBuilder.addNextIntent(resultIntent);
		stackBuilder.addParentStack(MainActivity.class);
		
		PendingIntent resultPendingIntent = stackBuilder
		.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		Random r = new Random();
		// A random id makes each call add its own notification instead of replacing an earlier one
		// with the same id.
		nm.notify(r.nextInt(), mBuilder.build());
	}
}
