/*
 * Combines the group-flip, sprite, enemy-interaction and explosion-item contracts into one sprite
 * type. It adds a finish hook, flip and damage queries, and a set call that binds an animated
 * sprite to an enum type plus sub, animation and group names. get maps a sprite name and group id
 * back to an enum value.
 */
package com.taldalor.engine.entities.interfaces;

import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.itemexplosion.interfaces.LDIExplosionItemSprite;

public interface LDISpriteType<E extends Enum<E>> extends LDISpriteGroupType<E>, LDISprite, LDIEnemySprite<E>, LDIExplosionItemSprite<E> {

	public void finish();

	public boolean isFlipX();

	public boolean isActorDamaged();

	public LDIEnemySpriteControl getEnemySpriteControl();

	public void set(LDAnimatedSprite sprite, E spriteType, String subType, String animType, String groupType);

	public E get(String spriteName, String groupId);
}
