// Stand-in for the maker's UI/util library (com.galmetra.android.mc): loading spinner of a screen part.
package com.galmetra.android.mc.comp.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示加载中 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/** 隐藏加载中 */
	public void dismiss() {
		setVisibility(View.GONE);
	}
}
