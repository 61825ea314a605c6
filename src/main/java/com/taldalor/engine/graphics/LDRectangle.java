/*
 * Extends the libGDX Rectangle class with a free integer tag, containment and inner-margin tests
 * against another rectangle, center getters, and positioning from a location.
 */
package com.taldalor.engine.graphics;

import com.badlogic.gdx.math.Rectangle;
import com.taldalor.engine.utils.LDLocation2D;

public class LDRectangle extends Rectangle {
	private static final long serialVersionUID = 1L;
	public int tag;

	public LDRectangle() {
		super();
	}

	public LDRectangle(Rectangle rectangle) {
		super(rectangle);
	}

	public LDRectangle(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	/*
	 * @collision collides A whit B.
	 * 
	 * @return true if B is inside of A
	 */
	public boolean hasInside(Rectangle collision) {
		float xmin = collision.x;
		float xmax = xmin + collision.width;
		float ymin = collision.y;
		float ymax = ymin + collision.height;

		// Edges count as inside, so a rectangle equal to this one returns true.
		return (xmin >= x && xmin <= (x + width) &&
				xmax >= x && xmax <= (x + width) &&
				ymin >= y && ymin <= (y + height) &&
				ymax >= y && ymax <= (y + height));
	}

	public float minDistanceInsideX(Rectangle collision) {
		float xmin = collision.x;
		float xmax = xmin + collision.width;
		// Returns the smaller horizontal gap between the other rectangle and this one's sides, and
		// the value goes negative when it sticks out. For this rectangle at x 0 with width 10,
		// another at x 2 with width 5 gives min(2, 3) = 2. At x −1 it gives −1.
		return Math.min(xmin - x, (x + width) - xmax);
	}

	public float minDistanceInsideY(Rectangle collision) {
		float ymin = collision.y;
		float ymax = ymin + collision.height;
		return Math.min(ymin - y, (y + height) - ymax);
	}

	public float getCenterX() {
		return x + width * 0.5f;
	}

	public float getCenterY() {
		return y + height * 0.5f;
	}

	public void setLocation(LDLocation2D location) {
		x = location.x;
		y = location.y;
	}

}
