/*
 * Declares only a horizontal-flip setter; the enum type parameter is not used by the interface
 * itself.
 */
package com.taldalor.engine.entities.interfaces;

public interface LDISpriteGroupType<E extends Enum<E>> {
	public void setFlipX(boolean value);
}
