package com.taldalor.engine.objects;

import com.badlogic.gdx.utils.Array;

/**
 * The elements of a dynamics layer grouped by type, and the ordinals of the container types.
 */
public class LDDynamicObject<E extends Enum<E>> {

	private final Array<LDElement<E>>[] fGroups;
	private final int[] fParentIndexes;

	LDDynamicObject(Array<LDElement<E>>[] groups, int[] parentIndexes) {
		fGroups = groups;
		fParentIndexes = parentIndexes;
	}

	public int[] getParentIndexes() {
		return fParentIndexes;
	}

	public Array<LDElement<E>> get(int index) {
		return fGroups[index];
	}

	public Array<LDElement<E>> get(E type) {
		return get(type.ordinal());
	}
}
