/*
 * Builds a trigger object from one object layer in two passes. The first pass sorts the layer's
 * map objects: those with a tile index become drawable tile elements, and the rest get trigger
 * data built from their name and go into the triggers or receivers list by its data type. Objects
 * of any other data type are dropped. The second pass links each receiver to every trigger with an
 * equal id and hands it the tiles that fall inside its rectangle. The result wraps only the
 * triggers array, to which linked receivers are appended.
 */
package com.taldalor.engine.objects;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.triggers.LDTriggersData;
import com.taldalor.engine.triggers.interfaces.LDITriggerReceptorType;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.screens.config.LDLayersConfig;

/**
 * Reads a triggers object layer. A rectangle's name is its code, in the syntax of tile codes: a
 * trigger code makes a trigger, a bare id a receiver, which becomes a child of every trigger with
 * that id. Tile objects inside a child are drawn by it.
 */
public class LDTriggerObjectHelper {

	private final LDGameScreenConfig fConfig;
	private final TiledMap fMap;

	public LDTriggerObjectHelper(LDGameScreenConfig config, TiledMap map) {
		fConfig = config;
		fMap = map;
	}

	public LDTriggerObject parse(LDLayersConfig.LDLayer.Type layerType, LDITriggerReceptorType<?> receptor) {
		// Ordered, so triggers keep map order and receivers appended in the second pass come after
		// them. The test reads the linked zone at index 2 after two triggers.
		final Array<LDTriggerRectangle> triggers = new Array<LDTriggerRectangle>(true, 16, LDTriggerRectangle.class);
		final Array<LDTriggerRectangle> receivers = new Array<LDTriggerRectangle>(LDTriggerRectangle.class);
		final Array<LDElement<LDTriggerObject.TriggerType>> tiles = new Array<LDElement<LDTriggerObject.TriggerType>>();
		for (MapObject object : LDElement.getObjects(fConfig, fMap, layerType)) {
			final int tileIndex = LDElement.getTileIndex(object);
			// A non-zero tile index marks a tile object; it is kept for drawing and never becomes
			// a trigger or a receiver.
			if (tileIndex != 0) {
				final LDRectangle tile = LDElement.getRectangle(object);
				tiles.add(new LDElement<LDTriggerObject.TriggerType>(LDTriggerObject.TriggerType.TRIGGER, tileIndex,
						object.getName(), tile.x, tile.y, object.getProperties()));
				continue;
			}
			final LDTriggersData data = new LDTriggersData(object.getName(), receptor, null);
			final LDTriggerRectangle zone = new LDTriggerRectangle(object.getName(), LDElement.getRectangle(object),
					object.getProperties(), data);
			if (data.dataType == LDTriggersData.DataType.TRIGGER) {
				triggers.add(zone);
			} else if (data.dataType == LDTriggersData.DataType.TRIGGER_RECEIVER) {
				receivers.add(zone);
			}
		}
		// The count is taken before linking because linked receivers are appended to triggers
		// below. Bounding the inner loop by it keeps an appended receiver from being matched as
		// the trigger of another receiver.
		final int triggerCount = triggers.size;
		for (int r = 0; r < receivers.size; r++) {
			final LDTriggerRectangle receiver = receivers.get(r);
			for (int t = 0; t < triggerCount; t++) {
				final LDTriggerRectangle trigger = triggers.get(t);
				if (trigger.getTriggerData().id.equals(receiver.getTriggerData().id)) {
					trigger.pItems.add(receiver);
					// A receiver whose id matches several triggers is listed in the items of each
					// one. It takes the first match as parent and is appended to triggers only
					// once.
					if (receiver.pParent == null) {
						receiver.pParent = trigger;
						triggers.add(receiver);
					}
				}
			}
			for (int i = 0; i < tiles.size; i++) {
				final LDElement<LDTriggerObject.TriggerType> tile = tiles.get(i);
				// The tile's origin shifted by one unit on each axis is tested. With the test
				// map's zone at x 220 and 48 wide, a tile at 224 is tested at 225 and is drawn by
				// the zone.
				if (receiver.rectangle.contains(tile.initialX + 1, tile.initialY + 1)) {
					receiver.getDrawItems().add(tile);
				}
			}
		}
		return new LDTriggerObject(triggers);
	}
}
