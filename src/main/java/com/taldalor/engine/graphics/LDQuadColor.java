/*
 * Holds four corner colors, counter-clockwise from bottom-left, in the col1–col4 order that
 * LDShapeRenderer.rect passes on.
 */
package com.taldalor.engine.graphics;

public class LDQuadColor {
	public final LDColor col1;
	public final LDColor col2;
	public final LDColor col3;
	public final LDColor col4;

	public LDQuadColor(LDColor bottomLeftC, LDColor bottomRightC, LDColor topRightC, LDColor topLeftC) {
		this.col1 = bottomLeftC;
		this.col2 = bottomRightC;
		this.col3 = topRightC;
		this.col4 = topLeftC;
	}
}
