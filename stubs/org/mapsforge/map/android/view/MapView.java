/*
 * Stand-in for mapsforge-map-android 0.5's MapView (the Android part of mapsforge 0.5 is not
 * served): a ViewGroup, usable from XML, holding the real mapsforge Model, LayerManager and
 * FrameBuffer of the map jar. The LayerManager's thread draws the layers into the frame buffer and
 * onDraw puts that on the screen with the scale bar. A drag moves the map; a tap without a drag
 * goes to the layers, topmost first, until one takes it. Pinch zoom and the built-in zoom buttons
 * are not done (the app has buttons of its own).
 */
package org.mapsforge.map.android.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.input.MapZoomControls;
import org.mapsforge.map.controller.FrameBufferController;
import org.mapsforge.map.controller.LayerManagerController;
import org.mapsforge.map.controller.MapViewController;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.LayerManager;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.model.Model;
import org.mapsforge.map.scalebar.DefaultMapScaleBar;
import org.mapsforge.map.scalebar.MapScaleBar;
import org.mapsforge.map.util.MapViewProjection;
import org.mapsforge.map.view.FpsCounter;
import org.mapsforge.map.view.FrameBuffer;

public class MapView extends ViewGroup implements org.mapsforge.map.view.MapView {

	public final Model model = new Model();
	public final FpsCounter fpsCounter;
	public final FrameBuffer frameBuffer;
	public final FrameBufferController frameBufferController;
	public final LayerManager layerManager;
	public final MapZoomControls mapZoomControls = new MapZoomControls();
	public MapScaleBar mapScaleBar;
	public final int touchSlop;

	/** Where the current touch went down and last was, and whether it has become a drag. */
	public float downX;
	public float downY;
	public float lastX;
	public float lastY;
	public boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setWillNotDraw(false);
		GraphicFactory graphicFactory = AndroidGraphicFactory.INSTANCE;
		fpsCounter = new FpsCounter(graphicFactory, model.displayModel);
		frameBuffer = new FrameBuffer(model.frameBufferModel, model.displayModel, graphicFactory);
		frameBufferController = FrameBufferController.create(frameBuffer, model);
		layerManager = new LayerManager(this, model.mapViewPosition, graphicFactory);
		layerManager.start();
		LayerManagerController.create(layerManager, model);
		MapViewController.create(this, model);
		mapScaleBar = new DefaultMapScaleBar(model.mapViewPosition, model.mapViewDimension, graphicFactory,
				model.displayModel);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Model getModel() {
		return model;
	}

	@Override
	public LayerManager getLayerManager() {
		return layerManager;
	}

	@Override
	public FrameBuffer getFrameBuffer() {
		return frameBuffer;
	}

	@Override
	public FpsCounter getFpsCounter() {
		return fpsCounter;
	}

	@Override
	public MapScaleBar getMapScaleBar() {
		return mapScaleBar;
	}

	@Override
	public void setMapScaleBar(MapScaleBar mapScaleBar) {
		if (this.mapScaleBar != null) {
			this.mapScaleBar.destroy();
		}
		this.mapScaleBar = mapScaleBar;
	}

	public MapZoomControls getMapZoomControls() {
		return mapZoomControls;
	}

	public void setBuiltInZoomControls(boolean showZoomControls) {
		mapZoomControls.showMapZoomControls = showZoomControls;
	}

	@Override
	public Dimension getDimension() {
		return new Dimension(getWidth(), getHeight());
	}

	/**
	 * Stops the drawing thread and frees the frame buffer, scale bar and position model. The
	 * layers are left to whoever added them.
	 */
	@Override
	public void destroy() {
		layerManager.interrupt();
		frameBufferController.destroy();
		frameBuffer.destroy();
		if (mapScaleBar != null) {
			mapScaleBar.destroy();
		}
		model.mapViewPosition.destroy();
	}

	/**
	 * Called from the drawing thread too, so off the main thread the redraw is posted.
	 */
	@Override
	public void repaint() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas androidCanvas) {
		org.mapsforge.core.graphics.Canvas graphicContext = AndroidGraphicFactory.createGraphicContext(androidCanvas);
		frameBuffer.draw(graphicContext);
		if (mapScaleBar != null) {
			mapScaleBar.draw(graphicContext);
		}
		fpsCounter.draw(graphicContext);
		graphicContext.destroy();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		model.mapViewDimension.setDimension(new Dimension(width, height));
	}

	/**
	 * The map has no child views to place.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
					return true;
				}
				dragging = true;
				model.mapViewPosition.moveCenter(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					performClick();
					onTap(event.getX(), event.getY());
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * Hands a tap at the given view pixel to the layers, topmost first, until one returns true.
	 */
	public void onTap(float x, float y) {
		MapViewProjection projection = new MapViewProjection(this);
		LatLong tapLatLong = projection.fromPixels(x, y);
		if (tapLatLong == null) {
			return;
		}
		Point tapXY = new Point(x, y);
		Layers layers = layerManager.getLayers();
		for (int i = layers.size() - 1; i >= 0; --i) {
			Layer layer = layers.get(i);
			if (layer.onTap(tapLatLong, projection.toPixels(layer.getPosition()), tapXY)) {
				break;
			}
		}
	}
}
