package com.taldalor.engine.modifiers;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.modifiers.interfaces.LDIModifierListener;

/**
 * A modifier that runs its own timeline on the engine's tween manager: start calls onStart at
 * once and onStop when the timeline completes; stop kills the timeline without onStop.
 */
public abstract class LDCustomModifier extends LDModifier implements LDIModifierListener {

	private Timeline fTimeline;

	public LDCustomModifier(Class<? extends LDIModifierListener> listenerType) {
	}

	/**
	 * @param target
	 *            the modifier the tweens drive
	 */
	public abstract Timeline getTimeline(Object target);

	public void start(final Object param) {
		stop();
		onStart(param);
		final Timeline timeline = getTimeline(this);
		if (timeline == null) {
			onStop(param);
			return;
		}
		fTimeline = timeline;
		timeline.setCallbackTriggers(TweenCallback.COMPLETE).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (fTimeline == source) {
					fTimeline = null;
				}
				onStop(param);
			}
		});
		timeline.start(LDResourcesManager.getEngine().getModifierManager().getTweenManager());
	}

	public void stop() {
		final Timeline timeline = fTimeline;
		fTimeline = null;
		if (timeline != null) {
			timeline.kill();
		}
	}
}
