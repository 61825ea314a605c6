package com.taldalor.engine.objects;

import com.badlogic.gdx.utils.Array;

/**
 * The elements of a dynamics layer grouped by type, and the ordinals of the container types.
 */
public class LDDynamicObject<E extends Enum<E>> extends LDItemsObject<E> {

	private final int[] fParentIndexes;

	LDDynamicObject(Array<LDElement<E>>[] groups, int[] parentIndexes) {
		super(groups);
		fParentIndexes = parentIndexes;
	}

	public int[] getParentIndexes() {
		return fParentIndexes;
	}
}
