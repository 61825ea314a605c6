/*
 * Places attached sprites on map cells named by tile codes. parseCode maps the upper-cased second
 * comma field of a tile's code to the tile index, and a later tile with the same id replaces the
 * earlier index. finishParse scans layer 5 for cells that use each recorded tile, stores one
 * placement config per cell under the id, and then drops the id map, so parseCode must not run
 * after it. attach fits a sprite and its clones to an id's placements, and draw renders them when
 * asked for layer 5.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.taldalor.engine.entities.LDAttachedSprite;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.managers.config.LDAttachedConfig;
import com.taldalor.engine.managers.interfaces.LDITileCodeParser;

import java.util.Iterator;

public class LDTileAttachmentManager implements LDITileCodeParser {

    /**
     * Id to tile index; null after finishParse.
     */
    private ArrayMap<String, Integer> fIds = new ArrayMap<String, Integer>(String.class, Integer.class);
    /**
     * Id to one config per matching cell; only ids found at least once get an entry.
     */
    private final ArrayMap<String, Array<LDAttachedConfig>> fConfigs = new ArrayMap<String, Array<LDAttachedConfig>>(String.class, Array.class);
    /**
     * Keyed by consecutive integers from 0, so draw can look each one up by its position.
     */
    private final ArrayMap<Integer, LDAttachedSprite> fLayerSprites = new ArrayMap<Integer, LDAttachedSprite>(Integer.class, LDAttachedSprite.class);
    private final LDTiledMapManager<?,?,?,?,?,?> fTiledMapManager;

    public LDTileAttachmentManager(LDTiledMapManager<?,?,?,?,?,?> tiledMapManager) {
        fTiledMapManager = tiledMapManager;
    }

    @Override
    public boolean parseCode(int index, String code) {
        boolean result = false;
        if (code != null) {
            final String[] dynamics = code.split(",");
            if (dynamics.length > 1) {
                if (dynamics[1].length() > 0) {
                    // Ids are upper-cased here, and the lookup in attach is case-sensitive, so
                    // attach must be given the upper-case id.
                    final String id = dynamics[1].toUpperCase();
                    fIds.put(id, index);
                    result = true;
                }
            }
        }
        return result;
    }

    public void finishParse() {
        for (Iterator<String> keys = fIds.keys(); keys.hasNext();) {
            String id = keys.next();
            int index = fIds.get(id);

            MapLayers layers = fTiledMapManager.getMapLayers();
            TiledMapTileLayer layer;
            TiledMapTileLayer.Cell cell;
            TiledMapTile tile;

            // attachments are only searched on layer 5
            int layerIndex = 5;
            layer = (TiledMapTileLayer)layers.get(layerIndex);

            // Every cell of the layer is scanned once per id.
            for (int x = 0; x < layer.getWidth(); x++) {
                for (int y = 0; y < layer.getHeight(); y++) {
                    cell = layer.getCell(x, y);
                    if (cell != null) {
                        tile = cell.getTile();
                        if (tile != null) {
                            if (tile.getId() == index) {
                                LDAttachedConfig config = new LDAttachedConfig(layerIndex, index, layer.getTileWidth(), layer.getTileHeight(), x, y);
                                Array<LDAttachedConfig> configList;
                                // The list for an id is created on its first matching cell.
                                if (fConfigs.containsKey(id)) {
                                    configList = fConfigs.get(id);
                                } else {
                                    fConfigs.put(id, configList = new Array<LDAttachedConfig>(LDAttachedConfig.class));
                                }
                                configList.add(config);
                                Gdx.app.debug("", "LAYER!!!!! ->>>>>> " + layerIndex);
                            }
                        }
                    }
                }
            }
        }
        fConfigs.shrink();
        fIds = null;
    }

    /**
     * The given sprite takes the first placement and clones take the rest; each is set from its
     * config and started. An unknown id does nothing, and repeat calls add further sprites.
     */
    public void attach(String id, LDAttachedSprite sprite) {
        Array<LDAttachedConfig> configs = fConfigs.get(id);
        if (configs != null) {
            for (int i = 0; i < configs.size; i++) {
                LDAttachedConfig config = configs.get(i);
                LDAttachedSprite layerSprite;
                if (i == 0)
                    layerSprite = sprite;
                else
                    layerSprite = sprite.clone();
                layerSprite.set(config);
                if (config != null) {
                    // Keys run 0 to n-1 over the placements of every attached id.
                    fLayerSprites.put(fLayerSprites.size, layerSprite);
                    layerSprite.start(null);
                }
            }
        }
    }

    public void draw(int layerIndex, LDSpriteBatch batch, float dayLight) {
        if (layerIndex == 5) {
            // The day-light tint applies to all attached sprites and is reset to white afterwards,
            // so later batch draws are untinted.
            batch.setColor(dayLight, dayLight, dayLight, 1);
            for (int i = 0; i < fLayerSprites.size; i++) {
                // Looks up by Integer key i; keys run from 0 without gaps, so every sprite is
                // visited.
                LDAttachedSprite sprite = fLayerSprites.get(i);
                if (sprite != null) {
                    sprite.draw(batch);
                }
            }
            batch.setColor(1, 1, 1, 1);
        }
    }
}
