/*
 * Dynamic enum whose constants get enter and exit calls with a tile rectangle; LDTriggersData
 * looks it up for CALLBACK triggers.
 */
package com.taldalor.engine.triggers.interfaces;

import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.objects.interfaces.LDIDynamicEnum;

public interface LDITileTriggerCallbackType<E extends Enum<E>> extends LDIDynamicEnum<E> {

    void onEnter(final LDRectangle rect);

    void onExit(final LDRectangle rect);

}
