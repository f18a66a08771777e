/*
 * Holds the string keys used as broadcast actions for chat events. Receivers match on the exact
 * value.
 */
package com.galmetra.android.defaults.eim.service;

public interface IMActions {
	/**
	 * Some values here are short keys without the "com.galmetra.chat.action" prefix, so a receiver
	 * must register the exact string and not rely on a shared prefix.
	 */
	public static final String ACTION_UNREAD_MSG_COUNT_CHANGED = "action_unread_msg_count_changed";
	public static final String ACTION_ADD_SCORE_NOTIFY = "action_add_score_notify";
	public static final String ACTION_UPDATE_UNREAD_MESSAGE = "com.galmetra.chat.action.update.unread.message";
	public static final String ACTION_LOGIN_SUCCESS = "com.galmetra.chat.action.login.SUCCESS";
	/**
	 * SocketManager.logout() broadcasts this after its HTTP logout request ends, whether the
	 * request failed or not.
	 */
	public static final String ACTION_LOGOUT = "com.galmetra.chat.action.logout";

	/**
	 * These plain keys share no prefix with the chat actions, and SocketManager never broadcasts
	 * them.
	 */
	public static final String INDEX_OPEN_IM = "index_open_im";
	public static final String INDEX_OPEN_TAM = "index_open_tam";
	public static final String LOAD_MY_COURSE_SUCCESS = "load_my_course_success";
	public static final String LOAD_MY_COURSE_FAILED = "load_my_course_failed";
	public static final String CONTACTS_LOAD_ACHIEVE = "contacts_load_achieve";
	public static final String CONTACTS_LOAD_FAILED = "contacts_load_failed";

	/**
	 * HeartBeat Action
	 */
	public static final String ACTION_SENDING_HEARTBEAT = "com.galmetra.chat.action.sending_heartbeat";
	/**
	 * Neither this nor the heartbeat action above is sent by SocketManager.
	 */
	public static final String ACTION_MSG_UNACK_TIMEOUT = "com.galmetra.chat.action.msg.unack_timeout";

	/**
	 * Network Change Action
	 */
	public static final String ACTION_UPDATE_NET_STATE = "com.galmetra.chat.action.update.net.state";

	/**
	 * connection succeeded Action, broadcast when the socket opens
	 */
	public static final String ACTION_CONNECTED = "com.galmetra.chat.action.connected";

	/**
	 * add group Action
	 */
	public static final String ACTION_ADD_GROUP = "com.galmetra.chat.action.add.group";
	public static final String ACTION_UPDATE_GROUP_LIST = "com.galmetra.chat.action.update.group.list";
	/**
	 * Is not the same as ACTION_UPDATE_MSG_SEND_BACK's sender path. SocketManager hands cmd 6
	 * replies to IMMessageManager.handleSendBackMsg rather than broadcasting this key directly.
	 */
	public static final String ACTION_UPDATE_MSG_SEND_BACK = "com.galmetra.chat.action.update.msg.send.back";

	public static final String ACTION_UPDATE_RECENT = "com.galmetra.chat.action.update_recent";

	/**
	 * Each *_BACK action from here on is broadcast with the server's raw JSON reply as its
	 * payload. SocketManager.handleMsg picks it by cmd: create 10, list 30, group info 28, join
	 * 12, remove 20, rename 24, leave 16.
	 */
	public static final String ACTION_CREATE_GROUP_BACK = "com.galmetra.chat.action.create.group.back";
	public static final String ACTION_LIST_GROUP_BACK = "com.galmetra.chat.action.list.group.back";
	public static final String ACTION_GET_GROUP_INFO_BACK = "com.galmetra.chat.action.get.group.info.back";
	public static final String ACTION_JOIN_GROUP_BACK = "com.galmetra.chat.action.join.group.back";
	/**
	 * The *_NOTIFY keys are never broadcast directly by SocketManager. It passes notify frames
	 * (cmd 14, 18, 22, 26, 35) to IMMessageManager.handleNotifyMsg together with their cmd.
	 */
	public static final String ACTION_JOIN_GROUP_NOTIFY = "com.galmetra.chat.action.join.group.notify";
	public static final String ACTION_REMOVE_FROM_GROUP_BACK = "com.galmetra.chat.action.remove.from.group.back";
	public static final String ACTION_REMOVED_FROM_GROUP_NOTIFY = "com.galmetra.chat.action.removed.from.group.notify";
	public static final String ACTION_UPDATE_GROUP_NAME = "com.galmetra.chat.action.update.group.name";
	public static final String ACTION_UPDATE_GROUP_NAME_BACK = "com.galmetra.chat.action.update.group.name.back";
	public static final String ACTION_UPDATE_GROUP_NAME_NOTIFY = "com.galmetra.chat.action.update.group.name.notify";
	public static final String ACTION_LEAVE_GROUP_BACK = "com.galmetra.chat.action.leave.group.back";
	public static final String ACTION_LEAVE_GROUP_NOTIFY = "com.galmetra.chat.action.leave.group.notify";
}
