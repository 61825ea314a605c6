/*
 * Turns tile codes into dynamic tiles shared by id and switches them at runtime. TRIGGER codes map
 * a tile index to a shared LDDynamicTile that holds the action type and time, and TRIGGER_RECEIVER
 * codes add tile indexes to that same tile. finishParse then trims the storage and puts the
 * receiver tiles in their starting state. trigger reads what parseCode stored and acts only when
 * the trigger id or the start flag differs from the previous call, either calling the receptor or
 * rewriting the receiver tiles.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.managers.interfaces.LDITileCodeParser;
import com.taldalor.engine.maps.LDDynamicTiledMapTile;
import com.taldalor.engine.triggers.LDTriggersData;
import com.taldalor.engine.triggers.interfaces.LDITileTriggerCallbackType;

public class LDTileTriggersManager implements LDITileCodeParser {
    /**
     * Tile id written over receiver positions to blank them; SHOW_FRONT receivers hold it until
     * triggered.
     */
    private static final int EMPTY_TILE = 32;

    /**
     * fStart and fId record the last trigger call, so a repeat of the same id and phase does
     * nothing; an fId of -1 means no call has been seen yet.
     */
    private boolean fIsActive, fStart;
    private int fId = -1;

    /**
     * fTriggers is keyed by the tile index carrying a TRIGGER code, and fDynamicTiles by the
     * code's id string, so a trigger and the receivers that share its id end up on one
     * LDDynamicTile.
     */
    private ArrayMap<Integer, LDDynamicTile> fTriggers;
    private ArrayMap<String, LDDynamicTile> fDynamicTiles;

    private final LDTiledMapManager<?, ?, ?, ?, ?, ?> fTiledMapManager;
    private final LDITileTriggerCallbackType<?> fTileTriggerCallback;

    public LDTileTriggersManager(LDTiledMapManager<?, ?, ?, ?, ?, ?> tiledMapManager, LDITileTriggerCallbackType<?> tileTriggerCallback) {
        fTriggers = new ArrayMap<Integer, LDDynamicTile>(Integer.class, LDDynamicTile.class);
        fDynamicTiles = new ArrayMap<String, LDDynamicTile>(String.class, LDDynamicTile.class);
        fTiledMapManager = tiledMapManager;
        fTileTriggerCallback = tileTriggerCallback;
    }

    public boolean isActive() {
        return fIsActive;
    }

    public void setIsActive(boolean active) {
        fIsActive = active;
    }

    /**
     * Example: (5, r, true) followed by (5, r, true) is skipped the second time; a later (7, r,
     * true) first notifies tile 5's receptor if it is CALLBACK, then runs tile 7's action with
     * start true.
     */
    public void trigger(int id, LDRectangle rect, boolean start) {
        if (fStart != start || fId != id) {
            // On the first call the incoming id is adopted, so changeOfId is false and no
            // departure callback fires.
            if (fId < 0)
                fId = id;
            boolean changeOfId = fId != id;
            LDDynamicTile dTile = fTriggers.get(fId);
            int[] indexItems = dTile.getIndexes().items;
            int size = dTile.getIndexes().size;
            LDTriggersData.TriggerAction tAction = dTile.getType();
            if (changeOfId) {
                // The previous trigger's receptor gets onExit when start is true and onEnter when
                // it is false.
                if (tAction == LDTriggersData.TriggerAction.CALLBACK) {
                    if (!start) {
                        dTile.getTriggerData().tiletriggerReceptor.onEnter(rect);
                    } else
                        dTile.getTriggerData().tiletriggerReceptor.onExit(rect);
                }
                // Reloads the indexes and the action from the new trigger, so the switch below
                // acts on it and not on the old one.
                fId = id;
                dTile = fTriggers.get(fId);
                indexItems = dTile.getIndexes().items;
                size = dTile.getIndexes().size;
                tAction = dTile.getType();
            }
            fStart = start;
            switch (tAction) {
                case CALLBACK:
                    if (start) {
                        dTile.getTriggerData().tiletriggerReceptor.onEnter(rect);
                    } else
                        dTile.getTriggerData().tiletriggerReceptor.onExit(rect);
                    Gdx.app.debug("", "TRIGGER CALLBACK 1 -> " + fId + " - " + rect);
                    break;
                case SHOW_FRONT:
                    if (start) {
                        // On start each receiver gets its own index as its tile id, which reverses
                        // the EMPTY_TILE that finishParse set; on end EMPTY_TILE is written back.
                        for (int i = 0; i < size; i++) {
                            int tileId = indexItems[i];
                            fTiledMapManager.setTile(tileId, tileId);
                        }
                        Gdx.app.debug("", "TRIGGER -> SHOW_FRONT");
                    } else {
                        for (int i = 0; i < size; i++) {
                            int tileId = indexItems[i];
                            fTiledMapManager.setTile(tileId, EMPTY_TILE);
                        }
                        Gdx.app.debug("", "TRIGGER -> HIDE_FRONT");
                    }
                    break;
                case HIDE_FRONT:
                    if (start) {
                        Gdx.app.debug("", "TRIGGER -> HIDE_FRONT");
                    } else {
                        Gdx.app.debug("", "TRIGGER -> SHOW_FRONT");
                    }
                    break;
            }
        }
    }

    /**
     * A null code or any data type other than TRIGGER and TRIGGER_RECEIVER returns false. A
     * trigger and its receivers may arrive in any order, because both branches reuse the
     * LDDynamicTile already stored under the id. The trigger's time and type always overwrite the
     * values the tile was created with.
     */
    @Override
    public boolean parseCode(int index, String code) {
        boolean result = false;
        if (code != null) {
            final LDTriggersData data = new LDTriggersData(code, null, fTileTriggerCallback);
            LDDynamicTile dTile;
            switch (data.dataType) {
                case TRIGGER:
                    if (!fDynamicTiles.containsKey(data.id))
                        fDynamicTiles.put(data.id, new LDDynamicTile(data));
                    dTile = fDynamicTiles.get(data.id);
                    fTriggers.put(index, dTile);
                    dTile.setTime(data.time);
                    dTile.setType(data.type);
                    result = true;
                    break;
                case TRIGGER_RECEIVER:
                    if (fDynamicTiles.containsKey(data.id))
                        fDynamicTiles.get(data.id).addIndex(index);
                    else {
                        dTile = new LDDynamicTile(data);
                        dTile.addIndex(index);
                        fDynamicTiles.put(data.id, dTile);
                    }
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Receivers start in the opposite state to their action: SHOW_FRONT receivers are blanked and
     * HIDE_FRONT receivers show their own index. Both are flagged as triggered in tile set 0,
     * whose tiles must be LDDynamicTiledMapTile for the cast. Other types change no tiles.
     */
    public void finishParse() {
        fDynamicTiles.shrink();
        fTriggers.shrink();
        for (LDDynamicTile dTile : fDynamicTiles.values) {
            dTile.getIndexes().shrink();
            int size = dTile.getIndexes().size;
            int[] indexItems = dTile.getIndexes().items;
            switch (dTile.getType()) {
                case SHOW_FRONT:
                    for (int i = 0; i < size; i++) {
                        int id = indexItems[i];
                        fTiledMapManager.setTile(id, EMPTY_TILE);
                        LDDynamicTiledMapTile dyTile = (LDDynamicTiledMapTile) fTiledMapManager.getTileSet(0).getTile(id);
                        dyTile.setIsTriggered(true);
                    }
                    break;
                case HIDE_FRONT:
                    for (int i = 0; i < size; i++) {
                        int id = indexItems[i];
                        fTiledMapManager.setTile(id, id);
                        LDDynamicTiledMapTile dyTile = (LDDynamicTiledMapTile) fTiledMapManager.getTileSet(0).getTile(id);
                        dyTile.setIsTriggered(true);
                    }
                    break;
            }
        }
    }
}
