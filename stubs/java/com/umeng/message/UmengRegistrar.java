// Plain stand-in for the Umeng push SDK: the device's push registration id.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	private static final String PREFERENCES_NAME = "umeng_push";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/**
	 * 推送开启（PushAgent.enable()）后返回本次安装固定的注册 id（首次生成后保存），开启前返回 ""。
	 */
	public static synchronized String getRegistrationId(Context context) {
		if (!PushAgent.getInstance(context).isEnabled()) {
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			// Locally made random UUID; Umeng's SDK gets this id from its push servers.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}
}
