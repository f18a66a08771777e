/*
 * Holds the contact list used by the contact selection page in a static field; resetContactsList
 * sets it back to null when that page closes.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.defaults.eim.model.domain.EimContacts;

import java.util.List;

/**
 * 沟通模块的运行期共享数据
 */
public class ApplicationConstants {

	/** 选择联系人页面正在使用的联系人列表，页面关闭时清除 */
	public static List<EimContacts> contactsList;

	public static void resetContactsList() {
		contactsList = null;
	}
}
