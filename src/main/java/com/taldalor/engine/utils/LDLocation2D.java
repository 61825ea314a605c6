/*
 * Mutable 2D float position. set and translateX return the same instance so calls can be chained,
 * and set(other) copies the other's two values instead of keeping a reference to it.
 */
package com.taldalor.engine.utils;

/**
 * Mutable float position; setters return this so calls can be chained.
 */
public class LDLocation2D {

    public float x, y;

    public LDLocation2D() {
        super();
    }

    public LDLocation2D(final float x, final float y) {
        super();
        this.x = x;
        this.y = y;
    }

    public LDLocation2D set(final float x, final float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public LDLocation2D set(final LDLocation2D other) {
        return set(other.x, other.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(final float x) {
        this.x = x;
    }

    /**
     * Moves along x only, by adding dx to the current value.
     */
    public LDLocation2D translateX(final float dx) {
        x += dx;
        return this;
    }

}
