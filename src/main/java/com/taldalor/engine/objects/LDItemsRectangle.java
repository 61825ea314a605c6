/*
 * A layer element that keeps the rectangle it collides with.
 */
package com.taldalor.engine.objects;

import com.badlogic.gdx.maps.MapProperties;
import com.taldalor.engine.graphics.LDRectangle;

/**
 * An element with the rectangle it collides with.
 */
public class LDItemsRectangle<E extends Enum<E>> extends LDElement<E> {

	public final LDRectangle rectangle;

	public LDItemsRectangle(E type, int tileIndex, String name, LDRectangle rectangle, MapProperties properties) {
		super(type, tileIndex, name, rectangle.x, rectangle.y, properties);
		// The start and location are copied from the rectangle's corner here, so a later change to
		// the rectangle does not reach them.
		this.rectangle = rectangle;
	}
}
