/*
 * Stand-in for mapsforge-map-android 0.5's AndroidCanvas: mapsforge's Canvas over
 * android.graphics.Canvas. Clips are kept with save/restore (Android no longer takes
 * Region.Op.REPLACE).
 */
package org.mapsforge.map.android.graphics;

import android.graphics.PorterDuff;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.Matrix;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.model.Dimension;

public class AndroidCanvas implements Canvas {

	public android.graphics.Canvas canvas;
	public final android.graphics.Paint bitmapPaint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
	/** Save count to go back to when the clip is reset. */
	public int unclippedSaveCount;

	AndroidCanvas(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		this.unclippedSaveCount = canvas.getSaveCount();
	}

	@Override
	public void destroy() {
		canvas = null;
	}

	@Override
	public Dimension getDimension() {
		return new Dimension(getWidth(), getHeight());
	}

	@Override
	public int getHeight() {
		return canvas.getHeight();
	}

	@Override
	public int getWidth() {
		return canvas.getWidth();
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		canvas.setBitmap(AndroidGraphicFactory.getBitmap(bitmap));
		unclippedSaveCount = canvas.getSaveCount();
	}

	@Override
	public void drawBitmap(Bitmap bitmap, int left, int top) {
		canvas.drawBitmap(AndroidGraphicFactory.getBitmap(bitmap), left, top, bitmapPaint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Matrix matrix) {
		canvas.drawBitmap(AndroidGraphicFactory.getBitmap(bitmap), AndroidGraphicFactory.getMatrix(matrix), bitmapPaint);
	}

	@Override
	public void drawCircle(int x, int y, int radius, Paint paint) {
		canvas.drawCircle(x, y, radius, AndroidGraphicFactory.getPaint(paint));
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, Paint paint) {
		canvas.drawLine(x1, y1, x2, y2, AndroidGraphicFactory.getPaint(paint));
	}

	@Override
	public void drawPath(Path path, Paint paint) {
		canvas.drawPath(AndroidGraphicFactory.getPath(path), AndroidGraphicFactory.getPaint(paint));
	}

	@Override
	public void drawText(String text, int x, int y, Paint paint) {
		canvas.drawText(text, x, y, AndroidGraphicFactory.getPaint(paint));
	}

	/**
	 * Draws the text along the line from (x1, y1) to (x2, y2).
	 */
	@Override
	public void drawTextRotated(String text, int x1, int y1, int x2, int y2, Paint paint) {
		android.graphics.Path path = new android.graphics.Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		canvas.drawTextOnPath(text, path, 0, 3, AndroidGraphicFactory.getPaint(paint));
	}

	@Override
	public void fillColor(Color color) {
		fillColor(AndroidGraphicFactory.getColor(color));
	}

	/**
	 * A fully transparent colour clears the canvas; any other is painted over it.
	 */
	@Override
	public void fillColor(int color) {
		canvas.drawColor(color, android.graphics.Color.alpha(color) == 0 ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_OVER);
	}

	@Override
	public void resetClip() {
		// The library's resetClip replaces the clip with the whole canvas and leaves the save
		// stack alone. This one instead pops every save made since the canvas or bitmap was set,
		// including any save a caller made itself, and with those saves the matrix changes made
		// inside them.
		canvas.restoreToCount(unclippedSaveCount);
	}

	@Override
	public void setClip(int left, int top, int width, int height) {
		resetClip();
		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
	}

	@Override
	public void setClipDifference(int left, int top, int width, int height) {
		canvas.save();
		canvas.clipOutRect(left, top, left + width, top + height);
	}
}
