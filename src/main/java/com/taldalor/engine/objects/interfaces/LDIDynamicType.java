package com.taldalor.engine.objects.interfaces;

// Used for generating enums based on Tiled map objects or tiles types defined on saved Tiled maps
//
public interface LDIDynamicType<E extends Enum<E>> extends LDIDynamicEnum<E>
{
	/**
	 * Used to flag if an object / tile map item is a Map Layer
	 * Layers in tiled maps are defined as containers without any specific type
	 * @return
	 */
	public boolean isContainer();
}
