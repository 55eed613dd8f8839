package pl.tordanex.mykrk2013.polygon;

/**
 * Represents vector. Line build from two points
 */
public class Line {

	public final Point start;

	public final Point end;

	public float slope;

	public float intercept;

	public boolean isVertical = false;

	/**
	 * Creates the line from two points.
	 *
	 * @param p  First point.
	 * @param p2 Second point.
	 */
	public Line(Point p, Point p2) {
		// Both stay NaN for a vertical line, so getA() and getB() return NaN whenever isVertical
		// is true.
		slope = Float.NaN;
		intercept = Float.NaN;
		start = p;
		end = p2;
		// Two identical points also take this branch and count as vertical.
		if ((end.x - start.x) != 0) {
			//not vertical
			slope = (end.y - start.y) / (end.x - start.x);
			intercept = start.y - (slope * start.x);
		} else {
			isVertical = true;
		}
	}

	/**
	 * Gets a for f(x)=ax+b
	 *
	 * @return Value of a for f(x)=ax+b
	 */
	public float getA() {
		return slope;
	}

	/**
	 * Gets b for f(x)=ax+b
	 *
	 * @return Value of b for f(x)=ax+b
	 */
	public float getB() {
		return intercept;
	}

	/**
	 * Gets end point of line.
	 *
	 * @return End point.
	 */
	public Point getEnd() {
		return end;
	}

	/**
	 * Gets start point of line.
	 *
	 * @return Start point.
	 */
	public Point getStart() {
		return start;
	}

	/**
	 * Returns true if point lies in the bounding box of this line.
	 *
	 * @param p Point to check.
	 * @return True if point lies in the bounding box of this line, false in other case.
	 */
	public boolean isInside(Point p) {
		float minX = start.x < end.x ? start.x : end.x;
		float maxX = start.x > end.x ? start.x : end.x;
		float minY = start.y < end.y ? start.y : end.y;
		float maxY = start.y > end.y ? start.y : end.y;
		// Bounds are inclusive. For a vertical or horizontal line the box has zero width or
		// height, so only points exactly on that coordinate pass.
		return ((p.x >= minX) && (p.x <= maxX)) && ((p.y >= minY) && (p.y <= maxY));
	}


	/**
	 * Returns true if this line is vertical.
	 *
	 * @return True if this line is vertical, false in other case.
	 */
	public boolean isVertical() {
		return isVertical;
	}

	@Override
	public String toString() {
		return String.format("%s-%s", getStart().toString(), getEnd().toString());
	}
}
