package com.taldalor.engine.objects.interfaces;

// Used for generating enums based on Tiled map objects or tiles types defined on saved Tiled maps
//
public interface LDIDynamicEnum<E extends Enum<E>>
{
	/**
	 * Convert the string type to the correct type specific enum (Tiled map objects or tiles types)
	 * @param value
	 * @return
	 */
	public E valueFrom(String value);
	
	/**
	 * Return an enum array of the supported types (Tiled map objects or tiles types)
	 * @return
	 */
	public E[] getValues();
}
