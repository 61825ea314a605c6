/*
 * Draws item elements grouped by an enum type and resolves the actor's collisions with them. Item
 * tiles come from the tiled map. Explosion sprites spawned by a collision are kept per type in
 * fDeadItemsDraw and drawn after the tiles until the pool's animation-end callback takes them out.
 * testItemsCollision handles the first element overlapping the actor: it fires the type's
 * onCollision, spawns the type's explosion, and removes the element, or the whole group inside its
 * rectangle when the tile index is 0.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.objects.LDElement;
import com.taldalor.engine.objects.LDItemsObject;
import com.taldalor.engine.objects.LDItemsRectangle;
import com.taldalor.engine.objects.interfaces.LDIItemElementType;
import com.taldalor.engine.utils.LDItemsPool;

import java.util.Iterator;

public class LDItemsManager<I extends Enum<I>> {

    /**
     * Item elements grouped per type, read both by position (get(i)) and by type (get(type)).
     */
    private final LDItemsObject<I> fItemsObject;
    private final LDTiledMapManager<?,?,?,?,?,?> fTiledMapManager;
    private final LDSpriteManager<?> fSpriteManager;

    /**
     * Per-type lists of explosion sprites still playing; a type whose group was empty at
     * construction gets no list.
     */
    private final ArrayMap<I, Array<LDISprite>> fDeadItemsDraw;
    private final LDItemsPool<I> fAnimatedSpritePool;

    public LDItemsManager(LDTiledMapManager<?,?,?,?,?,?> tiledMapManager, LDItemsObject<I> objectItems, LDSpriteManager<?> spriteManager) {
        fItemsObject = objectItems;
        fTiledMapManager = tiledMapManager;
        fSpriteManager = spriteManager;
        fDeadItemsDraw = new ArrayMap<I, Array<LDISprite>>();

        for (int i = 0; i < fItemsObject.size(); i++) {
            final Array<LDElement<I>> items = fItemsObject.get(i);
            if (items.size > 0) {
                // The key is read from the group's first element, so each group is taken to hold a
                // single type.
                fDeadItemsDraw.put(items.first().type, new Array<LDISprite>(LDISprite.class));
            }
        }

        // The parameter is cast back to the item type passed to obtain in testItemsCollision; the
        // finished sprite is removed from that type's list by identity.
        fAnimatedSpritePool = new LDItemsPool<I>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onAnimationEnd(LDISprite sprite, Object parameter) {
                fDeadItemsDraw.get((I) parameter).removeValue(sprite, true);
            }
        };
    }

    /**
     * Tiles are drawn at each element's initial position, then the explosions of that type over
     * them; a type without a list draws tiles only.
     */
    public void renderItems(I type) {
        for (final LDElement<I> element : fItemsObject.get(type))
            fTiledMapManager.renderTile(element.tileIndex, element.initialX, element.initialY);

        final Array<LDISprite> deadSprites = fDeadItemsDraw.get(type);

        if (deadSprites != null) {
            // Iterates the backing array only up to size, since items can be longer than the live
            // count.
            for (int i = 0; i < deadSprites.size; i++) {
                LDISprite sprite = deadSprites.items [i];
                fSpriteManager.draw(sprite, sprite.getSprite().location);
            }
        }
    }

    /**
     * Returns true when an element overlapped; at most one element or one group is removed per
     * call.
     */
    @SuppressWarnings("unchecked")
    public boolean testItemsCollision(LDRectangle mainActor) {
        boolean result = false;

        LDIItemElementType<I> elType;
        LDAnimatedSprite explosion;

        // only the first colliding item is handled per call
        outer:
        for (int i = 0, size = fItemsObject.size(); i < size; i++) {
            for (Iterator<LDElement<I>> it = fItemsObject.get(i).iterator(); it.hasNext();) {
                // Every element is cast to LDItemsRectangle, so the groups must hold only that
                // subclass.
                LDItemsRectangle<I> element = (LDItemsRectangle<I>)it.next();
                if (element.rectangle.overlaps(mainActor)) {
                    result = true;

                    elType = (LDIItemElementType<I>)element.type;
                    elType.onCollision(element);

                    explosion = elType.getItemExplosionSprite();
                    if (explosion != null) {
                        // A pooled sprite for this type is reset, moved to the element and kept in
                        // the type's list, so renderItems draws it until its animation ends.
                        explosion = fAnimatedSpritePool.obtain(explosion, element.type);
                        explosion.reset();
                        explosion.location.set(element.location);
                        fDeadItemsDraw.get(element.type).add(explosion);
                    }

                    // Tile index 0 marks a group rectangle: every element inside it is removed,
                    // not just this one.
                    if (element.tileIndex == 0)
                        removeItemGroup(element.rectangle);
                    else
                        it.remove();

                    // Leaving both loops at once keeps the iterator `it` from being used after
                    // removeItemGroup has changed the groups.
                    break outer;
                }
            }
        }

        return result;
    }

    /**
     * Removes every element whose rectangle lies inside groupRectangle, the group element
     * included, and fires onCollision once, for the first contained element other than the group
     * itself.
     */
    @SuppressWarnings("unchecked")
    private void removeItemGroup(LDRectangle groupRectangle) {
        boolean callbackDone = false;

        for (int i = 0, size = fItemsObject.size(); i < size; i++) {
            for (Iterator<LDElement<I>> it = fItemsObject.get(i).iterator(); it.hasNext();) {
                LDItemsRectangle<I> element = (LDItemsRectangle<I>)it.next();
                if (groupRectangle.hasInside(element.rectangle)) {
                    // The reference test skips the group element, whose onCollision the caller has
                    // already fired.
                    if (!callbackDone && groupRectangle != element.rectangle) {
                        callbackDone = true;
                        ((LDIItemElementType)element.type).onCollision(element);
                    }
                    it.remove();
                }
            }
        }
    }
}
