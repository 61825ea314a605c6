/*
 * Groups two colors and a white-pixel texture region as final references; no blending or drawing
 * happens here.
 */
package com.taldalor.engine.graphics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LDHaze {
	public final LDColor a;
	public final LDColor b;
	public final TextureRegion whitePixel;

	public LDHaze(LDColor colorA, LDColor colorB, TextureRegion whitePixel) {
		this.a = colorA;
		this.b = colorB;
		this.whitePixel = whitePixel;
	}
}
