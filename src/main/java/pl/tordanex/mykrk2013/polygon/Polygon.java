/*
 * Builds a polygon from vertices given in order and tests whether a point lies inside it.
 * Builder.addVertex widens a bounding box and adds a side from each new vertex to the previous
 * one. close or build then adds the side from the last vertex back to the first, and build passes
 * the sides and box to Polygon. contains rejects points outside the box, then counts how many
 * sides a segment from just left of the box to the point crosses; an odd count means inside.
 */
package pl.tordanex.mykrk2013.polygon;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

  /**
   * Extremes of the vertices added so far; the first vertex overwrites all four starting values.
   */
  public static class BoundingBox {
    public float maxX = Float.NEGATIVE_INFINITY;
    public float minX = Float.NEGATIVE_INFINITY;
    public float maxY = Float.NEGATIVE_INFINITY;
    public float minY = Float.NEGATIVE_INFINITY;

    private BoundingBox() {
    }
  }

  public static class Builder {
    public List<Point> points = new ArrayList<>();
    public List<Line> sides = new ArrayList<>();
    public BoundingBox bounds = null;
    public boolean first = true;
    public boolean closed = false;

    public Builder() {
    }

    /**
     * Copies references, not contents, so both builders add to the same point and side lists.
     */
    public Builder(Builder other) {
      this.points = other.points;
      this.sides = other.sides;
      this.bounds = other.bounds;
      this.first = other.first;
      this.closed = other.closed;
    }

    public Builder addVertex(Point vertex) {
      if (closed) {
        points = new ArrayList<>();
        closed = false;
      }

      if (first) {
        bounds = new BoundingBox();
        bounds.maxX = bounds.minX = vertex.x;
        bounds.maxY = bounds.minY = vertex.y;
        first = false;
      } else {
        if (vertex.x > bounds.maxX) {
          bounds.maxX = vertex.x;
        } else if (vertex.x < bounds.minX) {
          bounds.minX = vertex.x;
        }
        if (vertex.y > bounds.maxY) {
          bounds.maxY = vertex.y;
        } else if (vertex.y < bounds.minY) {
          bounds.minY = vertex.y;
        }
      }

      points.add(vertex);
      // A side needs two points, so the first vertex adds none; vertices A, B, C give sides AB and
      // BC.
      if (points.size() > 1) {
        Line line = new Line(points.get(points.size() - 2), vertex);
        sides.add(line);
      }
      return this;
    }

    public Builder close() {
      if (points.size() < 3) {
        throw new RuntimeException("Polygon must have at least 3 points");
      }
      sides.add(new Line(points.get(points.size() - 1), points.get(0)));
      closed = true;
      return this;
    }

    public Polygon build() {
      if (points.size() < 3) {
        throw new RuntimeException("Polygon must have at least 3 points");
      }
      // Skips the closing side when close already added it, so that side is not added twice.
      if (!closed) {
        sides.add(new Line(points.get(points.size() - 1), points.get(0)));
      }
      return new Polygon(sides, bounds);
    }
  }

  public final List<Line> sides;
  public final BoundingBox bounds;

  private Polygon(List<Line> sides, BoundingBox bounds) {
    this.sides = sides;
    this.bounds = bounds;
  }

  public boolean contains(Point point) {
    // Jordan test
    if (point.x < bounds.minX || point.x > bounds.maxX || point.y < bounds.minY
        || point.y > bounds.maxY) {
      // point lies outside bounding box
      return false;
    } else {
      // The start point sits left of the box by one hundredth of its width, at minY, so it always
      // lies outside; e.g. minX 0 and maxX 200 give x = -2.
      Point outPoint = new Point(bounds.minX - (bounds.maxX - bounds.minX) / 100f, bounds.minY);
      Line testLine = new Line(outPoint, point);
      int intersectionCount = 0;
      for (Line l : sides) {
        Point intersectionPoint = null;
        if (testLine.isVertical() || l.isVertical()) {
          if (testLine.isVertical() && !l.isVertical()) {
            intersectionPoint =
                new Point(testLine.getStart().x, l.getA() * testLine.getStart().x + l.getB());
          } else if (!testLine.isVertical() && l.isVertical()) {
            intersectionPoint = new Point(l.getStart().x, testLine.getA() * l.getStart().x + testLine.getB());
          }
        } else {
          // Equal slopes mean parallel lines, which are skipped to avoid dividing by zero;
          // otherwise x solves A1*x + B1 = A2*x + B2.
          if (testLine.getA() - l.getA() != 0) {
            float x = (l.getB() - testLine.getB()) / (testLine.getA() - l.getA());
            intersectionPoint = new Point(x, l.getA() * x + l.getB());
          }
        }
        // A crossing counts only if it lies on both segments, not just on their extended lines.
        if (intersectionPoint != null 
            && l.isInside(intersectionPoint) && testLine.isInside(intersectionPoint)) {
          ++intersectionCount;
        }
      }
      return (intersectionCount % 2 == 1);
    }
  }

  public static Builder Builder() {
    return new Builder();
  }

  public static Builder Builder(Builder builder) {
    return new Builder(builder);
  }

  public List<Line> getSides() {
    return sides;
  }
}
