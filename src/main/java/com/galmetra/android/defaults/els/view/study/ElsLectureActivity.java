/*
 * Shows the lecture page of the static `sco` in a WebView, under a header that carries the
 * lecture's name and an exit button. `init` sets the layout, fills the header, then loads the
 * page. Study timing starts when a page finishes loading. Leaving through the exit button or the
 * back key saves a study record only if a page has finished loading, and then closes the activity.
 * `sco` must be set before the activity starts, because `initHeader` and `loadLecture` both read
 * it.
 */
package com.galmetra.android.defaults.els.view.study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.study.ElsSaveStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class ElsLectureActivity extends BaseActivity {

	/**
	 * Static, so it is shared by every instance. It must be non-null by the time `init` runs, or
	 * the header and loader fail on dereference.
	 */
	public static ElsSco sco;
	/**
	 * 开始学习时间
	 */
	public long startStudyTime;

	/**
	 * Both values are passed to the analytics agent in `onResume` and `onPause`.
	 */
	private Context mContext = this;
	private String mPageName = getClass().getName();
	
	@Override
	public void init() {
		// The layout must be set first, because the later `findViewById` calls resolve views
		// inside it.
		setContentView(R.layout.els_lecture);
		initHeader();
		loadLecture();
	}

	protected void initHeader() {

		TextView titlteText = (TextView) findViewById(R.id.els_course_sco_name);
		titlteText.setText(sco.getScoName());
		
		TbcButton exitBtn = (TbcButton) findViewById(R.id.els_sco_exit_btn);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A value of zero means no page has finished loading yet, so no record is written.
				if (startStudyTime > 0) {
					saveStudyRecord();
				}
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down action of the back key saves and finishes; the key-up event falls through
		// to the superclass alone.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (startStudyTime > 0) {
				saveStudyRecord();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void loadLecture() {

		WebView lecture = (WebView) findViewById(R.id.els_sco_lecture);
		// The view's tag holds the last URL loaded into it. A null tag means the view has not been
		// set up yet.
		String url = (String) lecture.getTag();

		// The settings in this block are applied only on the first call, while the tag is still
		// null.
		if (url == null) {
			WebSettings webSettings = lecture.getSettings();
			webSettings.setMinimumFontSize(18);
			webSettings.setAppCacheEnabled(false);
			webSettings.setJavaScriptEnabled(true);
			lecture.setBackgroundColor(Color.TRANSPARENT);
		}

		// With an empty lecture URL nothing is loaded, and the view stays as it was.
		if (StringUtils.isNotEmpty(sco.getLectureUrl())) {
			// Skips the reload when the view already holds this URL. For example, a second call
			// with the same URL leaves the page and the timer untouched.
			if (!sco.getLectureUrl().equals(url)) {
				lecture.setTag(sco.getLectureUrl());
				lecture.loadUrl(sco.getLectureUrl());
			}
		}
		
		// Unlike the first-time block above, these settings are applied on every call.
		WebSettings webSettings = lecture.getSettings();
		webSettings.setUseWideViewPort(true);//设置此属性，任意比例缩放
		webSettings.setBuiltInZoomControls(true); 
		webSettings.setSupportZoom(true);
		
		lecture.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Every finished page resets the start time to the current time in milliseconds. A
				// later page load therefore restarts the timer.
				startStudyTime = new Date().getTime();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	/**
	 * 保存学习过程
	 */
	protected void saveStudyRecord() {
		// Both exit paths call this, and only when `startStudyTime` is positive.
		new ElsSaveStudyRecord().saveLectureStudyRecord(this);
	}

	private String studyLogId;
	
	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics page and session here; `onPause` closes them in matching order.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
