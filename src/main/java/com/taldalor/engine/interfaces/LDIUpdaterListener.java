package com.taldalor.engine.interfaces;

/**
 * Receives update calls with the seconds elapsed since the last one.
 */
public interface LDIUpdaterListener {
    void onUpdate(float secondsElapsed);
}
