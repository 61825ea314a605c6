/*
 * Keeps one libGDX pool of animated sprites per enum key. obtain creates a pool the first time a
 * key is seen, records the given sprite as the template, and takes an instance from that key's
 * pool. Each new instance is a clone of the current template and carries the key as its listener
 * parameter. When a clone's animation ends, the listener returns it to its key's pool and then
 * calls the subclass hook.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.entities.interfaces.LDIAnimatedSpriteListener;
import com.taldalor.engine.entities.interfaces.LDISprite;

public abstract class LDItemsPool<I extends Enum<I>> {

    private LDAnimatedSprite fSprite;

    private final LDIAnimatedSpriteListener fAnimatedSpriteListener = new LDIAnimatedSpriteListener() {			
        @Override
        public void onAnimationEnd(final LDISprite aSprite, final Object aParameter) {
            fPool.get((I) aParameter).free(aSprite.getSprite());
            Gdx.app.debug("", "DELETE " + ((I) aParameter).name());
            LDItemsPool.this.onAnimationEnd(aSprite, aParameter);
        }
    };

    protected abstract void onAnimationEnd(final LDISprite aSprite, final Object aParameter);

    public LDAnimatedSprite obtain(final LDAnimatedSprite aSprite, final I param) {
        if(!fPool.containsKey(param)) {
            fPool.put(param, new LDPool<LDAnimatedSprite>() {
                private final I itemType = param;

                @Override
                protected LDAnimatedSprite newObject() {
                    return fSprite.clone(fAnimatedSpriteListener, itemType);
                }
            });
        }
        // Must be set before obtain below, because newObject clones whichever sprite was passed
        // most recently, for every key.
        fSprite = aSprite;
        return fPool.get(param).obtain();
    }

    // cache
    private final ArrayMap<I, LDPool<LDAnimatedSprite>> fPool = new ArrayMap<I, LDPool<LDAnimatedSprite>>();

}
