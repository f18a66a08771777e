/*
 * The constructor builds the dialog's whole view tree in code and installs it: a white vertical
 * panel with a centred title, a content area, and a row of two equal-width buttons. The public
 * constructor passes layout 0, which gives a scrollable message, while the protected one takes a
 * layout to inflate instead. After construction, the setters only change text, visibility and the
 * OK listener on views the constructor kept in fields.
 */
package com.galmetra.android.defaults.util.comp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 系统公告/版本更新对话框：标题、可滚动的消息和按钮。
 * setOneBtn(true) 时只显示确定按钮，否则另有取消按钮（点击后关闭对话框）。
 * 确定按钮只调用设置的监听，不会自动关闭对话框。
 */
public class SystemAnnouncementDialog extends Dialog {

	private TextView titleView;

	private TextView messageView;

	private Button positiveBtn;

	private Button negativeBtn;

	private View contentView;

	public SystemAnnouncementDialog(Context context) {
		this(context, 0);
	}

	/**
	 * layoutId 为 0 时内容区是可滚动的消息，否则是该布局（BaseDialog）
	 */
	protected SystemAnnouncementDialog(Context context, int layoutId) {
		super(context);
		// This must run before the setContentView call at the end, because Android rejects window
		// features requested after content is added. The window title is dropped since titleView
		// takes its place.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 12 dp to pixels, rounded to nearest; at density 2.0 this gives 24.5, which the
		// cast makes 24.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 0, 0, padding);
		root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		if (layoutId == 0) {
			ScrollView scrollView = new ScrollView(context);
			messageView = new TextView(context);
			messageView.setTextSize(15);
			messageView.setTextColor(Color.DKGRAY);
			scrollView.addView(messageView);
			// Height 0 with weight 1 gives the scroll view whatever space the title and buttons
			// leave. A long message then scrolls while the buttons stay on screen.
			LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			root.addView(scrollView, scrollParams);
		} else {
			// Inflating against root without attaching gives the layout LinearLayout params from
			// its XML, and addView then attaches it once. In this branch messageView stays null,
			// so setMessage only applies to dialogs built with layout 0.
			contentView = LayoutInflater.from(context).inflate(layoutId, root, false);
			root.addView(contentView);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		negativeBtn = new Button(context);
		negativeBtn.setText(R.string.util_cancel);
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		positiveBtn = new Button(context);
		positiveBtn.setText(R.string.ok);
		// Equal weights split the row in half. When setOneBtn sets the cancel button to GONE, the
		// OK button takes the full width.
		buttons.addView(negativeBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(positiveBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes to titleView, because the window's own title was turned off in the constructor.
		titleView.setText(title);
	}

	/**
	 * 内容区视图（由构造时的布局生成）
	 */
	public View getContentView() {
		return contentView;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	/**
	 * 是否只显示一个（确定）按钮
	 */
	public void setOneBtn(boolean oneBtn) {
		negativeBtn.setVisibility(oneBtn ? View.GONE : View.VISIBLE);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveBtn.setText(text);
		positiveBtn.setOnClickListener(listener);
	}
}
