/*
 * Shows a module page that has only a title bar and a back button, all in one shared layout.
 */
package com.galmetra.android.defaults.mc.activity;

import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;

/**
 * 只需打开的模块页面：标题栏显示模块名，带返回按钮，共用一个布局。
 */
public class PlainActivity extends BaseActivity {

	@Override
	public void init() {
		setContentView(R.layout.plain_screen);
		String title = getPlainTitle();
		// A subclass that returns a fixed title from getPlainTitle gets that title; otherwise
		// HomeClassTitleUtil looks it up.
		if (title == null) {
			HomeClassTitleUtil.useIdShowTitle(this, R.id.plain_title);
		} else {
			((TextView) findViewById(R.id.plain_title)).setText(title);
		}
		initFinishBtn(R.id.plain_back);
	}

	/**
	 * 页面标题；返回 null 时按模块编码取标题（HomeClassTitleUtil）
	 */
	protected String getPlainTitle() {
		return null;
	}
}
