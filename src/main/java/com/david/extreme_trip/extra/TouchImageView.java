/*
 * LETS THE USER PINCH-ZOOM AND DRAG AN IMAGE. THE STATE IS THE IMAGE MATRIX PLUS zoom, THE FACTOR
 * OVER THE FITTED SCALE: fitImage RESETS BOTH WHENEVER THE DRAWABLE OR THE VIEW SIZE CHANGES, THE
 * SCALE DETECTOR AND ONE-FINGER MOVES POST CHANGES ONTO THE MATRIX, AND keepInside RUNS AFTER EACH
 * OF THEM TO PULL THE IMAGE BACK TO THE VIEW'S EDGES.
 */
package com.david.extreme_trip.extra;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view, zooms it with two fingers (up to MAX_ZOOM) and
 * drags it with one while zoomed. The image never leaves the view's edges.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private float zoom = 1f;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// zoom STAYS BETWEEN 1 AND MAX_ZOOM, AND ONLY THE PART OF THE STEP INSIDE THAT
				// RANGE IS APPLIED. E.G. AT zoom 3.5 A GESTURE FACTOR OF 2 IS CLAMPED TO 4, SO THE
				// MATRIX SCALES BY 4/3.5.
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				float factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	//WHOLE IMAGE CENTRED IN THE VIEW, ZOOM RESET
	private void fitImage() {
		Drawable d = getDrawable();
		// matrix IS CHECKED BECAUSE THE IMAGEVIEW CONSTRUCTOR CAN SET AN IMAGE BEFORE THIS CLASS'S
		// FIELDS ARE INITIALISED; A VIEW NOT YET LAID OUT IS FITTED LATER BY onSizeChanged.
		if (d == null || matrix == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2f);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	//CENTRES A SIDE SMALLER THAN THE VIEW, OTHERWISE KEEPS THE VIEW COVERED
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		// E.G. AN IMAGE SPANNING 50 TO 250 IN A 400-PIXEL VIEW FITS, SO IT MOVES BY (400 - 200) /
		// 2 - 50 = 50 TO BE CENTRED. A WIDER IMAGE ONLY MOVES TO CLOSE A GAP AT ITS START OR END.
		if (end - start <= size) return (size - (end - start)) / 2f - start;
		if (start > 0) return -start;
		if (end < size) return size - end;
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				// ONE FINGER PANS ONLY WHEN ZOOMED AND NO PINCH IS RUNNING; last IS UPDATED EVEN
				// WHEN IT DOES NOT, SO THE NEXT DRAG STEP STARTS FROM THE CURRENT POINT INSTEAD OF
				// JUMPING.
				if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
					keepInside();
				}
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_UP:
				//THE FINGER LEFT DOWN CARRIES ON THE DRAG
				int stay = event.getActionIndex() == 0 ? 1 : 0;
				last.set(event.getX(stay), event.getY(stay));
				break;
		}
		//WHILE ZOOMED THE PAGER MUST NOT TAKE THE DRAG
		if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
		return true;
	}
}
