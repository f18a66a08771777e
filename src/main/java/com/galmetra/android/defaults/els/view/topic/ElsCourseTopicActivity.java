/*
 * Shows the learning-topic web page with JavaScript on and an ElsCourseTopicJsInterface attached
 * as "elsTopic", through which the page can open course details or the login page. The address
 * comes from the "url" extra, or when that is blank is built from SdkContext.openServerName and
 * TOPIC_PATH. Back steps through the WebView's history first and closes the page only when there
 * is nothing to go back to.
 */
package com.galmetra.android.defaults.els.view.topic;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.util.topic.ElsCourseTopicJsInterface;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.paas.sdk.util.SdkContext;

/**
 * 学习专题：网页中通过 ElsCourseTopicJsInterface（页面中的对象名 "elsTopic"）打开课程详情或登录页。
 * 地址取 extra "url"，没有时为开放平台服务器上的专题页
 */
public class ElsCourseTopicActivity extends BaseActivity {

	/** 开放平台服务器上的专题页路径 */
	public static final String TOPIC_PATH = "/els/html/topic/topicList.html";

	private WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void init() {
		setContentView(R.layout.els_lecture);
		HomeClassTitleUtil.useIdShowTitle(this, R.id.els_course_sco_name);
		findViewById(R.id.els_sco_exit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.els_sco_lecture);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The interface is registered before loadUrl so the page's scripts can find "elsTopic" on
		// the first load.
		webView.addJavascriptInterface(new ElsCourseTopicJsInterface(this), "elsTopic");
		String url = getIntent().getStringExtra("url");
		if (StringUtils.isBlank(url))
			url = "http://" + SdkContext.openServerName + TOPIC_PATH;
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// webView is null only if init has not run; then back falls to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
