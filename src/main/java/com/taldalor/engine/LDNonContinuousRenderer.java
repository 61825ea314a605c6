/*
 * Drives libGDX rendering at a fixed rate: it turns off continuous rendering and runs a background
 * thread that calls requestRendering once per frame interval. The first getInstance(fps) call
 * creates the one shared instance, and later calls return it and ignore their fps. start builds
 * and starts a thread only when none is live. stop ends the loop by clearing isAlive, while pause
 * only switches continuous rendering back on and leaves the thread running.
 */
package com.taldalor.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

public class LDNonContinuousRenderer {

	private final int fFps;
	private static LDNonContinuousRenderer ncr;
	private volatile Thread fNonContinuousRendererThread;
	private volatile boolean isAlive;

	private LDNonContinuousRenderer(int fps) {
		this.fFps = fps;
	}

	/**
	 * The fps argument only matters on the first call.
	 */
	public static LDNonContinuousRenderer getInstance(int fps) {
		if (ncr == null) {
			ncr = new LDNonContinuousRenderer(fps);
		}

		return ncr;
	}

	public static LDNonContinuousRenderer getInstance() {
		return ncr;
	}

	private void buildThread() {
		isAlive = true;
		fNonContinuousRendererThread = new Thread(new Runnable() {

			// frame time in nanoseconds
			private long renderTime = (long) (((1.0f / fFps) * 1000000000f));
			private long time = TimeUtils.nanoTime();

			@Override
			public void run() {
				renderTime = (long) (((1.0f / fFps) * 1000000000f));
				time = TimeUtils.nanoTime();
				// A thread that a later start has replaced ends too.
				for (; isAlive && fNonContinuousRendererThread == Thread.currentThread();) {
					long diff = TimeUtils.timeSinceNanos(time);
					if (diff >= renderTime) {
						time = TimeUtils.nanoTime();
						Gdx.graphics.requestRendering();
					} else {
						try {
							// While waiting it sleeps 1 ms; a negative difference resets the clock
							// instead.
							if (diff > 0)
								Thread.sleep(1);
							else if (diff < 0)
								time = TimeUtils.nanoTime();
						} catch (InterruptedException e) {
						}
					}
				}

				if (fNonContinuousRendererThread == Thread.currentThread()) fNonContinuousRendererThread = null;
			}
		});
	}

	public int getFPS() {
		return fFps;
	}

	public void start() {
		Gdx.graphics.setContinuousRendering(false);
		if (fNonContinuousRendererThread == null || !isAlive) {
			buildThread();
			fNonContinuousRendererThread.start();
		}
	}

	public void pause() {
		Gdx.graphics.setContinuousRendering(true);
	}

	public void stop() {
		pause();
		isAlive = false;
	}
}
