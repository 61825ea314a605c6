package com.taldalor.engine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.taldalor.engine.graphics.LDColor;
import com.taldalor.engine.managers.LDModifierManager;
import com.taldalor.engine.managers.LDResourcesManager;

/**
 * Abstract game base that clears the screen, updates modifiers and draws the current screen each
 * frame. The constructor publishes this instance to the static setFPSLimit.
 */
public abstract class LDEngine extends LDGame {

	private int fStopCount = 10;
	private int fLimitFPS = 60;
	private float fLimitFPSTime;
	private LDModifierManager fModifierManager = new LDModifierManager();
	private LDResourcesManager fResourcesManager = new LDResourcesManager(this);
	private LDColor fColor = new LDColor(0, 0, 0, 1);
	private boolean fIsRunning = true;

	public static final boolean DEBUG_MODE = false;
	private static final float MIN_TIME_VALUE = 0.02f;
	private static LDEngine fEngine;

	public LDEngine() {
		// setFPSLimit reads this static field, so an engine must be constructed before it is
		// called; the last engine constructed is the one it changes.
		fEngine = this;
	}

	@Override
	public void create() {
		Gdx.app.setLogLevel(Application.LOG_NONE);
	}

	/**
	 * Limit the fps
	 * 
	 * @param fps
	 *            the new fps limit, if it is 60 or more, or not positive, 60
	 *            fps will be used.
	 */
	public static void setFPSLimit(final int fps) {
		fEngine.fLimitFPS = ((fps >= 60) || (fps <= 0)) ? 60 : fps;
		// Integer division gives the frame budget in milliseconds, e.g. a limit of 30 gives 1000 /
		// 30 = 33.
		fEngine.fLimitFPSTime = (1000 / fEngine.fLimitFPS);
	}

	public LDModifierManager getModifierManager() {
		return fModifierManager;
	}

	/**
	 * @see {@link LDResourcesManager}
	 */
	public LDResourcesManager getResourcesManager() {
		return fResourcesManager;
	}

	/**
	 * Sets the color used to clear the screen before each frame.
	 */
	public void setClearColor(final LDColor color) {
		fColor = color;
	}

	@Override
	public void render() {
		if (fIsRunning) {
			// Delta is capped at MIN_TIME_VALUE (0.02 s), so a slow frame never moves modifiers or
			// the screen by more than one 0.02 s step.
			float dt = Math.min(Gdx.graphics.getDeltaTime(), MIN_TIME_VALUE);

			// Only a limit below 60 sleeps. After the sleep, delta is read again and capped at 0.1
			// s instead, and an interrupt just skips the wait.
			if (fLimitFPS != 60) {
				try {
					Thread.sleep((long) (fLimitFPSTime - dt));
					dt = Math.min(Gdx.graphics.getDeltaTime(), 0.1f);
				} catch (final InterruptedException e) {
				}
			}

			Gdx.gl.glClearColor(fColor.r, fColor.g, fColor.b, fColor.a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			fModifierManager.onUpdate(dt);

			if (pScreen != null) {
				pScreen.render(dt);
			}
		} else if (++fStopCount < 5000) {
			Gdx.gl.glClearColor(fColor.r, fColor.g, fColor.b, fColor.a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			if (pScreen != null) {
				pScreen.render(0f);
			}
		}
	}

	/**
	 * Stop updating; the current {@link Screen} keeps being drawn with a zero
	 * delta for a limited number of frames.
	 */
	public void stop() {
		fIsRunning = false;
		fStopCount = 0;
	}

	/**
	 * Stop all updating and rendering.
	 */
	public void fullStop() {
		fIsRunning = false;
		fStopCount = 5000;
	}

	/**
	 * Start the rendering
	 */
	public void start() {
		fIsRunning = true;
	}

	public boolean isRunning() {
		return fIsRunning;
	}

	/**
	 * Loads a new {@link Screen} and change the clear color
	 *
	 * @param screen
	 *            Must be the new {@link Screen} to load.
	 * @param clearcolor
	 */
	public void setScreen(final Screen screen, final LDColor clearcolor) {
		// The color is set before the switch, so the first frame of the new screen clears with it.
		fColor = clearcolor;
		super.setScreen(screen);
	}

	public abstract void loadMenu(final boolean fadePrevScreen);
}
