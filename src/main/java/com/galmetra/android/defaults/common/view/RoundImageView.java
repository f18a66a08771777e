/*
 * Draws the image clipped to the largest circle that fits inside the padded content area, reusing
 * one Path across draws.
 */
package com.galmetra.android.defaults.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片裁剪为控件内切的圆形显示（用于头像）
 */
public class RoundImageView extends ImageView {

	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// When padding leaves no content area, draws normally instead of clipping to an empty
		// circle.
		if (width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		// For example, a 100x80 content box with no padding gives radius 40, centred at (50, 40).
		float radius = Math.min(width, height) / 2f;
		clipPath.reset();
		clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, Path.Direction.CW);
		// Saving and restoring around the clip keeps the circle from clipping later drawing on the
		// same canvas.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
