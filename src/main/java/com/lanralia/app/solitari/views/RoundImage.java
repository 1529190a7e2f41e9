/*
 * Draws a bitmap inside the oval that fills the drawable's bounds, so square bounds give a circle.
 * onBoundsChange stretches the bitmap onto the bounds through the shader's matrix, and draw fills
 * the oval with that shader.
 */
package com.lanralia.app.solitari.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn as a circle (an oval when its bounds are not square), as profile pictures show.
 */
public class RoundImage extends Drawable {

	private final Bitmap bitmap;
	private final BitmapShader shader;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		// CLAMP repeats edge pixels, but the matrix maps the bitmap exactly onto the bounds, so
		// the oval never reaches past it.
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		rect.set(bounds);
		Matrix m = new Matrix();
		// FILL scales each axis on its own, so a 100x50 bitmap in 50x50 bounds is squeezed to half
		// its width rather than cropped.
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
		shader.setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawOval(rect, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the oval are left unpainted.
		return PixelFormat.TRANSLUCENT;
	}
}
