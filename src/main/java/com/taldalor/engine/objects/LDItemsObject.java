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

	/**
	 * One empty group per constant; the arrays are typed, so callers may read their items.
	 */
	@SuppressWarnings("unchecked")
	static <E extends Enum<E>> Array<LDElement<E>>[] newGroups(int count) {
		final Array<LDElement<E>>[] groups = new Array[count];
		for (int i = 0; i < count; i++) {
			groups[i] = new Array<LDElement<E>>(true, 16, LDElement.class);
		}
		return groups;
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
