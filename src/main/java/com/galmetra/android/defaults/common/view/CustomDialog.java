/*
 * A titleless dialog whose content is the given layout and which stays open on taps outside it.
 */
package com.galmetra.android.defaults.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 以指定布局为内容、无标题的对话框（如加载提示）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layoutId) {
		super(context);
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		setCanceledOnTouchOutside(false);
	}
}
