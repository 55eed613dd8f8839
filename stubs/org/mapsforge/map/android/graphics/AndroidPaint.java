/*
 * Stand-in for mapsforge-map-android 0.5's AndroidPaint: mapsforge's Paint over
 * android.graphics.Paint (anti-aliased, round caps and joins, filled, as in the library).
 */
package org.mapsforge.map.android.graphics;

import android.graphics.BitmapShader;
import android.graphics.DashPathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import org.mapsforge.core.graphics.Align;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Cap;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.FontFamily;
import org.mapsforge.core.graphics.FontStyle;
import org.mapsforge.core.graphics.Join;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.Point;

public class AndroidPaint implements Paint {

	public final android.graphics.Paint paint = new android.graphics.Paint();
	public int shaderWidth;
	public int shaderHeight;

	AndroidPaint() {
		paint.setAntiAlias(true);
		paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
		paint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
		paint.setStyle(android.graphics.Paint.Style.FILL);
	}

	@Override
	public int getTextHeight(String text) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.height();
	}

	@Override
	public int getTextWidth(String text) {
		return (int) paint.measureText(text);
	}

	@Override
	public boolean isTransparent() {
		return paint.getShader() == null && paint.getAlpha() == 0;
	}

	@Override
	public void setBitmapShader(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		android.graphics.Bitmap androidBitmap = AndroidGraphicFactory.getBitmap(bitmap);
		shaderWidth = androidBitmap.getWidth();
		shaderHeight = androidBitmap.getHeight();
		paint.setShader(new BitmapShader(androidBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
	}

	/**
	 * Moves the pattern so that it lines up across neighbouring tiles.
	 */
	@Override
	public void setBitmapShaderShift(Point origin) {
		Shader shader = paint.getShader();
		if (shader != null && shaderWidth > 0 && shaderHeight > 0) {
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			matrix.setTranslate(((int) -origin.x) % shaderWidth, ((int) -origin.y) % shaderHeight);
			shader.setLocalMatrix(matrix);
		}
	}

	@Override
	public void setColor(Color color) {
		paint.setColor(AndroidGraphicFactory.getColor(color));
	}

	@Override
	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void setDashPathEffect(float[] strokeDasharray) {
		paint.setPathEffect(new DashPathEffect(strokeDasharray, 0));
	}

	@Override
	public void setStrokeCap(Cap cap) {
		paint.setStrokeCap(android.graphics.Paint.Cap.valueOf(cap.name()));
	}

	@Override
	public void setStrokeJoin(Join join) {
		paint.setStrokeJoin(android.graphics.Paint.Join.valueOf(join.name()));
	}

	@Override
	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	@Override
	public void setStyle(Style style) {
		paint.setStyle(android.graphics.Paint.Style.valueOf(style.name()));
	}

	@Override
	public void setTextAlign(Align align) {
		paint.setTextAlign(android.graphics.Paint.Align.valueOf(align.name()));
	}

	@Override
	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
	}

	@Override
	public void setTypeface(FontFamily fontFamily, FontStyle fontStyle) {
		Typeface family;
		switch (fontFamily) {
			case MONOSPACE:
				family = Typeface.MONOSPACE;
				break;
			case SANS_SERIF:
				family = Typeface.SANS_SERIF;
				break;
			case SERIF:
				family = Typeface.SERIF;
				break;
			default:
				family = Typeface.DEFAULT;
				break;
		}
		int style;
		switch (fontStyle) {
			case BOLD:
				style = Typeface.BOLD;
				break;
			case BOLD_ITALIC:
				style = Typeface.BOLD_ITALIC;
				break;
			case ITALIC:
				style = Typeface.ITALIC;
				break;
			default:
				style = Typeface.NORMAL;
				break;
		}
		paint.setTypeface(Typeface.create(family, style));
	}
}
