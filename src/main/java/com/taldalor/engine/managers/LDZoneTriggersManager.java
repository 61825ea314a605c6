/*
 * Tests an actor rectangle against top-level zone trigger rectangles and runs the action of the
 * first one it overlaps. HIDE_FRONT and SHOW_FRONT tween one shared alpha toward 0 or 1 through
 * two custom modifiers. DRAW_BACK swaps behind-layer tiles for the listed tile indexes and updates
 * the collision ids. The receptor's beforeTrigger can veto any action, and afterTrigger hears of
 * it when it runs. For fades it hears again with the matching "_END" action when the tween stops.
 * getAlpha applies the faded alpha only to rectangles that overlap the items of the last fade
 * trigger.
 */
package com.taldalor.engine.managers;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.maps.LDDynamicTiledMapTile;
import com.taldalor.engine.modifiers.LDCustomModifier;
import com.taldalor.engine.modifiers.LDModifier;
import com.taldalor.engine.modifiers.interfaces.LDIModifierListener;
import com.taldalor.engine.objects.LDElement;
import com.taldalor.engine.objects.LDTriggerObject;
import com.taldalor.engine.objects.LDTriggerRectangle;
import com.taldalor.engine.triggers.LDTriggersData;
import com.taldalor.engine.utils.LDIntVector2;

public class LDZoneTriggersManager {
    /**
     * Alpha shared by both modifiers; it starts fully visible at 1.
     */
    private float alpha = 1.0f;

    private LDCollisionManager fCollisionManager;

    /**
     * fOutLock and fInLock are true while their fade runs (set in onStart, cleared in onStop),
     * which blocks a restart of the same fade and lets the opposite fade stop it first.
     */
    private boolean fOutLock = false;
    private boolean fInLock = false;
    /**
     * When true, a DRAW_BACK trigger is removed after it fires, so it runs once.
     */
    private boolean fDeactivateTrigger = true;

    private LDTriggerRectangle fCurrentTriggerRectangle;

    private final LDCustomModifier fFadeOut;
    private final LDCustomModifier fFadeIn;
    private final Array<LDTriggerRectangle> fTriggerRectangle;
    private final LDTriggerObject fObjectTrigger;
    private final LDTiledMapManager<?, ?, ?, ?, ?, ?> fTiledMapManager;
    private final Array<LDTriggerRectangle> fTriggers;

    @SuppressWarnings("rawtypes")
    public LDZoneTriggersManager(LDTriggerObject objectTrigger,
                                 LDTiledMapManager tiledMapManager) {
        fObjectTrigger = objectTrigger;
        fTiledMapManager = tiledMapManager;
        fTriggerRectangle = fObjectTrigger
                .get(LDTriggerObject.TriggerType.TRIGGER);
        fTriggers = new Array<LDTriggerRectangle>(
                LDTriggerRectangle.class);
        // Unordered, so removeIndex fills the gap with the last element instead of shifting; the
        // test order can change after a removal.
        fTriggers.ordered = false;
        // Only rectangles without a parent are tested; children are reached through their parent's
        // items.
        for (LDTriggerRectangle trigger : fTriggerRectangle) {
            if (trigger.getParent() == null) {
                fTriggers.add(trigger);
            }
        }

        // onStop builds the end action from the type name plus "_END", e.g. HIDE_FRONT gives
        // HIDE_FRONT_END, and valueOf throws IllegalArgumentException if no such constant exists.
        // It reads fCurrentTriggerRectangle at stop time, not at start.
        fFadeOut = new LDCustomModifier(LDIModifierListener.class) {
            final int alphaIndex = LDModifier.ModifierType.ALPHA.index;

            @Override
            public void onStop(Object param) {
                fOutLock = false;
                LDTriggersData data = fCurrentTriggerRectangle
                        .getTriggerData();
                data.triggerReceptor.afterTrigger(LDTriggersData.TriggerAction
                                .valueOf(data.type.name() + "_END"), data,
                        (LDRectangle) param);
            }

            @Override
            public void onStart(Object param) {
                fOutLock = true;
            }

            @Override
            public Timeline getTimeline(Object target) {
                // First pins the tween to the current alpha, then tweens to 0 over the trigger's
                // time, so a fade that interrupts a half-finished one continues from, say, 0.6
                // rather than jumping to 1.
                float time = fCurrentTriggerRectangle.getTriggerData().time;
                return Timeline.createSequence()
                        .push(Tween.set(this, alphaIndex).target(alpha))
                        .beginSequence()
                        .push(Tween.to(this, alphaIndex, time).target(0))
                        .end();
            }

            @Override
            public float get(LDModifier.ModifierType type) {
                return alpha;
            }

            @Override
            public void set(LDModifier.ModifierType type, float value) {
                LDZoneTriggersManager.this.alpha = value;
            }
        };
        fFadeIn = new LDCustomModifier(LDIModifierListener.class) {
            final int alphaIndex = LDModifier.ModifierType.ALPHA.index;

            @Override
            public void onStop(Object param) {
                fInLock = false;
                LDTriggersData data = fCurrentTriggerRectangle
                        .getTriggerData();
                data.triggerReceptor.afterTrigger(LDTriggersData.TriggerAction
                                .valueOf(data.type.name() + "_END"), data,
                        (LDRectangle) param);
            }

            @Override
            public void onStart(Object param) {
                fInLock = true;
            }

            @Override
            public Timeline getTimeline(Object target) {
                // Same timeline as the fade-out but ending at 1, so a stopped fade-out resumes
                // upward from whatever alpha it reached.
                float time = fCurrentTriggerRectangle.getTriggerData().time;
                return Timeline.createSequence()
                        .push(Tween.set(this, alphaIndex).target(alpha))
                        .beginSequence()
                        .push(Tween.to(this, alphaIndex, time).target(1))
                        .end();
            }

            @Override
            public float get(LDModifier.ModifierType type) {
                return alpha;
            }

            @Override
            public void set(LDModifier.ModifierType type, float value) {
                LDZoneTriggersManager.this.alpha = value;
            }
        };
    }

    public void setCollisionManager(LDCollisionManager collisionManager) {
        // Only the first non-null argument is stored; later calls are ignored.
        if (fCollisionManager == null)
            fCollisionManager = collisionManager;
    }

    /**
     * The loop breaks on the first overlap, so at most one trigger fires per call even when
     * several overlap the actor.
     */
    public void testTriggersCollision(LDRectangle actorRectangle) {
        LDTriggerRectangle trigger;
        for (int i = 0; i < fTriggers.size; i++) {
            trigger = fTriggers.items[i];
            if (trigger.rectangle.overlaps(actorRectangle)) {

                triggerAction(trigger);
                if (trigger.getTriggerData().type == LDTriggersData.TriggerAction.DRAW_BACK && fDeactivateTrigger)
                    fTriggers.removeIndex(i);
                break;
            }
        }
    }

    protected void triggerAction(LDTriggerRectangle triggerRectangle) {
        LDTriggersData data = triggerRectangle.getTriggerData();
        switch (data.type) {
            case HIDE_FRONT:
                // alpha != 0 skips hiding what is already hidden. A running fade-in is stopped and
                // its lock cleared so the fade-out starts from the current alpha.
                if (!fOutLock && alpha != 0) {
                    if (data.triggerReceptor.beforeTrigger(data.type, data,
                            triggerRectangle.rectangle)) {
                        if (fInLock) {
                            fFadeIn.stop();
                            fInLock = false;
                        }
                        fCurrentTriggerRectangle = triggerRectangle;
                        fFadeOut.start(triggerRectangle.rectangle);
                        // afterTrigger runs right after the tween starts with the plain action;
                        // its end is reported from onStop.
                        data.triggerReceptor.afterTrigger(data.type, data,
                                triggerRectangle.rectangle);
                    }
                }
                break;
            case SHOW_FRONT:
                // Mirror of HIDE_FRONT: an alpha of 1 needs no fade-in, and a running fade-out is
                // stopped first.
                if (!fInLock && alpha != 1) {
                    if (data.triggerReceptor.beforeTrigger(data.type, data,
                            triggerRectangle.rectangle)) {
                        if (fOutLock) {
                            fFadeOut.stop();
                            fOutLock = false;
                        }
                        fCurrentTriggerRectangle = triggerRectangle;
                        fFadeIn.start(triggerRectangle.rectangle);
                        data.triggerReceptor.afterTrigger(data.type, data,
                                triggerRectangle.rectangle);
                    }
                }
                break;
            case DRAW_BACK:
                if (data.triggerReceptor.beforeTrigger(data.type, data,
                        triggerRectangle.rectangle)) {
                    LDIntVector2 xy = new LDIntVector2();
                    // The tiles to draw come from the first child item of the trigger rectangle.
                    @SuppressWarnings("unchecked")
                    Array<LDElement<LDTriggerObject.TriggerType>> els = triggerRectangle
                            .getItem(0).getDrawItems();
                    for (int i = 0; i < els.size; i++) {
                        LDElement<LDTriggerObject.TriggerType> tile = els.get(i);
                        Gdx.app.debug("", "NAME: " + tile.name + " NUM: " + i);
                        TiledMapTileLayer.Cell cell = fTiledMapManager
                                .getMapFixedBehindCell(tile.initialX,
                                        tile.initialY, xy);
                        // Cells whose tile id is 0 are left unchanged.
                        if (cell.getTile().getId() != 0) {
                            LDDynamicTiledMapTile oldTile = (LDDynamicTiledMapTile) cell.getTile();
                            // Build the replacement tile from the old one, then restore the old id
                            int id = oldTile.pOriginalId;
                            oldTile.setId(tile.tileIndex);
                            LDDynamicTiledMapTile newTile = new LDDynamicTiledMapTile(
                                    fTiledMapManager,
                                    oldTile.getTextureRegions(),
                                    oldTile.getTextureRegion(),
                                    oldTile.getFirstId(), tile.tileIndex);
                            cell.setTile(newTile);
                            oldTile.setId(id);
                            // Keeps the collision data at xy in step with the tile index just
                            // placed in the cell.
                            fCollisionManager.updateCollisionId(xy.x, xy.y,
                                    tile.tileIndex);
                        }
                    }
                    data.triggerReceptor.afterTrigger(data.type, data,
                            triggerRectangle.rectangle);
                }
                break;
        }
    }

    public void setDefaultTriggerDeactivation(boolean value) {
        fDeactivateTrigger = value;
    }

    /**
     * Example: if the current trigger has two items and rect overlaps the second, the tweened
     * alpha (say 0.4) is returned; with no current trigger, no items or no overlap the result is
     * 1.
     */
    public float getAlpha(LDRectangle rect) {
        int size;
        if (fCurrentTriggerRectangle != null
                && (size = fCurrentTriggerRectangle.size()) > 0) {
            for (int i = 0; i < size; i++) {
                if (fCurrentTriggerRectangle.getItem(i).rectangle
                        .overlaps(rect))
                    return alpha;
            }
        }
        return 1f;
    }
}
