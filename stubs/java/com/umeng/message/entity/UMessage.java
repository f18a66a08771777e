// Plain stand-in for the Umeng push SDK: a push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	/** 推送的自定义参数 */
	public Map<String, String> extra = new HashMap<String, String>();
}
