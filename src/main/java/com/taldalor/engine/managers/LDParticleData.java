/*
 * Holds one pooled particle: its position, its direction, and a scale and a transparency that move
 * linearly from start values toward end values over a duration. The full constructor jitters the
 * start and end scale independently by up to randomScale. set turns the duration into per-second
 * steps, and hasEnded reports when either value reaches its end. reset restores only the start
 * values from the particle type, keeping this particle's jittered end scale and its own colour
 * copy.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.taldalor.engine.graphics.LDColor;

class LDParticleData implements Pool.Poolable {

	public float x;
	public float y;
	public float duration;

	public float xDir;
	public float yDir;

	public float stepScale;
	public float stepTransparency;

	public final LDParticleManager.ParticleType type;
	public float fromScale;
	public final float toScale;
	public final float randomScale;

	public float fromTransparency;
	public final float toTransparency;

	public final LDColor color;

	public LDParticleData(LDParticleManager.ParticleType type) {
		this(type, type.fromScale, type.toScale, type.randomScale, type.fromTransparency, type.toTransparency, type.color);
	}

	public LDParticleData(LDParticleManager.ParticleType type, float fromScale, float toScale, float randomScale, float fromTransparency, float toTransparency, LDColor color) {
		this.type = type;
		this.fromScale = MathUtils.random(-randomScale, randomScale) + fromScale;
		this.toScale = MathUtils.random(-randomScale, randomScale) + toScale;
		this.randomScale = randomScale;
		this.fromTransparency = fromTransparency;
		this.toTransparency = toTransparency;
		// Each particle fades its own copy of the colour.
		this.color = new LDColor(color);
		this.xDir = type.xDir;
		this.yDir = type.yDir;
	}

	public void set(float x, float y, float duration, float xDir, float yDir) {
		this.x = x;
		this.y = y;
		this.duration = duration;
		this.xDir = xDir;
		this.yDir = yDir;
		// Steps are per second: duration 2 with jittered scales 6 to 10 gives stepScale 0.5 × 4 =
		// 2.
		stepScale = (1f / duration) * (toScale - fromScale);
		stepTransparency = (1f / duration) * (toTransparency - fromTransparency);
	}

	public boolean hasEnded() {
		// The sign of the step picks the comparison, so shrinking and growing values both end at
		// or past the target; for example, SMOKE transparency 0.4 to 0 has a negative step and
		// ends once it drops to 0.
		return (stepScale < 0f ? fromScale <= toScale : fromScale >= toScale) ||
				(stepTransparency < 0f ? fromTransparency <= toTransparency : fromTransparency >= toTransparency);
	}

	@Override
	public void reset() {
		// After a pool round trip the start scale is the type's unjittered value, while toScale
		// keeps the jitter from construction.
		fromScale = type.fromScale;
		fromTransparency = type.fromTransparency;
	}

	@Override
	public LDParticleData clone() {
		// The type's scales, so the copy is jittered once.
		return new LDParticleData(type, type.fromScale, type.toScale, randomScale, fromTransparency, toTransparency, color);
	}
}
