/*
 * Lets the base TMX loader read each tile set, then swaps every tile of that set for an
 * LDDynamicTiledMapTile. All tiles of one set share one region array, indexed by id minus
 * firstgid. Each new tile keeps the old tile's properties, offsets and blend mode.
 */
package com.taldalor.engine.maps;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.XmlReader;
import com.taldalor.engine.managers.LDTiledMapManager;
import com.taldalor.engine.utils.LDUtils;

/**
 * Loads TMX maps whose tile sets hold {@link LDDynamicTiledMapTile}s, so cells and tile objects
 * point at tiles that can change their image.
 */
public class LDTmxMapLoader extends TmxMapLoader {

	private final LDTiledMapManager<?,?,?,?,?,?> fTiledMapManager;

	public LDTmxMapLoader(LDTiledMapManager<?,?,?,?,?,?> manager) {
		super();
		fTiledMapManager = manager;
	}

	public LDTmxMapLoader(FileHandleResolver resolver, LDTiledMapManager<?,?,?,?,?,?> manager) {
		super(resolver);
		fTiledMapManager = manager;
	}

	@Override
	protected void loadTileSet(XmlReader.Element element, FileHandle tmxFile, ImageResolver imageResolver) {
		super.loadTileSet(element, tmxFile, imageResolver);
		// Only a tileset element adds a set to the map, so any other element has nothing to wrap.
		if (!element.getName().equals("tileset")) {
			return;
		}
		// The set just loaded is the last one in the map's list, so the loop walks to the end of
		// the list.
		TiledMapTileSet tileSet = null;
		for (TiledMapTileSet added : map.getTileSets()) {
			tileSet = added;
		}
		final int firstId = tileSet.getProperties().get("firstgid", Integer.class);
		// lastId starts one below firstId, so a set with no tiles gives an array of length 0. With
		// firstgid 1 and ids up to 40, the array has 40 slots.
		int lastId = firstId - 1;
		for (TiledMapTile tile : tileSet) {
			lastId = Math.max(lastId, tile.getId());
		}
		final TextureRegion[] regions = new TextureRegion[lastId - firstId + 1];
		for (TiledMapTile tile : tileSet) {
			// fixBleeding works on a copy of each region, so the region the base tile holds is
			// left as it was. Ids that have no tile leave a null slot.
			regions[tile.getId() - firstId] = LDUtils.fixBleeding(new TextureRegion(tile.getTextureRegion()));
		}
		for (int id = firstId; id <= lastId; id++) {
			final TiledMapTile tile = tileSet.getTile(id);
			if (tile == null) {
				continue;
			}
			// The set's id is passed as the original id, so getId still returns the key that
			// putTile replaces below.
			final LDDynamicTiledMapTile dynamicTile = new LDDynamicTiledMapTile(fTiledMapManager, regions,
					regions[id - firstId], firstId, id);
			dynamicTile.getProperties().putAll(tile.getProperties());
			dynamicTile.setOffsetX(tile.getOffsetX());
			dynamicTile.setOffsetY(tile.getOffsetY());
			dynamicTile.setBlendMode(tile.getBlendMode());
			tileSet.putTile(id, dynamicTile);
		}
	}
}
