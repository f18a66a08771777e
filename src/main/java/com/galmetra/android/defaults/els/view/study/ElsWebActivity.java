/*
 * Shows a chapter lecture in a WebView and saves a web study record when the user leaves. The
 * static sco, set before opening, supplies the title and fallback addresses; a non-blank
 * "course_url" extra is used first, then the lecture URL, then the video URL. The first finished
 * page load starts the clock, and exit, reached by the exit button or the back key, saves a record
 * only if the clock started, then closes the page.
 */
package com.galmetra.android.defaults.els.view.study;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.study.ElsSaveStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;

/**
 * 网页形式的课程学习（extra "course_url"，没有时取章节的地址）。页面加载完成后开始计时，离开时保存学习记录
 */
public class ElsWebActivity extends BaseActivity {

	/** 须在打开页面前设置 */
	public static ElsSco sco;
	/** 开始学习时间，页面加载完成前为0 */
	public long startStudyTime;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		setContentView(R.layout.els_lecture);
		if (sco != null)
			((TextView) findViewById(R.id.els_course_sco_name)).setText(sco.getScoName());
		findViewById(R.id.els_sco_exit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		WebView webView = (WebView) findViewById(R.id.els_sco_lecture);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Later page loads keep the first start time, so navigating inside the lecture
				// doesn't reset it.
				if (startStudyTime == 0)
					startStudyTime = System.currentTimeMillis();
			}
		});
		String url = getIntent().getStringExtra("course_url");
		if (StringUtils.isBlank(url) && sco != null)
			url = StringUtils.isNotBlank(sco.getLectureUrl()) ? sco.getLectureUrl() : sco.getVideoUrl();
		// With no usable address nothing loads, the clock never starts and exit saves nothing.
		if (StringUtils.isNotBlank(url))
			webView.loadUrl(url);
	}

	private void exit() {
		if (startStudyTime > 0)
			new ElsSaveStudyRecord().saveWebStudyRecord(this);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves the page through exit rather than stepping back through the WebView's
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
