// Stand-in for the maker's UI/util library (com.galmetra.android.mc): toast with an app layout.
package com.galmetra.android.mc.comp.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class TbcToast {

	private final Context context;

	public TbcToast(Context context) {
		this.context = context;
	}

	/**
	 * 用 layoutId 布局显示提示：textViewId 的 TextView 显示 msg。非主线程调用时转到主线程显示。
	 */
	public void setView(final int layoutId, final int textViewId, final String msg, final int duration,
			final int gravity) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					setView(layoutId, textViewId, msg, duration, gravity);
				}
			});
			return;
		}
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(textViewId)).setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(gravity, 0, toast.getYOffset());
		toast.show();
	}
}
