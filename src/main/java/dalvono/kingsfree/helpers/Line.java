/*
 * Holds a straight line through two points in slope-intercept form, computed once at construction.
 * It sorts points into above, below or on by comparing a point's y with the line's y at the same
 * x.
 */
package dalvono.kingsfree.helpers;

import android.graphics.PointF;

public class Line {

	public PointF POINT_1;
	public PointF POINT_2;
	public float SLOPE;
	public float Y_INTERCEPT;
	
	public Line(PointF p1, PointF p2) {
		POINT_1 = p1;
		POINT_2 = p2;
		// Two points with equal x leave SLOPE infinite or NaN, and Y_INTERCEPT follows from that
		// value.
		SLOPE = (p1.y - p2.y) / (p1.x - p2.x);
		Y_INTERCEPT = p1.y - (SLOPE * p1.x);
	}
	
	public PointIs aboveOrBelow(PointF point) {
		float yShouldBe = (SLOPE * point.x) + Y_INTERCEPT;
		// ABOVE means a larger y, which sits lower on an Android screen where y grows downward.
		return (point.y > yShouldBe) ? PointIs.ABOVE : (point.y < yShouldBe) ? PointIs.BELOW : PointIs.ON;
	}
	
	public float solveForY(double x) {
		return (float) ((SLOPE * x) + Y_INTERCEPT);
	}
	
	public PointF edge() {
		return new PointF(POINT_1.x - POINT_2.x, POINT_1.y - POINT_2.y);
	}
	
	/**
	 * edge is POINT_1 minus POINT_2. Rotating it 90 degrees gives (-dy, dx).
	 */
	public PointF perpendicularEdge() {
		PointF p = edge();
		return new PointF(-1 * p.y, p.x);
	}

	public enum PointIs {
		ABOVE, BELOW, ON;
	}
}
