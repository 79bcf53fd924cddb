/*
 * Round image view for avatars. The constructor sets the scale type to centre-crop unless the
 * layout gives one, and onDraw clips the canvas to a circle before the usual ImageView drawing
 * runs, so any drawable comes out round.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws its image clipped to the largest circle that fits inside the padding. Without
 * an android:scaleType in the layout it crops to fill (centerCrop).
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw, so drawing allocates no new Path.
	 */
	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the raw attribute from the layout tag, so a scaleType set through a style is not
		// seen here and is replaced by CENTER_CROP.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft(), top = getPaddingTop();
		float w = getWidth() - left - getPaddingRight();
		float h = getHeight() - top - getPaddingBottom();
		mClipPath.reset();
		// For example, a 100x80 content area gives radius 40 centred in it, so a wide view shows a
		// circle with empty space at the sides.
		mClipPath.addCircle(left + w / 2f, top + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting anything drawn after this view's
		// content.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
