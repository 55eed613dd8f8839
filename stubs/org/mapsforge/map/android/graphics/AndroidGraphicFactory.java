/*
 * Stand-in for mapsforge-map-android 0.5's AndroidGraphicFactory (the Android part of mapsforge
 * 0.5 is not served): mapsforge's GraphicFactory over android.graphics, so that the map jar's
 * renderer (TileRendererLayer, DatabaseRenderer, MapWorker), overlays, frame buffer and scale bar
 * draw with Android bitmaps, canvases, paints, paths and matrices. Only renderSvg is not done
 * (no SVG library; the internal OSMARENDER theme uses PNG symbols only).
 */
package org.mapsforge.map.android.graphics;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.Display;
import org.mapsforge.core.graphics.FillRule;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Matrix;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.graphics.Position;
import org.mapsforge.core.graphics.ResourceBitmap;
import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.core.mapelements.PointTextContainer;
import org.mapsforge.core.mapelements.SymbolContainer;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.model.DisplayModel;

public final class AndroidGraphicFactory implements GraphicFactory {

	/** Set by createInstance, which the application calls once at start. */
	public static AndroidGraphicFactory INSTANCE;

	public static void createInstance(Application app) {
		INSTANCE = new AndroidGraphicFactory(app);
	}

	private AndroidGraphicFactory(Application app) {
		DisplayModel.setDeviceScaleFactor(app.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Wraps a drawable's picture as a mapsforge bitmap, drawing it at its own size unless it
	 * already is a bitmap.
	 */
	public static Bitmap convertToBitmap(Drawable drawable) {
		android.graphics.Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			android.graphics.Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			drawable.setBounds(bounds);
		}
		return new AndroidBitmap(bitmap);
	}

	/**
	 * A mapsforge canvas drawing onto the given Android canvas (a view's, in onDraw).
	 */
	public static Canvas createGraphicContext(android.graphics.Canvas canvas) {
		return new AndroidCanvas(canvas);
	}

	static android.graphics.Bitmap getBitmap(Bitmap bitmap) {
		return ((AndroidBitmap) bitmap).bitmap;
	}

	static android.graphics.Canvas getCanvas(Canvas canvas) {
		return ((AndroidCanvas) canvas).canvas;
	}

	static android.graphics.Paint getPaint(Paint paint) {
		return ((AndroidPaint) paint).paint;
	}

	static android.graphics.Path getPath(Path path) {
		return ((AndroidPath) path).path;
	}

	static android.graphics.Matrix getMatrix(Matrix matrix) {
		return ((AndroidMatrix) matrix).matrix;
	}

	static int getColor(Color color) {
		switch (color) {
			case BLACK:
				return android.graphics.Color.BLACK;
			case BLUE:
				return android.graphics.Color.BLUE;
			case GREEN:
				return android.graphics.Color.GREEN;
			case RED:
				return android.graphics.Color.RED;
			case TRANSPARENT:
				return android.graphics.Color.TRANSPARENT;
			case WHITE:
				return android.graphics.Color.WHITE;
			default:
				throw new IllegalArgumentException("unknown color: " + color);
		}
	}

	static android.graphics.Bitmap.Config getConfig(boolean isTransparent) {
		return isTransparent ? android.graphics.Bitmap.Config.ARGB_8888 : android.graphics.Bitmap.Config.RGB_565;
	}

	@Override
	public Bitmap createBitmap(int width, int height) {
		return new AndroidBitmap(android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888));
	}

	@Override
	public Bitmap createBitmap(int width, int height, boolean isTransparent) {
		return new AndroidBitmap(android.graphics.Bitmap.createBitmap(width, height, getConfig(isTransparent)));
	}

	@Override
	public Canvas createCanvas() {
		return new AndroidCanvas(new android.graphics.Canvas());
	}

	@Override
	public int createColor(Color color) {
		return getColor(color);
	}

	@Override
	public int createColor(int alpha, int red, int green, int blue) {
		return android.graphics.Color.argb(alpha, red, green, blue);
	}

	@Override
	public Matrix createMatrix() {
		return new AndroidMatrix();
	}

	@Override
	public Paint createPaint() {
		return new AndroidPaint();
	}

	@Override
	public Path createPath() {
		return new AndroidPath();
	}

	@Override
	public PointTextContainer createPointTextContainer(Point xy, Display display, int priority, String text,
			Paint paintFront, Paint paintBack, SymbolContainer symbolContainer, Position position, int maxTextWidth) {
		return new AndroidPointTextContainer(xy, display, priority, text, paintFront, paintBack, symbolContainer,
				position, maxTextWidth);
	}

	@Override
	public ResourceBitmap createResourceBitmap(InputStream inputStream, int hash) throws IOException {
		return new AndroidResourceBitmap(inputStream, hash);
	}

	@Override
	public TileBitmap createTileBitmap(InputStream inputStream, int tileSize, boolean isTransparent) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = getConfig(isTransparent);
		android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		if (bitmap == null) {
			throw new IOException("cannot decode tile bitmap");
		}
		return new AndroidBitmap(bitmap);
	}

	@Override
	public TileBitmap createTileBitmap(int tileSize, boolean isTransparent) {
		return new AndroidBitmap(android.graphics.Bitmap.createBitmap(tileSize, tileSize, getConfig(isTransparent)));
	}

	/**
	 * No platform sources: the internal render theme names only "jar:" symbols, which XmlUtils
	 * opens itself when this returns null.
	 */
	@Override
	public InputStream platformSpecificSources(String relativePathPrefix, String src) {
		return null;
	}

	/**
	 * Not done: there is no SVG renderer here, and the render theme the app uses has no SVG symbols.
	 */
	@Override
	public ResourceBitmap renderSvg(InputStream inputStream, float scaleFactor, int width, int height, int percent,
			int hash) {
		throw new UnsupportedOperationException("SVG symbols are not rendered");
	}

	/**
	 * mapsforge's Path over android.graphics.Path.
	 */
	static final class AndroidPath implements Path {
		final android.graphics.Path path = new android.graphics.Path();

		@Override
		public void clear() {
			path.rewind();
		}

		@Override
		public void lineTo(float x, float y) {
			path.lineTo(x, y);
		}

		@Override
		public void moveTo(float x, float y) {
			path.moveTo(x, y);
		}

		@Override
		public void setFillRule(FillRule fillRule) {
			path.setFillType(fillRule == FillRule.EVEN_ODD ? android.graphics.Path.FillType.EVEN_ODD
					: android.graphics.Path.FillType.WINDING);
		}
	}

	/**
	 * mapsforge's Matrix over android.graphics.Matrix; mapsforge gives angles in radians.
	 */
	static final class AndroidMatrix implements Matrix {
		final android.graphics.Matrix matrix = new android.graphics.Matrix();

		@Override
		public void reset() {
			matrix.reset();
		}

		@Override
		public void rotate(float theta) {
			matrix.preRotate((float) Math.toDegrees(theta));
		}

		@Override
		public void rotate(float theta, float pivotX, float pivotY) {
			matrix.preRotate((float) Math.toDegrees(theta), pivotX, pivotY);
		}

		@Override
		public void scale(float scaleX, float scaleY) {
			matrix.preScale(scaleX, scaleY);
		}

		@Override
		public void scale(float scaleX, float scaleY, float pivotX, float pivotY) {
			matrix.preScale(scaleX, scaleY, pivotX, pivotY);
		}

		@Override
		public void translate(float translateX, float translateY) {
			matrix.preTranslate(translateX, translateY);
		}
	}
}
