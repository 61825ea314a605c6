/*
 * Extends the libGDX Color class, adding a constructor that takes 0–255 channels. Each channel is
 * divided by 255, so 255 becomes 1.0.
 */
package com.taldalor.engine.graphics;

import com.badlogic.gdx.graphics.Color;

public class LDColor extends Color {
	public LDColor() {
		super();
	}

	public LDColor(int r, int g, int b, int a) {
		super(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
	}

	public LDColor(float r, float g, float b, float a) {
		super(r, g, b, a);
	}

	public LDColor(Color color) {
		super(color);
	}

	public LDColor(int rgba8888) {
		super(rgba8888);
	}
}
