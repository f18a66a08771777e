/*
 * Sets up the application: after base initialisation it turns on push debug mode, runs the
 * app-start init and installs a handler for notification clicks. On a click, the handler reads the
 * message extras. A "PUBLISH_ACTIVITY" message opens the activities screen in a new task, and a
 * "PUBLISH_MATERIAL" message passes the activity and group ids to JumpCenter.
 */
package com.galmetra.android.defaults;

import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.mc.base.BaseApplication;
import com.galmetra.android.defaults.pm.util.JumpCenter;
import com.galmetra.android.defaults.tam.view.TamMainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MainApplication extends BaseApplication {
	private PushAgent mPushAgent;
	/**
	 * Kept in fields, so each clicked notification overwrites the values from the previous one.
	 */
	private String activityId;
	private String groupid;

	@Override
	public void onCreate() {
		super.onCreate();
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		init();
		pushActive();
	}

	private void pushActive() {
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				activityId = msg.extra.get("activityId");
				String type = msg.extra.get("messageType");
				groupid = msg.extra.get("groupId");
				{
					// A missing type, or any type other than the two below, does nothing.
					if (type != null) {
						if ("PUBLISH_ACTIVITY".equals(type)) {
							Intent intent = new Intent(context, TamMainActivity.class);
							// The new-task flag is needed because the start comes from the
							// application context, which has no task of its own.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						if ("PUBLISH_MATERIAL".equals(type)) {
							JumpCenter jumpCenter = new JumpCenter(activityId, groupid, context);
							jumpCenter.jumptoMaterial();
						}
					}

				}

			}

		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	public void init() {
		// 核心控制
		InitCenter.initAfterStartApp(this);
	}
}
