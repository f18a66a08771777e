/*
 * Shows a web page in an embedded WebView. The page address comes from the starting intent's "url"
 * extra, and JavaScript is turned on. The back key steps through the page history before it leaves
 * the screen.
 */
package com.galmetra.android.defaults.tam.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;

/**
 * 活动管理网页：加载 "url" 中的地址
 */
public class TamWebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void init() {
		super.init();
		// The layout must be set first, because initFinishBtn and findViewById look up views
		// inside it.
		setContentView(R.layout.tam_web_view);
		initFinishBtn(R.id.tam_web_view_return_btn);
		webView = (WebView) findViewById(R.id.tam_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back first walks back through the WebView history. The activity closes in the normal way
		// only when there is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
