package com.taldalor.engine.maps;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.taldalor.engine.managers.LDTiledMapManager;

/**
 * A tile of a tile set that can show the image of another tile of its set: setId changes the
 * image, while getId always answers the original id, the tile's key in the set.
 */
public class LDDynamicTiledMapTile implements TiledMapTile {

	public final int pOriginalId;

	private final TextureRegion[] fTextureRegions;
	private final int fFirstId;
	private final MapProperties fProperties = new MapProperties();
	private final MapObjects fObjects = new MapObjects();
	private TextureRegion fTextureRegion;
	private BlendMode fBlendMode = BlendMode.ALPHA;
	private float fOffsetX, fOffsetY;
	private boolean fHasTriggers, fIsTriggered;

	/**
	 * @param textureRegions
	 *            the images of the whole set, shared by its tiles, indexed by id - firstId
	 */
	public LDDynamicTiledMapTile(LDTiledMapManager<?,?,?,?,?,?> manager, TextureRegion[] textureRegions,
			TextureRegion textureRegion, int firstId, int id) {
		fTextureRegions = textureRegions;
		fTextureRegion = textureRegion;
		fFirstId = firstId;
		pOriginalId = id;
	}

	public TextureRegion[] getTextureRegions() {
		return fTextureRegions;
	}

	public int getFirstId() {
		return fFirstId;
	}

	public boolean hasTriggers() {
		return fHasTriggers;
	}

	public void setHasTriggers(boolean hasTriggers) {
		fHasTriggers = hasTriggers;
	}

	public void setIsTriggered(boolean isTriggered) {
		fIsTriggered = isTriggered;
	}

	@Override
	public int getId() {
		return pOriginalId;
	}

	/**
	 * Shows the image of tile id of the set.
	 */
	@Override
	public void setId(int id) {
		fTextureRegion = fTextureRegions[id - fFirstId];
	}

	@Override
	public BlendMode getBlendMode() {
		return fBlendMode;
	}

	@Override
	public void setBlendMode(BlendMode blendMode) {
		fBlendMode = blendMode;
	}

	@Override
	public TextureRegion getTextureRegion() {
		return fTextureRegion;
	}

	@Override
	public void setTextureRegion(TextureRegion textureRegion) {
		fTextureRegion = textureRegion;
	}

	@Override
	public float getOffsetX() {
		return fOffsetX;
	}

	@Override
	public void setOffsetX(float offsetX) {
		fOffsetX = offsetX;
	}

	@Override
	public float getOffsetY() {
		return fOffsetY;
	}

	@Override
	public void setOffsetY(float offsetY) {
		fOffsetY = offsetY;
	}

	@Override
	public MapProperties getProperties() {
		return fProperties;
	}

	@Override
	public MapObjects getObjects() {
		return fObjects;
	}
}
