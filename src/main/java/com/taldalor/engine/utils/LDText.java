/*
 * Holds a display string with its glyph index array, placement and draw settings, plus a hash that
 * is the sum of the indices. A text built through the public constructor owns a libGDX pool whose
 * new objects are clones of that text. Clones share that pool instead of building their own.
 * obtain takes a copy from the pool and refills it when its hash or glyphs differ, and free
 * returns an instance to the shared pool.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.utils.IntArray;

public class LDText {
    private LDPool<LDText> fPool;
    private int hash;
    public String text;
    private final IntArray fConvertedText;
    public final LDLocation2D location;
    public final float halfWidth;
    public float zoom;
    public float rotation;
    public float shadow;
    public float tag;

    public LDText(final String aText, final int[] convertedText) {
        this(aText, convertedText, false);
    }
    private LDText(final String aText, final int[] convertedText, final boolean hasPool) {
        text = aText;
        fConvertedText = new IntArray();
        fConvertedText.addAll(convertedText);
        // Trimming makes the backing array exactly as long as the glyph count, which getText
        // relies on.
        fConvertedText.shrink();
        location = new LDLocation2D();
        // Five units per glyph: 4 glyphs give 20.
        halfWidth = convertedText.length * 5;
        zoom = 1;
        // Clones pass true here and get the pool and hash from clone instead.
        if(!hasPool) {
            buildPool();
            doHash(convertedText);
        }
    }

    private void doHash(final int[] convertedText) {
        // Sum of the glyph indices: [3, 5] gives 8. Different texts can share a sum, so obtain
        // also compares the arrays.
        hash = 0;
        for (final int v : convertedText) {
            hash += v;
        }
    }

    private void buildPool() {
        fPool = new LDPool<LDText>() {
            @Override
            protected LDText newObject() {
                return LDText.this.clone();
            }
        };
    }

    int[] getText() {
        return fConvertedText.items;
    }

    @Override
    protected LDText clone() {
        final LDText txt = new LDText(text, fConvertedText.items, true);
        txt.location.set(location);
        txt.zoom = zoom;
        txt.rotation = rotation;
        txt.fPool = fPool;
        txt.shadow = shadow;
        txt.hash = hash;
        return txt;
    }

    public void updateText(final String aText, final int[] convertedText) {
        updateText(aText, convertedText, true);
    }
    private void updateText(final String aText, final int[] convertedText, final boolean calcHash) {
        final int s = fConvertedText.size;
        fConvertedText.clear();
        fConvertedText.addAll(convertedText);
        text = aText;
        // An unchanged size needs no shrink, because the array was already trimmed to that length.
        if(fConvertedText.size != s) fConvertedText.shrink();
        if(calcHash) doHash(convertedText);
    }
    
    public LDText obtain() {
        final LDText t = fPool.obtain();
        // A pooled copy with other glyphs is refilled with this text; the hash is copied, not
        // recomputed.
        if(t.hash != hash || !t.fConvertedText.equals(fConvertedText)) {
            t.updateText(text, fConvertedText.items, false);
            t.hash = hash;
        }
        return t;
    }

    public void free() {
        fPool.free(this);
    }

}
