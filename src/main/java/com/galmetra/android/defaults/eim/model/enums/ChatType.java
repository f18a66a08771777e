/*
 * Names are stored as strings in entityType, so renaming a constant breaks saved rows.
 */
package com.galmetra.android.defaults.eim.model.enums;

/**
 * 会话对象类型：用户、群组、临时群组、小助手
 */
public enum ChatType {
	user, group, tmp_group, helper
}
