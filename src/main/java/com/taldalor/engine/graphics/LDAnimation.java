/*
 * Maps elapsed state time to a frame index under one of seven playback modes. The frame index is
 * frameNumber = stateTime / frameDuration, truncated. The last computed index is stored, and
 * WITHOUT mode reuses it, so that mode freezes on the most recent frame.
 */
package com.taldalor.engine.graphics;

import com.badlogic.gdx.math.MathUtils;

public class LDAnimation {
	public final int frames;
	public final float frameDuration;
	public final AnimationType animationType;
	protected int pCurrentFrameIndex;

	public LDAnimation(int amount, int initialFrame, float duration, AnimationType playType) {
		this.frames = amount;
		this.frameDuration = duration;
		this.animationType = playType;
		pCurrentFrameIndex = initialFrame;
	}

	public int updateKeyFrameIndex(float stateTime) {
		int keyFrame;
		// A one-frame animation always yields 0 and leaves the stored index unchanged.
		if (frames == 1) {
			keyFrame = 0;
		} else {
			int frameNumber = (int) (stateTime / frameDuration);
			switch (animationType) {
				case NORMAL:
					keyFrame = frameNumber % frames;
					break;
				case ALEATORY:
					keyFrame = MathUtils.random(frames - 1);
					break;
				case REVERSED:
					keyFrame = frameNumber % frames;
					keyFrame = frames - keyFrame - 1;
					break;
				case PINGPONG:
					// The ping-pong cycle has length 2·frames−2, so the end frames are not
					// repeated. With 4 frames the cycle is 6, and frame numbers 0–5 give
					// 0,1,2,3,2,1.
					keyFrame = frameNumber % ((frames * 2) - 2);
					if (keyFrame >= frames) {
						keyFrame = (frames - 2) - (keyFrame - frames);
					}
					break;
				case ONCE:
					keyFrame = Math.min(frames - 1, frameNumber);
					break;
				case INVERTED:
					// Counts down from the last frame and then stays on frame 0, the reverse of
					// ONCE.
					keyFrame = Math.max((frames - frameNumber - 1), 0);
					break;
				case WITHOUT:
					keyFrame = pCurrentFrameIndex;
					break;
				default:
					keyFrame = Math.min(frames - 1, frameNumber);
					break;
			}
			pCurrentFrameIndex = keyFrame;
		}

		return keyFrame;
	}

	public boolean isAnimationFinished(float stateTime) {
		int frameNumber = (int) (stateTime / frameDuration);
		// The animation is finished once the frame number passes the last index. With 4 frames and
		// 0.5 s per frame, a state time of 2.0 gives frame number 4, which returns true.
		return frames - 1 < frameNumber;
	}

	public enum AnimationType {
		NORMAL, ALEATORY, REVERSED, PINGPONG, ONCE, INVERTED, WITHOUT
	}
}
