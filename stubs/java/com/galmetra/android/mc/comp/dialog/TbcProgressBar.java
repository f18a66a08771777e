// Stand-in for the maker's UI/util library (com.galmetra.android.mc): waiting dialog with a message and a cancel button.
package com.galmetra.android.mc.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈 + 提示文字；设置了取消按钮监听后才显示"取消"按钮。返回键取消时回调 OnCancelListener。
 */
public class TbcProgressBar extends Dialog {

	private final TextView messageView;
	private final Button cancelBtn;

	public TbcProgressBar(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(0, padding / 2, 0, padding / 2);
		layout.addView(messageView);
		cancelBtn = new Button(context);
		cancelBtn.setText("取消");
		cancelBtn.setVisibility(View.GONE);
		layout.addView(cancelBtn);
		setContentView(layout);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setCancelBtnListener(View.OnClickListener listener) {
		cancelBtn.setOnClickListener(listener);
		cancelBtn.setVisibility(listener == null ? View.GONE : View.VISIBLE);
	}
}
