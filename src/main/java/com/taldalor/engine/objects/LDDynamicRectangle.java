package com.taldalor.engine.objects;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.graphics.LDRectangle;

/**
 * An element of a dynamics layer. A container holds the static area it moves in and the tile
 * items inside it, moved together by its group; an item belongs to its container's group.
 */
public class LDDynamicRectangle<E extends Enum<E>> extends LDElement<E> {

	public final LDRectangle rectangle;
	final Array<LDDynamicRectangle<E>> pItems = new Array<LDDynamicRectangle<E>>(true, 4, LDDynamicRectangle.class);
	LDDynamicRectangleGroup<E> pGroup;

	public LDDynamicRectangle(E type, int tileIndex, String name, LDRectangle rectangle, MapProperties properties) {
		super(type, tileIndex, name, rectangle.x, rectangle.y, properties);
		this.rectangle = rectangle;
	}

	public int itemsSize() {
		return pItems.size;
	}

	public LDDynamicRectangle<E> getItem(int i) {
		return pItems.items[i];
	}

	public LDDynamicRectangleGroup<E> getGroup() {
		return pGroup;
	}
}
