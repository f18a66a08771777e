/*
 * Adds nothing of its own to SystemAnnouncementDialog and only forwards the context and layout id.
 */
package com.galmetra.android.defaults.util.comp;

import android.content.Context;

/**
 * 通用对话框：标题、指定布局的内容区、确定和取消按钮。
 * 确定按钮只调用设置的监听（需要时由监听关闭对话框），取消按钮关闭对话框。
 */
public class BaseDialog extends SystemAnnouncementDialog {

	public BaseDialog(Context context, int layoutId) {
		super(context, layoutId);
	}
}
