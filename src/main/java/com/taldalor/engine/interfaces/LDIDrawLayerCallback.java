package com.taldalor.engine.interfaces;

public interface LDIDrawLayerCallback {
    /**
     * Layer types that this callback can be called on.
     */
    enum DrawLayerType {
        NONE,
        ALL,
        BEFORE_TRIGGER_FADE_ZONE,
        AFTER_TRIGGER_FADE_ZONE
    }

    /**
     * Indicates on which layer to draw.
     */
    DrawLayerType getDrawOnType();

    /**
     * Called to draw on the given layer.
     */
    void onDraw(DrawLayerType drawType);
}
