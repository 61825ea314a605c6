/*
 * Mutable float width and height pair, as passed to screen resize callbacks.
 */
package com.taldalor.engine.utils;

public class LDSize {
    public float width, height;

    public LDSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
