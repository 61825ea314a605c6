package com.taldalor.engine.objects;

import com.taldalor.engine.graphics.LDRectangle;

/**
 * The items of a container, moved together inside the container's rectangle.
 */
public class LDDynamicRectangleGroup<E extends Enum<E>> {

	private final LDDynamicRectangle<E> fContainer;
	private final LDRectangle fGroupRectangle = new LDRectangle();
	private float fDeltaX;

	LDDynamicRectangleGroup(LDDynamicRectangle<E> container) {
		fContainer = container;
		for (int i = 0; i < container.itemsSize(); i++) {
			final LDRectangle r = container.getItem(i).rectangle;
			if (i == 0) {
				fGroupRectangle.set(r);
			} else {
				fGroupRectangle.merge(r);
			}
		}
	}

	/**
	 * The bounding box of the items.
	 */
	public LDRectangle getGroupRectangle() {
		return fGroupRectangle;
	}

	/**
	 * The last horizontal move, 0 after a vertical one.
	 */
	public float getDeltaX() {
		return fDeltaX;
	}

	public float minDistanceInsideX() {
		return fContainer.rectangle.minDistanceInsideX(fGroupRectangle);
	}

	public float minDistanceInsideY() {
		return fContainer.rectangle.minDistanceInsideY(fGroupRectangle);
	}

	/**
	 * Moves the items, stopping at the container's edge.
	 *
	 * @return true when the edge is reached
	 */
	public boolean translateX(float dx) {
		final LDRectangle c = fContainer.rectangle;
		final float move = Math.max(c.x - fGroupRectangle.x,
				Math.min(dx, c.x + c.width - fGroupRectangle.x - fGroupRectangle.width));
		translate(move, 0);
		fDeltaX = move;
		return move != dx;
	}

	/**
	 * Moves the items, stopping at the container's edge.
	 *
	 * @return true when the edge is reached
	 */
	public boolean translateY(float dy) {
		final LDRectangle c = fContainer.rectangle;
		final float move = Math.max(c.y - fGroupRectangle.y,
				Math.min(dy, c.y + c.height - fGroupRectangle.y - fGroupRectangle.height));
		translate(0, move);
		fDeltaX = 0;
		return move != dy;
	}

	private void translate(float dx, float dy) {
		fGroupRectangle.x += dx;
		fGroupRectangle.y += dy;
		for (int i = 0; i < fContainer.itemsSize(); i++) {
			final LDDynamicRectangle<E> item = fContainer.getItem(i);
			item.rectangle.x += dx;
			item.rectangle.y += dy;
			item.location.set(item.rectangle.x, item.rectangle.y);
		}
	}
}
