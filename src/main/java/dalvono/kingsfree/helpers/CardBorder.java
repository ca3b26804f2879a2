/*
 * Models a card's scaled and rotated outline as four corner points and four edge Lines, and tests
 * that outline for overlap with axis-aligned rectangles. The constructor builds a
 * scale-then-rotate matrix and calls orientCorners, which reads the parent view's position, centre
 * and original size. adjustPosition then shifts the corners by a drag offset and rebuilds the
 * edges. pointInBounds compares a point against each edge's line equation, and intersectingRect
 * combines that test with a corner-in-rectangle check.
 */
package dalvono.kingsfree.helpers;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import dalvono.kingsfree.customviews.FlipperCardView;

public class CardBorder {
	public Line TOP;
	public Line LEFT;
	public Line RIGHT;
	public Line BOTTOM;
	public PointF TOP_LEFT;
	public PointF TOP_RIGHT;
	public PointF BOTTOM_LEFT;
	public PointF BOTTOM_RIGHT;
	private FlipperCardView parent;
	private Matrix outerMatrix;

	public CardBorder(FlipperCardView parent, float scale, float rotation) {
		this.parent = parent;
		outerMatrix = new Matrix();
		// Order matters: postScale followed by postRotate scales the unrotated rectangle first and
		// then turns it, both about the origin.
		outerMatrix.postScale(scale, scale, 0, 0);
		outerMatrix.postRotate(rotation, 0, 0);
		orientCorners();
	}

	public void orientCorners() {
		// Subtracting the centre puts the pivot at the origin, so the matrix turns the card around
		// CENTER_X, CENTER_Y once the centre is added back.
		float xPos = parent.XPOS - parent.CENTER_X;
		float yPos = parent.YPOS - parent.CENTER_Y;
		float width = parent.ORIGINAL_WIDTH;
		float height = parent.ORIGINAL_HEIGHT;

		// Corners come from the original, unscaled width and height, and the matrix applies the
		// scale.
		float [] tl = {xPos, yPos};
		float [] tr = {xPos + width, yPos};
		float [] bl = {xPos, yPos + height};
		float [] br = {xPos + width, yPos + height};

		outerMatrix.mapPoints(tl);
		outerMatrix.mapPoints(tr);
		outerMatrix.mapPoints(bl);
		outerMatrix.mapPoints(br);

		// Example with scale 0.5, rotation 0, XPOS 60, CENTER_X 100 and width 80: left x = -40,
		// mapped to -20, then +100 gives 80. Right x = 40, mapped to 20, gives 120.
		TOP_LEFT = new PointF(tl[0] + parent.CENTER_X, tl[1] + parent.CENTER_Y);
		TOP_RIGHT = new PointF(tr[0] + parent.CENTER_X, tr[1] + parent.CENTER_Y);
		BOTTOM_LEFT = new PointF(bl[0] + parent.CENTER_X, bl[1] + parent.CENTER_Y);
		BOTTOM_RIGHT = new PointF(br[0] + parent.CENTER_X , br[1] + parent.CENTER_Y);		
		LEFT = new Line(TOP_LEFT, BOTTOM_LEFT);
		TOP = new Line(TOP_LEFT, TOP_RIGHT);
		RIGHT = new Line(TOP_RIGHT, BOTTOM_RIGHT);
		BOTTOM = new Line(BOTTOM_LEFT, BOTTOM_RIGHT);
	}

	/**
	 * Moves the existing corner objects in place. The edges must then be rebuilt, because each
	 * Line fixes its slope and intercept when it is constructed and would otherwise keep
	 * describing the old position.
	 */
	public void adjustPosition(float x, float y) {
		TOP_LEFT.x += x;
		TOP_LEFT.y += y;
		TOP_RIGHT.x += x;
		TOP_RIGHT.y += y;
		BOTTOM_LEFT.x += x;
		BOTTOM_LEFT.y += y;
		BOTTOM_RIGHT.x += x;
		BOTTOM_RIGHT.y += y;
		LEFT = new Line(TOP_LEFT, BOTTOM_LEFT);
		TOP = new Line(TOP_LEFT, TOP_RIGHT);
		RIGHT = new Line(TOP_RIGHT, BOTTOM_RIGHT);
		BOTTOM = new Line(BOTTOM_LEFT, BOTTOM_RIGHT);
	}	

	/**
	 * Returns true only when at least one card corner is inside the rectangle. A rectangle lying
	 * wholly within the card, with no card corner in it, gives false.
	 */
	public boolean cornerIsInRect(RectF rectangle) {
		return (rectangle.contains(TOP_LEFT.x, TOP_LEFT.y)
				|| rectangle.contains(TOP_RIGHT.x, TOP_RIGHT.y) 
				|| rectangle.contains(BOTTOM_LEFT.x, BOTTOM_LEFT.y) 
				|| rectangle.contains(BOTTOM_RIGHT.x, BOTTOM_RIGHT.y));
	}  

	/**
	 * A point is inside when it lies strictly between the lines of LEFT and RIGHT and between
	 * those of TOP and BOTTOM. Which side counts as inside depends on which line of each pair has
	 * the larger y-intercept, so the test follows the tilt. A point exactly ON a line fails.
	 */
	public boolean pointInBounds(PointF p) {		
		boolean withinLeftRight = true;
		boolean withinTopBottom = true;
		if(LEFT.Y_INTERCEPT > RIGHT.Y_INTERCEPT) {
			withinLeftRight = LEFT.aboveOrBelow(p) == Line.PointIs.BELOW && RIGHT.aboveOrBelow(p) == Line.PointIs.ABOVE;
		} else {
			withinLeftRight = LEFT.aboveOrBelow(p) == Line.PointIs.ABOVE && RIGHT.aboveOrBelow(p) == Line.PointIs.BELOW;
		}
		if(TOP.Y_INTERCEPT > BOTTOM.Y_INTERCEPT) {
			withinTopBottom = TOP.aboveOrBelow(p) == Line.PointIs.BELOW && BOTTOM.aboveOrBelow(p) == Line.PointIs.ABOVE;
		} else {
			withinTopBottom = TOP.aboveOrBelow(p) == Line.PointIs.ABOVE && BOTTOM.aboveOrBelow(p) == Line.PointIs.BELOW;
		}
		return withinLeftRight && withinTopBottom;
	} 

	/**
	 * Covers two cases: a rectangle corner inside the card, or a card corner inside the rectangle.
	 * RectF.contains counts the left and top edges as inside but the right and bottom edges as
	 * outside.
	 */
	public boolean intersectingRect(RectF rect) {
		boolean pointInBounds = pointInBounds(new PointF(rect.left, rect.top)) 
				|| pointInBounds(new PointF(rect.right, rect.top)) 
				|| pointInBounds(new PointF(rect.left, rect.bottom)) 
				|| pointInBounds(new PointF(rect.right, rect.bottom));
		
		boolean cornerInBounds = rect.contains(TOP_LEFT.x, TOP_LEFT.y) 
				|| rect.contains(TOP_RIGHT.x, TOP_RIGHT.y)
				|| rect.contains(BOTTOM_LEFT.x, BOTTOM_LEFT.y)
				|| rect.contains(BOTTOM_RIGHT.x, BOTTOM_RIGHT.y);
		
		return pointInBounds || cornerInBounds;
	}
}
