package com.taldalor.engine.objects;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.screens.config.LDLayersConfig;
import com.taldalor.engine.utils.LDLocation2D;

/**
 * One object of a Tiled object layer: its type, the tile it shows (0 for a plain rectangle), its
 * name, its starting lower-left corner and a location of its own that moves with it.
 */
public class LDElement<E extends Enum<E>> {

	public final E type;
	public final int tileIndex;
	public final String name;
	public final float initialX, initialY;
	public final LDLocation2D location;
	public final MapProperties mapProperties;
	public Object customData;

	/** Tiled keeps the flip flags in the top bits of a gid. */
	private static final int GID_MASK = 0x1FFFFFFF;

	public LDElement(E type, int tileIndex, String name, float x, float y, MapProperties properties) {
		this.type = type;
		this.tileIndex = tileIndex;
		this.name = name;
		this.initialX = x;
		this.initialY = y;
		this.location = new LDLocation2D(x, y);
		this.mapProperties = properties;
	}

	/**
	 * The objects of the layer of this type, empty when the config names no such layer.
	 */
	static MapObjects getObjects(LDGameScreenConfig config, TiledMap map, LDLayersConfig.LDLayer.Type layerType) {
		final int index = config.getObjectLayerIndex(layerType);
		final MapLayer layer = index < 0 ? null : map.getLayers().get(index);
		return layer != null ? layer.getObjects() : new MapObjects();
	}

	/**
	 * The tile a tile object shows, without its flip flags; 0 for any other object.
	 */
	static int getTileIndex(MapObject object) {
		if (object instanceof TiledMapTileMapObject) {
			return object.getProperties().get("gid", Integer.class) & GID_MASK;
		}
		return 0;
	}

	/**
	 * The lower-left based rectangle of an object; a tile object without a size takes its
	 * tile's size.
	 */
	static LDRectangle getRectangle(MapObject object) {
		final MapProperties p = object.getProperties();
		float width = p.get("width", 0f, Float.class);
		float height = p.get("height", 0f, Float.class);
		if (object instanceof TiledMapTileMapObject && (width == 0 || height == 0)) {
			width = ((TiledMapTileMapObject) object).getTextureRegion().getRegionWidth();
			height = ((TiledMapTileMapObject) object).getTextureRegion().getRegionHeight();
		}
		return new LDRectangle(p.get("x", 0f, Float.class), p.get("y", 0f, Float.class), width, height);
	}
}
