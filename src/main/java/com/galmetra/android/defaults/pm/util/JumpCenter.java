/*
 * Keeps the activity and group ids handed in, together with a Context, and opens the my-activity
 * screen for them when jumptoMaterial is called.
 */
package com.galmetra.android.defaults.pm.util;

import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.tam.view.TamMyActionActivity;

/**
 * 推送点击后的跳转
 */
public class JumpCenter {

	private String activityId;
	private String groupId;
	private Context context;

	public JumpCenter(String activityId, String groupId, Context context) {
		this.activityId = activityId;
		this.groupId = groupId;
		this.context = context;
	}

	/** 打开活动资料（我的活动页） */
	public void jumptoMaterial() {
		Intent intent = new Intent(context, TamMyActionActivity.class);
		// These extra keys match the ones TamMainActivity sends to the same screen.
		intent.putExtra("activityId", activityId);
		intent.putExtra("activity_group_id", groupId);
		// NEW_TASK is needed because the stored context may not be an Activity, and starting an
		// activity from such a context requires it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
