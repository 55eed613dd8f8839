/*
 * Stand-in for mapsforge-map-android 0.5's AndroidPointTextContainer: a label placed at a point
 * (captions of the render theme). Its box follows its position around the point, and it draws
 * its text on one line, the outline paint first.
 */
package org.mapsforge.map.android.graphics;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Display;
import org.mapsforge.core.graphics.Matrix;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Position;
import org.mapsforge.core.mapelements.PointTextContainer;
import org.mapsforge.core.mapelements.SymbolContainer;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rectangle;

public class AndroidPointTextContainer extends PointTextContainer {

	AndroidPointTextContainer(Point xy, Display display, int priority, String text, Paint paintFront,
			Paint paintBack, SymbolContainer symbolContainer, Position position, int maxTextWidth) {
		super(xy, display, priority, text, paintFront, paintBack, symbolContainer, position, maxTextWidth);
		double w = textWidth;
		double h = textHeight;
		switch (position) {
			case BELOW:
				boundary = new Rectangle(-w / 2, 0, w / 2, h);
				break;
			case BELOW_LEFT:
				boundary = new Rectangle(-w, 0, 0, h);
				break;
			case BELOW_RIGHT:
				boundary = new Rectangle(0, 0, w, h);
				break;
			case ABOVE:
				boundary = new Rectangle(-w / 2, -h, w / 2, 0);
				break;
			case ABOVE_LEFT:
				boundary = new Rectangle(-w, -h, 0, 0);
				break;
			case ABOVE_RIGHT:
				boundary = new Rectangle(0, -h, w, 0);
				break;
			case LEFT:
				boundary = new Rectangle(-w, -h / 2, 0, h / 2);
				break;
			case RIGHT:
				boundary = new Rectangle(0, -h / 2, w, h / 2);
				break;
			default:
				boundary = new Rectangle(-w / 2, -h / 2, w / 2, h / 2);
				break;
		}
	}

	/**
	 * The text's base line is moved down so that the text sits inside its box; the paint's own
	 * alignment places it across.
	 */
	@Override
	public void draw(Canvas canvas, Point origin, Matrix matrix) {
		if (!isVisible) {
			return;
		}
		float textOffset = 0;
		switch (position) {
			case CENTER:
			case LEFT:
			case RIGHT:
				textOffset = textHeight / 2f;
				break;
			case BELOW:
			case BELOW_LEFT:
			case BELOW_RIGHT:
				textOffset = textHeight;
				break;
			default:
				break;
		}
		float x = (float) (xy.x - origin.x);
		float y = (float) (xy.y - origin.y) + textOffset;
		android.graphics.Canvas androidCanvas = AndroidGraphicFactory.getCanvas(canvas);
		if (paintBack != null) {
			androidCanvas.drawText(text, x, y, AndroidGraphicFactory.getPaint(paintBack));
		}
		androidCanvas.drawText(text, x, y, AndroidGraphicFactory.getPaint(paintFront));
	}
}
