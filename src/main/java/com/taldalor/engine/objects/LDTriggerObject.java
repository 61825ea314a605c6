package com.taldalor.engine.objects;

import com.badlogic.gdx.utils.Array;

/**
 * The triggers of a triggers layer and their children.
 */
public class LDTriggerObject {

	public enum TriggerType {
		TRIGGER
	}

	private final Array<LDTriggerRectangle> fTriggers;

	LDTriggerObject(Array<LDTriggerRectangle> triggers) {
		fTriggers = triggers;
	}

	public Array<LDTriggerRectangle> get(TriggerType type) {
		return fTriggers;
	}
}
