package com.taldalor.engine.objects;

import com.badlogic.gdx.utils.Array;

/**
 * The elements of an object layer grouped by type, one group per constant, indexed by ordinal.
 */
public class LDItemsObject<E extends Enum<E>> {

	private final Array<LDElement<E>>[] fGroups;

	LDItemsObject(Array<LDElement<E>>[] groups) {
		fGroups = groups;
	}

	public int size() {
		return fGroups.length;
	}

	public Array<LDElement<E>> get(int index) {
		return fGroups[index];
	}

	public Array<LDElement<E>> get(E type) {
		return get(type.ordinal());
	}
}
