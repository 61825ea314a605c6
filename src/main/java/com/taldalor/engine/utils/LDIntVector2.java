/*
 * Mutable integer pair whose set returns the same instance so calls can be chained.
 */
package com.taldalor.engine.utils;

public class LDIntVector2 {

    public int x, y;

    public LDIntVector2() {
        super();
    }

    public LDIntVector2(final int x, final int y) {
        super();
        this.x = x;
        this.y = y;
    }

    public LDIntVector2 set(final int x, final int y) {
        this.x = x;
        this.y = y;
        return this;
    }

}
