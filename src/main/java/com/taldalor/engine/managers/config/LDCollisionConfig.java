/*
 * Holds the four managers that collision detection reads. They are fixed when the object is built
 * and handed back unchanged by the getters.
 */
package com.taldalor.engine.managers.config;

import com.taldalor.engine.managers.LDItemsManager;
import com.taldalor.engine.managers.LDTileTriggersManager;
import com.taldalor.engine.managers.LDTiledMapManager;
import com.taldalor.engine.managers.LDZoneTriggersManager;

/**
 * The managers the collision detection works with.
 */
public class LDCollisionConfig {

	private final LDTiledMapManager<?,?,?,?,?,?> fTiledMapManager;
	private final LDTileTriggersManager fTileTriggersManager;
	private final LDZoneTriggersManager fZoneTriggersManager;
	private final LDItemsManager<?> fItemsManager;

	/**
	 * The arguments are stored as given, with no null check, so a null comes back out of its
	 * getter.
	 */
	public LDCollisionConfig(LDTiledMapManager<?,?,?,?,?,?> tiledMapManager, LDTileTriggersManager tileTriggersManager,
			LDZoneTriggersManager zoneTriggersManager, LDItemsManager<?> itemsManager) {
		fTiledMapManager = tiledMapManager;
		fTileTriggersManager = tileTriggersManager;
		fZoneTriggersManager = zoneTriggersManager;
		fItemsManager = itemsManager;
	}

	public LDTiledMapManager<?,?,?,?,?,?> getTiledMapManager() {
		return fTiledMapManager;
	}

	public LDTileTriggersManager getTileTriggersManager() {
		return fTileTriggersManager;
	}

	public LDZoneTriggersManager getZoneTriggersManager() {
		return fZoneTriggersManager;
	}

	public LDItemsManager<?> getItemsManager() {
		return fItemsManager;
	}
}
