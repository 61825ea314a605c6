/*
 * Draws chosen tile layers of the map inside a batch its caller has already begun, and multiplies
 * the colour by dayLight while it keeps the batch's own alpha. render saves the batch colour in
 * fColor and restores it after each layer. renderFadeLayer reads fColor.a, so it works only when
 * render calls it after that save. On the fade path each cell is drawn one by one, and its alpha
 * is scaled by what the zone triggers manager answers for that cell's rectangle.
 */
package com.taldalor.engine.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.taldalor.engine.managers.LDZoneTriggersManager;

/**
 * Draws tile layers inside a batch its caller has already begun, tinted by the daylight. On the
 * fade-zone layer each cell takes the alpha the zone triggers give its rectangle.
 */
public class LDOrthogonalTiledMapRenderer extends OrthogonalTiledMapRenderer {

	private final LDZoneTriggersManager fZoneTriggersManager;
	/**
	 * One rectangle is reused for every cell, so getAlpha gets the same object each time with new
	 * values.
	 */
	private final LDRectangle fCellRectangle = new LDRectangle();
	private final Color fColor = new Color();

	/**
	 * @param zoneTriggersManager
	 *            may be null, then no cell fades
	 */
	public LDOrthogonalTiledMapRenderer(TiledMap map, LDSpriteBatch batch, LDZoneTriggersManager zoneTriggersManager) {
		super(map, batch);
		fZoneTriggersManager = zoneTriggersManager;
	}

	public void render(int[] layerIndexes, boolean fadeZone, float dayLight) {
		// The caller's colour is kept so it can be put back after each layer and so the fade path
		// can scale by its alpha.
		fColor.set(batch.getColor());
		for (int index : layerIndexes) {
			final MapLayer layer = map.getLayers().get(index);
			// Object layers and hidden layers are skipped, and the cast to TiledMapTileLayer below
			// depends on this check.
			if (!layer.isVisible() || !(layer instanceof TiledMapTileLayer)) {
				continue;
			}
			// The base renderTileLayer reads the batch colour, so the daylight tint has to be set
			// before it runs.
			batch.setColor(dayLight, dayLight, dayLight, fColor.a);
			if (fadeZone && fZoneTriggersManager != null) {
				renderFadeLayer((TiledMapTileLayer) layer, dayLight);
			} else {
				renderTileLayer((TiledMapTileLayer) layer);
			}
			batch.setColor(fColor);
		}
	}

	private void renderFadeLayer(TiledMapTileLayer layer, float dayLight) {
		final float tileWidth = layer.getTileWidth() * unitScale;
		final float tileHeight = layer.getTileHeight() * unitScale;
		// The cell range covers the view, with the end bounds exclusive. For example, viewBounds.x
		// 100, width 320 and tileWidth 32 give col1 3 and col2 14, and col2 is capped at the layer
		// width.
		final int col1 = Math.max(0, (int) (viewBounds.x / tileWidth));
		final int col2 = Math.min(layer.getWidth(), (int) ((viewBounds.x + viewBounds.width) / tileWidth) + 1);
		final int row1 = Math.max(0, (int) (viewBounds.y / tileHeight));
		final int row2 = Math.min(layer.getHeight(), (int) ((viewBounds.y + viewBounds.height) / tileHeight) + 1);
		// For example, a batch alpha of 1 and a layer opacity of 0.5 give 0.5. A zone alpha of 0.4
		// then makes the cell 0.2.
		final float opacity = fColor.a * layer.getOpacity();
		for (int row = row1; row < row2; row++) {
			for (int col = col1; col < col2; col++) {
				final TiledMapTileLayer.Cell cell = layer.getCell(col, row);
				final TiledMapTile tile = cell == null ? null : cell.getTile();
				if (tile == null) {
					continue;
				}
				final TextureRegion region = tile.getTextureRegion();
				// The cell's lower-left corner is at col * tileWidth and row * tileHeight, in
				// world units.
				fCellRectangle.set(col * tileWidth, row * tileHeight, tileWidth, tileHeight);
				batch.setColor(dayLight, dayLight, dayLight, opacity * fZoneTriggersManager.getAlpha(fCellRectangle));
				// The region is drawn at its own scaled size, not at the cell size, and shifted by
				// the tile's offset.
				batch.draw(region, fCellRectangle.x + tile.getOffsetX() * unitScale, fCellRectangle.y + tile.getOffsetY() * unitScale,
						region.getRegionWidth() * unitScale, region.getRegionHeight() * unitScale);
			}
		}
	}
}
