package com.taldalor.engine.managers.config;

/**
 * Placement of an attached sprite: the layer and the lower-left corner of its cell in
 * pixels.
 */
public class LDAttachedConfig {

	public final int layerIndex;
	public final int tileWidth;
	public final int tileHeight;
	public final float x;
	public final float y;

	public LDAttachedConfig(int layerIndex, int tileIndex, int tileWidth, int tileHeight, int cellX, int cellY) {
		this.layerIndex = layerIndex;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.x = cellX * tileWidth;
		this.y = cellY * tileHeight;
	}
}
