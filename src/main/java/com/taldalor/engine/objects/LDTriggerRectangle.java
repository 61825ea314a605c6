package com.taldalor.engine.objects;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.triggers.LDTriggersData;

/**
 * A zone of a triggers layer: a trigger with the receiver zones (children) that share its id, or
 * a receiver with the tiles drawn inside it.
 */
public class LDTriggerRectangle extends LDElement<LDTriggerObject.TriggerType> {

	public final LDRectangle rectangle;
	private final LDTriggersData fTriggerData;
	LDTriggerRectangle pParent;
	final Array<LDTriggerRectangle> pItems = new Array<LDTriggerRectangle>(true, 4, LDTriggerRectangle.class);
	private final Array<LDElement<LDTriggerObject.TriggerType>> fDrawItems =
			new Array<LDElement<LDTriggerObject.TriggerType>>(true, 4, LDElement.class);

	public LDTriggerRectangle(String name, LDRectangle rectangle, MapProperties properties, LDTriggersData triggerData) {
		super(LDTriggerObject.TriggerType.TRIGGER, 0, name, rectangle.x, rectangle.y, properties);
		this.rectangle = rectangle;
		fTriggerData = triggerData;
	}

	public LDTriggersData getTriggerData() {
		return fTriggerData;
	}

	/**
	 * @return the trigger this zone is a child of, null for a trigger
	 */
	public LDTriggerRectangle getParent() {
		return pParent;
	}

	public int size() {
		return pItems.size;
	}

	public LDTriggerRectangle getItem(int i) {
		return pItems.items[i];
	}

	public Array<LDElement<LDTriggerObject.TriggerType>> getDrawItems() {
		return fDrawItems;
	}
}
