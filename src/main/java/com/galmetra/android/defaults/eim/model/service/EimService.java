/*
 * Declares lookups of contacts with pinyin by corp code and user id, a base-info load of all
 * users, and fetches of a UserInfo by id, with or without statistics.
 */
package com.galmetra.android.defaults.eim.model.service;

import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;

import java.util.List;

public interface EimService {

	EimContacts loadUserWithPinyinById(String corpCode, String userId);

	List<EimContacts> loadAllContactsWithPinyin(String corpCode);

	List<EimContacts> loadAllUsersWithBaseInfo();

	List<EimContacts> loadContactsWithPinyinByUserIds(String corpCode, List<String> userIds);

	UserInfo getUserWithStatistics(String userId);

    UserInfo getById(String id, String corpCode);
}
