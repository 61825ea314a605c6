/*
 * Abstract libGDX Pool that only passes its constructor arguments through.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.utils.Pool;

public abstract class LDPool<T> extends Pool<T> {

    public LDPool() {
        super();
    }

    public LDPool(int initialCapacity) {
        super(initialCapacity);
    }

}
