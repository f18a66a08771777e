/*
 * Reads and writes the communication module's local tables through MDL. Every query is scoped to
 * the current user or company, read from ApplicationContext at call time. Null IDs become empty
 * strings, so each placeholder gets a value. saveContacts replaces a company's contacts wholesale,
 * while messages, recent chats and key/value rows are stored through saveOrReplace.
 */
package com.galmetra.android.defaults.eim.model.dao;

import com.galmetra.android.defaults.eim.model.domain.EimCommonInfo;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.List;

/**
 * 沟通模块的本地数据：通讯录（按当前用户的企业）、键值信息、消息和最近会话（按当前用户）
 */
public class EimDao {

	/** 每条 SQL 的 IN 参数个数上限 */
	private static final int MAX_IN_ARGS = 500;

	public EimCommonInfo getCommonInfo(String commonKey) {
		String sql = "SELECT * FROM eim_common_info WHERE user_id = ? AND common_key = ?";
		// The lookup is per user, so each account keeps its own values under the same key.
		String[] selectionArgs = { currentUserId(), commonKey };
		return (EimCommonInfo) MDL.getMDL().getEntitie(sql, selectionArgs, EimCommonInfo.class);
	}

	/**
	 * 同一用户同一 key 只保留最后一次保存的值
	 */
	public void saveOrReplaceCommonInfo(EimCommonInfo commonInfo) {
		if (commonInfo.getUserId() == null) {
			// Fills in the owner only when it is missing, so a caller may save a row for another
			// user.
			commonInfo.setUserId(currentUserId());
		}
		MDL.getMDL().saveOrReplace(commonInfo);
	}

	/**
	 * 当前企业的全部联系人，按拼音排序
	 */
	public List<EimContacts> getContacts() {
		// IFNULL turns a null company code into an empty string on the column side, matching how
		// currentCorpCode maps a missing code.
		String sql = "SELECT * FROM eim_contacts WHERE IFNULL(corp_code, '') = ? ORDER BY pinyin ASC";
		String[] selectionArgs = { currentCorpCode() };
		return MDL.getMDL().getEntities(sql, selectionArgs, EimContacts.class);
	}

	/**
	 * 本地有记录的那些用户（没有记录的ID不出现在结果中）；null 或空列表得到空列表
	 */
	public List<EimContacts> getContactsByUserIds(List<String> userIds) {
		List<EimContacts> result = new ArrayList<EimContacts>();
		if (userIds == null) {
			return result;
		}
		// Queries in chunks of 500 placeholders to keep each statement within the database's
		// bound-parameter limit. For example, 1200 IDs run three queries of 500, 500 and 200.
		// Results are joined in chunk order and are not sorted.
		for (int start = 0; start < userIds.size(); start += MAX_IN_ARGS) {
			List<String> ids = userIds.subList(start, Math.min(start + MAX_IN_ARGS, userIds.size()));
			StringBuilder sql = new StringBuilder("SELECT * FROM eim_contacts WHERE user_id IN (");
			String[] selectionArgs = new String[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				sql.append(i == 0 ? "?" : ",?");
				// Null IDs are bound as empty strings, so every placeholder has a value.
				selectionArgs[i] = ids.get(i) == null ? "" : ids.get(i);
			}
			sql.append(")");
			List<EimContacts> part = MDL.getMDL().getEntities(sql.toString(), selectionArgs, EimContacts.class);
			// A null chunk result adds nothing instead of failing the whole call.
			if (part != null) {
				result.addAll(part);
			}
		}
		return result;
	}

	/**
	 * 保存下载的全部联系人：替换当前企业原有的通讯录
	 */
	public void saveContacts(List<EimContacts> contactsList) {
		String sql = "DELETE FROM eim_contacts WHERE IFNULL(corp_code, '') = ?";
		String[] selectionArgs = { currentCorpCode() };
		// The delete runs first, so saving an empty or null list just clears the company's
		// contacts.
		MDL.getMDL().execSql(sql, selectionArgs);
		saveOrUpdateContactsList(contactsList);
	}

	/**
	 * 按用户ID合并：已有的联系人被更新，其余新增
	 */
	public void saveOrUpdateContactsList(List<EimContacts> contactsList) {
		if (contactsList != null && contactsList.size() != 0) {
			// Null or empty input writes nothing.
			MDL.getMDL().saveOrReplace(contactsList);
		}
	}

	/**
	 * 保存消息，同一消息ID的记录被替换；没有消息ID时生成一个
	 */
	public void saveMessage(EimMessage message) {
		if (StringUtils.isBlank(message.getMsgId())) {
			// Without an ID, the generated UUID makes the save a new row instead of a replacement.
			message.setMsgId(EimUtil.getUUID());
		}
		MDL.getMDL().saveOrReplace(message);
	}

	/**
	 * 当前用户与该对象（用户ID或群ID）的最近会话，没有时为 null
	 */
	public EimRecentChatInfo getRecentInfoById(String entityId) {
		String sql = "SELECT * FROM eim_recent_chat_info WHERE owner_id = ? AND entity_id = ?";
		// A null entity ID is bound as an empty string.
		String[] selectionArgs = { currentUserId(), entityId == null ? "" : entityId };
		return (EimRecentChatInfo) MDL.getMDL().getEntitie(sql, selectionArgs, EimRecentChatInfo.class);
	}

	public void saveOrReplaceRecentInfo(EimRecentChatInfo recentInfo) {
		if (recentInfo.getOwnerId() == null) {
			recentInfo.setOwnerId(currentUserId());
		}
		MDL.getMDL().saveOrReplace(recentInfo);
	}

	/**
	 * 当前用户全部会话的未读消息数之和
	 */
	public int getTotalUnReadMsgCount() {
		// IFNULL turns the NULL sum over zero rows into 0; the null check below covers a missing
		// result.
		String sql = "SELECT IFNULL(SUM(unread_count), 0) FROM eim_recent_chat_info WHERE owner_id = ?";
		String[] selectionArgs = { currentUserId() };
		Integer count = MDL.getMDL().getCount(sql, selectionArgs);
		return count == null ? 0 : count;
	}

	private static String currentUserId() {
		String userId = ApplicationContext.getUserId();
		return userId == null ? "" : userId;
	}

	private static String currentCorpCode() {
		UserInfo user = ApplicationContext.getUser();
		// No logged-in user, or a user without a code, both yield an empty string.
		return user == null || user.getCorpCode() == null ? "" : user.getCorpCode();
	}
}
