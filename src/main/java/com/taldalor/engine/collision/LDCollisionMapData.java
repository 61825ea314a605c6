/*
 * Ties one tile-layer cell to the collision rules of the tile it shows. The constructor records
 * the cell's starting tile id, grid position and size, and derives the cell's pixel rectangle. It
 * picks the rules from a table indexed by tile id, and updateTileData swaps them when the tile
 * changes.
 */
package com.taldalor.engine.collision;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.managers.LDCollisionManager;
import com.taldalor.engine.maps.LDDynamicTiledMapTile;

public class LDCollisionMapData {

	/**
	 * Shared rules for id 0, with no collision in any of the five directions.
	 */
	private static final LDCollisionTileData fEmptyCollisionTileData = new LDCollisionTileData(
			LDCollisionManager.CollisionTileType.NO_COLLIDES, LDCollisionManager.CollisionTileType.NO_COLLIDES,
			LDCollisionManager.CollisionTileType.NO_COLLIDES, LDCollisionManager.CollisionTileType.NO_COLLIDES,
			LDCollisionManager.CollisionTileType.NO_COLLIDES);

	private final TiledMapTileLayer.Cell fCell;
	private final LDCollisionTileData[] fCollisionTileData;

	private final TiledMapTile fTiledMapTile;
	public final int originalTileId, originalTileX, originalTileY,
			originalTileHeight, originalTileWidth;
	public final LDDynamicTiledMapTile dynamicTiledMapTile;
	public final LDRectangle cellRectangle;

	private LDCollisionTileData fCurrentCollisionTileData;

	public LDCollisionMapData(final int x, final int y, final int tileWidth,
			final int tileHeight, final TiledMapTileLayer.Cell cell,
			final LDDynamicTiledMapTile dynamicTiledMapTile,
			final LDCollisionTileData[] collisionTileData) {
		this.fCell = cell;
		this.fCollisionTileData = collisionTileData;
		this.dynamicTiledMapTile = dynamicTiledMapTile;

		this.fTiledMapTile = this.fCell.getTile();
		this.originalTileId = this.fTiledMapTile.getId();
		// Id 0 gets the empty rules, and any other id indexes the table directly, so the table
		// must be longer than the largest id used.
		this.fCurrentCollisionTileData = this.originalTileId == 0 ? fEmptyCollisionTileData
				: this.fCollisionTileData[this.originalTileId];

		this.originalTileX = x;
		this.originalTileY = y;
		this.originalTileWidth = tileWidth;
		this.originalTileHeight = tileHeight;

		// Grid to pixels: cell (3, 2) with 16x16 tiles gives a rectangle at (48, 32) that is 16
		// wide and 16 high.
		this.cellRectangle = new LDRectangle(originalTileX * originalTileWidth,
				originalTileY * originalTileHeight, tileWidth, tileHeight);
	}

	public LDCollisionTileData getCollisionTileData() {
		return fCurrentCollisionTileData;
	}

	/**
	 * Unlike the constructor, id 0 here reads slot 0 of the table.
	 */
	public void updateTileData(final int newId) {
		fCurrentCollisionTileData = fCollisionTileData[newId];
	}

}
