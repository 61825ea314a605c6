/*
 * Parses a comma-separated trigger code into immutable trigger data and resolves the named
 * receptors from the given dynamic enums. A code with fewer than five fields names a receiver by
 * its first field. Otherwise the fifth field encodes the action, a delay and an id with an
 * optional parameter. A null code or an empty deciding field leaves the type NONE, with a null id
 * and no receptors.
 */
package com.taldalor.engine.triggers;

import com.badlogic.gdx.Gdx;
import com.taldalor.engine.objects.interfaces.LDIDynamicEnum;
import com.taldalor.engine.triggers.interfaces.LDITileTriggerCallbackType;
import com.taldalor.engine.triggers.interfaces.LDITriggerReceptorType;

public class LDTriggersData {

    public enum DataType {
        NONE, TRIGGER, TRIGGER_RECEIVER
    }

    public enum TriggerAction {
        RECEIVER, SHOW_FRONT, SHOW_FRONT_END, HIDE_FRONT, HIDE_FRONT_END, DRAW_BACK, CALLBACK 
    }

    public final DataType dataType;
    /**
     * Delay taken from the two digits after the action code, counted in quarter steps: "08" gives
     * 2.0.
     */
    public final float time;
    public final TriggerAction type;
    public final String id;
    public final boolean hasParam;
    public final String param;
    public final LDITriggerReceptorType<?> triggerReceptor;
    public final LDITileTriggerCallbackType<?> tiletriggerReceptor;

    public LDTriggersData(final String code, final LDIDynamicEnum<?> triggerDynamicElement, final LDIDynamicEnum<?> tileDynamicElement) {
        // initialize
        DataType dataType = DataType.NONE;
        TriggerAction type = null;
        float time = 0f;
        String id = null;
        String param = null;
        boolean hasParam = false;
        // get triggers data
        if (code != null) {
            final String[] dynamics = code.split(",");
            if (dynamics.length < 5) {
                if (dynamics[0].length() > 0) {
                    dataType = DataType.TRIGGER_RECEIVER;
                    type = TriggerAction.RECEIVER;
                    id = dynamics[0].toUpperCase();
                }
            } else {
                if (dynamics[4].length() > 0) {
                    dataType = DataType.TRIGGER;
                    // Two-digit action code: 1 SHOW_FRONT, 2 HIDE_FRONT, 3 DRAW_BACK, 4 CALLBACK;
                    // any other value reaches valueOf("ERROR"), which matches no constant and
                    // throws IllegalArgumentException.
                    final int typeId = Integer.parseInt(dynamics[4].substring(0, 2));
                    type = TriggerAction.valueOf(typeId == 1 ? "SHOW_FRONT" : (typeId == 2 ? "HIDE_FRONT" : (typeId == 3 ? "DRAW_BACK" : (typeId == 4 ? "CALLBACK" : "ERROR"))));
                    time = Float.parseFloat((dynamics[4].substring(2, 4))) * .25f;
                    // Skips character 4 and drops the last character, so "0208xdoor:1y" gives
                    // "DOOR:1"; uppercasing here also uppercases any parameter.
                    id = dynamics[4].substring(5, dynamics[4].length() -1).toUpperCase();
                    if (type == TriggerAction.CALLBACK) {
                    Gdx.app.debug("", "***************CALLBACK************* -> " + code);
                    }
                    //search for : in id for parameter
                    final String[] ids = id.split(":");
                    // With several ':' only the first two pieces are kept, so "DOOR:1" gives id
                    // DOOR and param 1, and "A:B:C" drops C.
                    if (ids.length > 1) {
                        id = ids[0];
                        param = ids[1];
                        hasParam = true;
                    }
                }
            }
        }
        // get triggers obj
        if(type == TriggerAction.CALLBACK && tileDynamicElement != null) {
            tiletriggerReceptor = (LDITileTriggerCallbackType<?>) tileDynamicElement.valueFrom(id);
        } else {
            tiletriggerReceptor = null;
        }
        if(id != null && triggerDynamicElement != null) triggerReceptor = (LDITriggerReceptorType<?>) triggerDynamicElement.valueFrom(id);
        else triggerReceptor = null;
        // assign parameters
        this.dataType = dataType;
        this.time = time;
        this.type = type;
        this.id = id;
        this.hasParam = hasParam;
        this.param = param;	
    }

}
