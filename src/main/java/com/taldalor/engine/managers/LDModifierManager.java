/*
 * Owns one tween manager and advances it by each update's elapsed seconds, so tweens started
 * through getTweenManager run with the game loop.
 */
package com.taldalor.engine.managers;

import aurelienribon.tweenengine.TweenManager;

import com.taldalor.engine.interfaces.LDIUpdaterListener;

public class LDModifierManager implements LDIUpdaterListener {

	private TweenManager fTweenManager = new TweenManager();
	
	public TweenManager getTweenManager() {
		return fTweenManager;
	}
	
	@Override
	public void onUpdate(float secondsElapsed) {
		fTweenManager.update(secondsElapsed);
	}
}
