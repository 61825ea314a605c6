/*
 * Dynamic enum whose constants LDTriggersData looks up by trigger id. Each is given the action,
 * the parsed trigger data and the tile rectangle before and after a trigger.
 */
package com.taldalor.engine.triggers.interfaces;

import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.objects.interfaces.LDIDynamicEnum;
import com.taldalor.engine.triggers.LDTriggersData;

public interface LDITriggerReceptorType<E extends Enum<E>> extends LDIDynamicEnum<E> {

    /**
     * @return TRUE if trigger executes the action
     */
    boolean beforeTrigger(final LDTriggersData.TriggerAction type, final LDTriggersData value, final LDRectangle tileRect);

    void afterTrigger(final LDTriggersData.TriggerAction type, final LDTriggersData value, final LDRectangle tileRect);

}
