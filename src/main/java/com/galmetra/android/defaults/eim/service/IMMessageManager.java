/*
 * Turns IM server responses into local storage and page broadcasts. Each handler takes the raw
 * JSON response string. handleSendBackMsg stores the echoed sent message as successful.
 * handleUnreadMsgs parses a message list and saves each message through receiveMessage, which also
 * updates that conversation's recent-chat row and unread count, then sends three broadcasts.
 * handleNotifyMsg maps group command numbers to actions. One shared instance is reached through
 * instance() and dropped by reset(), so the next instance() builds a new one.
 */
package com.galmetra.android.defaults.eim.service;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.util.Logger;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.soa.json.type.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * IM 消息处理：保存收到的消息、更新最近会话与未读数，并以广播通知各页面
 */
public class IMMessageManager extends IMManager {

	private static Logger logger = Logger.getLogger(IMMessageManager.class);
	/**
	 * Lazily created under the class lock in instance(); reset sets it back to null.
	 */
	private static IMMessageManager inst = null;

	/** 小助手的固定ID */
	private static final String HELPER_ID = "000001";

	public static IMMessageManager instance() {
		synchronized (IMMessageManager.class) {
			if (inst == null) {
				inst = new IMMessageManager();
			}
			return inst;
		}
	}

	/**
	 * 命令 6：服务器确认收到本机发出的消息，报文体为该消息
	 */
	public void handleSendBackMsg(String responseStr) {
		// Any parse or storage failure is only logged, and the send-back broadcast below still
		// goes out with the raw response string.
		try {
			EimRequestResponse response = (EimRequestResponse) JsonUtil.toObject(responseStr,
					EimRequestResponse.class);
			if (!response.isError() && StringUtils.isNotBlank(response.getBody())) {
				EimMessage msg = (EimMessage) JsonUtil.toObject(response.getBody(), EimMessage.class);
				if (msg != null && StringUtils.isNotBlank(msg.getMsgId())) {
					msg.setLoadState(EimConstants.MSG_STATE_SUCCESS);
					new EimDao().saveMessage(msg);
				}
			}
		} catch (Exception e) {
			logger.error("处理消息回执失败", e);
		}
		sendBroadcast(IMActions.ACTION_UPDATE_MSG_SEND_BACK, responseStr);
	}

	/**
	 * 命令 8：登录后服务器下发的未读消息，报文体为消息列表（JSON 数组）
	 */
	public void handleUnreadMsgs(String responseStr) {
		try {
			EimRequestResponse response = (EimRequestResponse) JsonUtil.toObject(responseStr,
					EimRequestResponse.class);
			// An error response or an empty body returns before any broadcast, so pages hear
			// nothing for it.
			if (response.isError() || StringUtils.isBlank(response.getBody())) {
				return;
			}
			Type type = new TypeToken<List<EimMessage>>() {
			}.getType();
			List<EimMessage> msgs = (List<EimMessage>) JsonUtil.toObject(response.getBody(), type);
			if (msgs == null || msgs.size() == 0) {
				return;
			}
			// One EimDao serves the whole batch.
			EimDao eimDao = new EimDao();
			for (EimMessage msg : msgs) {
				receiveMessage(eimDao, msg);
			}
		} catch (Exception e) {
			logger.error("处理未读消息失败", e);
			// On failure none of the three broadcasts is sent, even if some messages were already
			// saved.
			return;
		}
		// The raw response goes to pages showing messages, then the recent list and the unread
		// count are told to refresh.
		sendBroadcast(IMActions.ACTION_UPDATE_UNREAD_MESSAGE, responseStr);
		sendBroadcast(IMActions.ACTION_UPDATE_RECENT);
		sendBroadcast(IMActions.ACTION_UNREAD_MSG_COUNT_CHANGED);
	}

	/**
	 * 群组变动的通知（14 有人入群、18 有人退群、22 被移出群、26 群改名、35 加分），转为对应广播
	 */
	public void handleNotifyMsg(String responseStr, int cmd) {
		// Any command other than the five listed leaves action null and is only logged at debug
		// level.
		String action = null;
		if (cmd == 14) {
			action = IMActions.ACTION_JOIN_GROUP_NOTIFY;
		} else if (cmd == 18) {
			action = IMActions.ACTION_LEAVE_GROUP_NOTIFY;
		} else if (cmd == 22) {
			action = IMActions.ACTION_REMOVED_FROM_GROUP_NOTIFY;
		} else if (cmd == 26) {
			action = IMActions.ACTION_UPDATE_GROUP_NAME_NOTIFY;
		} else if (cmd == 35) {
			action = IMActions.ACTION_ADD_SCORE_NOTIFY;
		}
		if (action != null) {
			sendBroadcast(action, responseStr);
		} else {
			logger.debug("未处理的通知:" + cmd);
		}
	}

	/**
	 * 保存一条收到的消息，并把它计入所属会话：群消息属于群，小助手消息属于小助手，其余属于发送人
	 */
	private void receiveMessage(EimDao eimDao, EimMessage msg) {
		// Session key rule: group and tmp_group messages belong to the target group id; messages
		// from HELPER_ID belong to the helper; everything else belongs to the sender with type
		// user, e.g. a message from "u42" gets session "u42".
		String entityId;
		String entityType;
		if (ChatType.group.toString().equals(msg.getToUserType())
				|| ChatType.tmp_group.toString().equals(msg.getToUserType())) {
			entityId = msg.getToUserId();
			entityType = msg.getToUserType();
		} else if (HELPER_ID.equals(msg.getFromUserId())) {
			entityId = HELPER_ID;
			entityType = ChatType.helper.toString();
		} else {
			entityId = msg.getFromUserId();
			entityType = ChatType.user.toString();
		}
		// A missing send time is filled with now, so the recent row's last time set below is not
		// null on this path.
		if (msg.getSendTime() == null) {
			msg.setSendTime(new Date());
		}
		msg.setSessionId(entityId);
		msg.setLoadState(EimConstants.MSG_STATE_SUCCESS);
		eimDao.saveMessage(msg);

		// Reusing the stored row lets the unread count accumulate: a row at 2 becomes 3 with this
		// message.
		EimRecentChatInfo recent = eimDao.getRecentInfoById(entityId);
		if (recent == null) {
			recent = new EimRecentChatInfo();
			recent.setEntityId(entityId);
			recent.setEntityType(entityType);
		}
		// The name is looked up only when blank, so a stored name is kept.
		if (StringUtils.isBlank(recent.getName())) {
			recent.setName(getEntityName(eimDao, entityId, entityType));
		}
		recent.setLastContent(msg.getMsgContent());
		recent.setLastTime(msg.getSendTime());
		recent.setUnreadCount(recent.getUnreadCount() + 1);
		eimDao.saveOrReplaceRecentInfo(recent);
	}

	/**
	 * Resolves a display name by type: the contact's user name, the helper string resource, or
	 * otherwise (group and tmp_group) the group name from IMGroupManager; an unknown contact or
	 * missing group falls back to entityId itself.
	 */
	private String getEntityName(EimDao eimDao, String entityId, String entityType) {
		if (ChatType.user.toString().equals(entityType)) {
			List<EimContacts> contacts = eimDao.getContactsByUserIds(Collections.singletonList(entityId));
			if (contacts.size() != 0) {
				return contacts.get(0).getUserName();
			}
		} else if (ChatType.helper.toString().equals(entityType)) {
			return ResourcesUtils.getString(R.string.eim_helper_name);
		} else {
			EimGroup group = IMGroupManager.instance().getGroup(entityId);
			if (group != null) {
				return group.getGroupName();
			}
		}
		return entityId;
	}

	@Override
	public void reset() {
		// Only clears the static reference; the next instance() call creates a fresh manager.
		inst = null;
	}
}
