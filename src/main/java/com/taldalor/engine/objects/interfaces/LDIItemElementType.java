/*
 * Item type enum that also supplies an explosion sprite and receives collision callbacks with map
 * elements.
 */
package com.taldalor.engine.objects.interfaces;

import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.objects.LDElement;

public interface LDIItemElementType<E extends Enum<E>> extends LDIDynamicEnum<E>
{
	public LDAnimatedSprite getItemExplosionSprite();
	
	public void onCollision(LDElement<E> object);
}
