/*
 * Stores each screen passed to setScreen in pScreen, which subclasses render directly.
 */
package com.taldalor.engine;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

public abstract class LDGame extends Game {

	@Override
	public void setScreen(final Screen screen) {
		pScreen = screen;
		super.setScreen(screen);
	}

	protected Screen pScreen;

}
