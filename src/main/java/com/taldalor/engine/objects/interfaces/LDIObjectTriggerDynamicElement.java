package com.taldalor.engine.objects.interfaces;

// Used for generating enums based on Tiled map objects or tiles types defined on saved Tiled maps
//
public interface LDIObjectTriggerDynamicElement<E extends Enum<E>> extends LDIDynamicEnum<E>
{
	/**
	 * All objects defined that reach to this specific tile will result in a trigger being launched
	 * @return
	 */
	public boolean isTrigger();
}
