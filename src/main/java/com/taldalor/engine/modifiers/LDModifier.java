package com.taldalor.engine.modifiers;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * A value set that tweens can drive; it is its own tween accessor, the tween type being the
 * {@link ModifierType} index.
 */
public abstract class LDModifier implements TweenAccessor<LDModifier> {

	public abstract float get(ModifierType type);

	public abstract void set(ModifierType type, float value);

	@Override
	public int getValues(LDModifier target, int tweenType, float[] returnValues) {
		returnValues[0] = target.get(ModifierType.fromIndex(tweenType));
		return 1;
	}

	@Override
	public void setValues(LDModifier target, int tweenType, float[] newValues) {
		target.set(ModifierType.fromIndex(tweenType), newValues[0]);
	}

	public enum ModifierType {
		ALPHA(0), SCALE(1), ROTATE(2);

		public final int index;

		ModifierType(int index) {
			this.index = index;
		}

		public static ModifierType fromIndex(int index) {
			for (ModifierType type : values()) {
				if (type.index == index) {
					return type;
				}
			}
			return null;
		}
	}
}
