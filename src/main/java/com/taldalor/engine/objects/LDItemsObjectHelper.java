package com.taldalor.engine.objects;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.enemies.LDEnemyData;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.objects.interfaces.LDIDynamicEnum;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.screens.config.LDLayersConfig;

/**
 * Reads an items or enemies object layer. The Tiled type of an object names its constant; an
 * object without one takes the given constant. An ACTOR object also sets the actor's start.
 */
public class LDItemsObjectHelper<E extends Enum<E>> {

	private final LDGameScreenConfig fConfig;
	private final TiledMap fMap;

	public LDItemsObjectHelper(LDGameScreenConfig config, TiledMap map) {
		fConfig = config;
		fMap = map;
	}

	/**
	 * @param all
	 *            false skips the objects hidden in Tiled
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public LDItemsObject<E> parse(LDLayersConfig.LDLayer.Type layerType, LDIDynamicEnum<?> typeEnum, boolean all) {
		final Array<LDElement<E>>[] groups = LDItemsObject.newGroups(typeEnum.getValues().length);
		for (MapObject object : LDElement.getObjects(fConfig, fMap, layerType)) {
			if (!all && !object.isVisible()) {
				continue;
			}
			final String typeName = object.getProperties().get("type", String.class);
			final Enum type = typeName != null ? typeEnum.valueFrom(typeName) : (Enum) typeEnum;
			final LDRectangle rectangle = LDElement.getRectangle(object);
			if (type == LDEnemyData.EnemyType.ACTOR) {
				fConfig.actorInitLocation.set(rectangle.x, rectangle.y);
			}
			groups[type.ordinal()].add(new LDItemsRectangle(type, LDElement.getTileIndex(object), object.getName(),
					rectangle, object.getProperties()));
		}
		return new LDItemsObject<E>(groups);
	}
}
