/*
 * Local storage access for course comments; its one method empties the reply draft table with raw
 * SQL through MDL.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.mdl.core.MDL;

/**
 * 课程评论的本地数据操作
 */
public class ElsCommentDao {

	/** 删除所有未发出的评论回复草稿 */
	public void deleteAllCommentReplyDraft() {
		MDL.getMDL().execSql("DELETE FROM els_comment_reply_draft", null);
	}
}
