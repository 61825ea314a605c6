/*
 * Extends the updater listener with screen lifecycle events and a resize hook that receives the
 * new screen size and returns a boolean.
 */
package com.taldalor.engine.screens.interfaces;

import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.utils.LDSize;

public interface LDIScreenListener extends LDIUpdaterListener {

    enum ScreenEventType {
        SHOW, PAUSE, RESUME, HIDE, AFTER_RESIZE
    }

    void onEvent(final ScreenEventType type);

    boolean onResize(final LDSize screenSize);

}
