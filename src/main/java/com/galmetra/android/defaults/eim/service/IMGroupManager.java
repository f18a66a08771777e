/*
 * Process-wide singleton that keeps groups in a list, one per groupId. The list is only touched
 * inside synchronized blocks. reset empties it and drops the instance, so the next instance() call
 * starts fresh.
 */
package com.galmetra.android.defaults.eim.service;

import com.galmetra.android.defaults.eim.model.domain.EimGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 本次登录中已知的群组
 */
public class IMGroupManager extends IMManager {

	private static IMGroupManager inst = null;

	private final List<EimGroup> groups = new ArrayList<EimGroup>();

	public static IMGroupManager instance() {
		synchronized (IMGroupManager.class) {
			if (inst == null) {
				inst = new IMGroupManager();
			}
			return inst;
		}
	}

	/**
	 * 加入群组，同一群ID的旧记录被替换
	 */
	public synchronized void addGroup(EimGroup group) {
		// Lookup and removal run under the same lock as the add, so two adds for one ID leave a
		// single entry.
		EimGroup old = getGroup(group.getGroupId());
		if (old != null) {
			groups.remove(old);
		}
		groups.add(group);
	}

	public synchronized EimGroup getGroup(String groupId) {
		for (EimGroup group : groups) {
			// Groups with null IDs never match, and getGroup(null) returns null.
			if (group.getGroupId() != null && group.getGroupId().equals(groupId)) {
				return group;
			}
		}
		return null;
	}

	@Override
	public void reset() {
		synchronized (this) {
			groups.clear();
		}
		inst = null;
	}
}
