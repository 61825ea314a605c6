/*
 * Adds ShapeRenderer overloads that unpack Rectangle, Circle and LDQuadColor into the float-based
 * base calls. The usual begin/end rules of ShapeRenderer still apply.
 */
package com.taldalor.engine.graphics;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

public class LDShapeRenderer extends ShapeRenderer {
	public LDShapeRenderer() {
		super();
	}

	public LDShapeRenderer(int maxVertices) {
		super(maxVertices);
	}

	public void rect(Rectangle rectangle) {
		rect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	public void rect(Rectangle rectangle, LDQuadColor colorQuad) {
		// The four colors go to the bottom-left, bottom-right, top-right and top-left corners in
		// that order.
		rect(rectangle.x, rectangle.y, rectangle.width, rectangle.height, colorQuad.col1, colorQuad.col2, colorQuad.col3, colorQuad.col4);
	}

	public void circle(Circle circle) {
		circle(circle.x, circle.y, circle.radius);
	}
}
