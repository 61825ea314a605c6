/*
 * Reads one object layer. Each object that has a type property becomes an LDDynamicRectangle in
 * the group of its constant's ordinal. Each container gets an LDCustomElementData, and each item
 * goes to the first container, in layer order, whose rectangle holds it. After that, each
 * container builds a group that it shares with its items. The result carries the groups and the
 * indexes of the container constants.
 */
package com.taldalor.engine.objects;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.taldalor.engine.objects.interfaces.LDIDynamicType;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.screens.config.LDLayersConfig;

/**
 * Reads a dynamics object layer: each typed object becomes an element of its type, and each
 * non-container is put in the first container whose rectangle holds it.
 */
public class LDDynamicObjectHelper {

	private final LDGameScreenConfig fConfig;
	private final TiledMap fMap;

	public LDDynamicObjectHelper(LDGameScreenConfig config, TiledMap map) {
		fConfig = config;
		fMap = map;
	}

	@SuppressWarnings("unchecked")
	public <E extends Enum<E>> LDDynamicObject<E> parse(LDLayersConfig.LDLayer.Type layerType, LDIDynamicType<E> typeEnum) {
		final E[] values = typeEnum.getValues();
		final Array<LDElement<E>>[] groups = LDItemsObject.newGroups(values.length);
		final IntArray parents = new IntArray();
		// The indexes of the constants whose isContainer is true are collected in the order of
		// values.
		for (int i = 0; i < values.length; i++) {
			if (((LDIDynamicType<E>) values[i]).isContainer()) {
				parents.add(i);
			}
		}
		final Array<LDDynamicRectangle<E>> containers = new Array<LDDynamicRectangle<E>>();
		final Array<LDDynamicRectangle<E>> items = new Array<LDDynamicRectangle<E>>();
		for (MapObject object : LDElement.getObjects(fConfig, fMap, layerType)) {
			final String typeName = object.getProperties().get("type", String.class);
			// An object with no type property belongs to no group, so it is skipped.
			if (typeName == null) {
				continue;
			}
			final E type = typeEnum.valueFrom(typeName);
			final LDDynamicRectangle<E> element = new LDDynamicRectangle<E>(type, LDElement.getTileIndex(object),
					object.getName(), LDElement.getRectangle(object), object.getProperties());
			groups[type.ordinal()].add(element);
			if (((LDIDynamicType<E>) type).isContainer()) {
				element.customData = new LDCustomElementData();
				containers.add(element);
			} else {
				items.add(element);
			}
		}
		// An item inside no container keeps a null group. An item inside two containers goes only
		// to the first one listed.
		for (int i = 0; i < items.size; i++) {
			final LDDynamicRectangle<E> item = items.get(i);
			for (int c = 0; c < containers.size; c++) {
				if (containers.get(c).rectangle.hasInside(item.rectangle)) {
					containers.get(c).pItems.add(item);
					break;
				}
			}
		}
		for (int c = 0; c < containers.size; c++) {
			final LDDynamicRectangle<E> container = containers.get(c);
			// This step has to follow the item assignment, because the group's constructor builds
			// its bounding box from the container's items.
			container.pGroup = new LDDynamicRectangleGroup<E>(container);
			for (int i = 0; i < container.itemsSize(); i++) {
				container.getItem(i).pGroup = container.pGroup;
			}
		}
		return new LDDynamicObject<E>(groups, parents.toArray());
	}
}
