/*
 * DRAWS THE IMAGEVIEW'S DRAWABLE AS A CIRCLE. onDraw GETS A BITMAP FROM toBitmap, SCALES IT SO ITS
 * SHORTER SIDE MATCHES THE CIRCLE'S DIAMETER, CENTRES IT ON THE PADDED AREA AND PAINTS A CIRCLE
 * FILLED BY A BITMAP SHADER. THE PAINT AND MATRIX ARE REUSED ON EACH DRAW, AND super.onDraw IS
 * NEVER CALLED, SO THE IMAGE IS ONLY SHOWN AS THE CIRCLE.
 */
package com.david.extreme_trip.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image as a circle filling the smaller side of the view, cropped
 * from the image's centre.
 */
public class RoundedImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || w <= 0 || h <= 0) return;

		float size = Math.min(w, h);
		// E.G. A 200X100 BITMAP IN A 50-PIXEL CIRCLE SCALES BY 50/100 = 0.5 TO 100X50, SO ITS
		// HEIGHT FILLS THE CIRCLE AND THE SIDES ARE CROPPED.
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		//CENTRE-CROP THE BITMAP ONTO THE CIRCLE
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}

	private static Bitmap toBitmap(Drawable d) {
		if (d == null) return null;
		if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
		// A DRAWABLE WITH NO INTRINSIC SIZE, SUCH AS A PLAIN COLOUR, IS RENDERED INTO A 1X1
		// BITMAP, WHICH THE SCALE IN onDraw THEN STRETCHES OVER THE WHOLE CIRCLE.
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 1;
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 1;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}
}
