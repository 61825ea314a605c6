/*
 * Lets an exploded item's type decide whether it can be collected, handle its collection and
 * supply an animated sprite.
 */
package com.taldalor.engine.itemexplosion.interfaces;

import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.graphics.LDRectangle;

public interface LDIExplosionItemSprite<T extends Enum<T>> {
    boolean itemCanBeCollected(T type);
    void onItemCollected(T type, LDRectangle rectangle);
    LDAnimatedSprite getItemCollectedExplosionSprite();
}
