/*
 * Draws bitmap-font text from a sprite whose first row is cut into equal tiles. convert and
 * updateText map each uppercased character to its index in the character map. Unmapped characters
 * become -1, and '#' becomes the colour marker 1000 followed by eight slots that cover the colour
 * code. drawText paints one line, optionally centred and with a dark shadow copy; drawTextArea
 * wraps text inside a rectangle at positions from split and applies inline colours. The position
 * helpers align text to the active screen size from LDResourcesManager.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.managers.LDResourcesManager;

public class LDTextHelper {

    private final TextureRegion fFonts[];
    private final int fFontWidth;
    private final int fFontHeight;
    private final String fCharacterMap;
    private static final char COLOR_CHAR = '#';
    private static final int COLOR_VALUE = 1000;

    public LDTextHelper(final LDISprite fontSprite, final int tileWidth, final int tileHeight, final String characterMap) {
        fFontWidth = tileWidth;
        fFontHeight = tileHeight;
        // Only the first tile row is kept, so glyph index c is column c of that row.
        fFonts = fontSprite.getTextureRegion().split(fFontWidth, fFontHeight)[0];
        fCharacterMap = characterMap;
    }

    public LDText convert(final String text) {
        final int l = text.length();
        final int[] converted = new int[l];
        final String upperText = text.toUpperCase();
        for (int i = 0; i < l; i++) {
            final char c = upperText.charAt(i);
            if (c == COLOR_CHAR) {
                converted[i] = COLOR_VALUE;
                // Skips the eight colour-code characters; their slots stay 0, and the drawing and
                // wrapping loops skip them the same way.
                i += 8;
            } else {
                converted[i] = fCharacterMap.indexOf(c);
            }
        }
        return new LDText(text, converted);
    }

    public void updateText(final LDText textObj, final String text) {
        final int l = text.length();
        final int[] converted = new int[l];
        final String upperText = text.toUpperCase();
        for (int i = 0; i < l; i++) {
            final char c = upperText.charAt(i);
            if (c == COLOR_CHAR) {
                converted[i] = COLOR_VALUE;
                i += 8;
            } else {
                converted[i] = fCharacterMap.indexOf(c);
            }
        }
        textObj.updateText(text, converted);
    }

    public void drawText(final LDSpriteBatch spriteBatch, final LDText text, final boolean centered) {
        drawText(spriteBatch, text, text.location.x, text.location.y, text.zoom, text.rotation, centered);
    }

    public void drawText(final LDSpriteBatch spriteBatch, final LDText text, final float x, final float y, final boolean centered) {
        drawText(spriteBatch, text, x, y, text.zoom, text.rotation, centered);
    }

    public void drawText(final LDSpriteBatch spriteBatch, final LDText text, final float x, final float y, final float zoom, final boolean centered) {
        drawText(spriteBatch, text, x, y, zoom, text.rotation, centered);
    }

    public void drawText(final LDSpriteBatch spriteBatch, final LDText text, final float x, final float y, final float zoom, final float rotation, final boolean centered) {
        if (text.shadow != 0) {
            // Copied so the original colour can be restored after the shadow pass.
            final Color col = spriteBatch.getColor().cpy();
            spriteBatch.setColor(.1f, .1f, .1f, col.a);
            // The shadow is drawn first, offset right and down by the shadow amount, so the text
            // covers it.
            paintText(spriteBatch, text, x + text.shadow, y - text.shadow, zoom, rotation, centered);
            spriteBatch.setColor(col);
        }
        paintText(spriteBatch, text, x, y, zoom, rotation, centered);
    }
    private void paintText(final LDSpriteBatch spriteBatch, final LDText text, final float x, final float y, final float zoom, final float rotation, final boolean centered) {
        final int[] convertedString = text.getText();
        float xT = x;
        final float yT = y;
        if (centered) {
            // Shifts left by half the text width, less half a glyph when zoom is above 1: 4
            // glyphs, width 8 and zoom 2 give (4 - 0.5) * 8 * 2 * 0.5 = 28.
            xT -= (convertedString.length - (zoom > 1f ? .5f : 0f)) * fFontWidth * zoom * .5f;
        }
        for (int i = 0; i < convertedString.length; i++) {
            final int c = convertedString[i];
            if (c == COLOR_VALUE) {
                // Colour markers are stepped over here without changing the batch colour.
                i += 8;
            } else if (c >= 0) {
                // x comes from the index, so an unmapped character (-1) leaves a blank cell.
                spriteBatch.draw(fFonts[c], xT + (fFontWidth * i * zoom), yT, zoom, rotation, false);
            }
        }
    }

    public enum TextPositionX {
        LEFT, RIGHT, CENTER
    }

    public enum TextPositionY {
        BOTTOM, TOP, MIDDLE
    }

    /**
     * Break positions written by split; the array is shared across calls, not cleared, and holds
     * 100 entries.
     */
    private int[] lines = new int[100];

    public void drawTextArea(final LDSpriteBatch spriteBatch, final LDText text, final Rectangle rect, final float margin, final int saltoLinea) {
        final float zoom = text.zoom; 
        // The wrap step is slightly wider than a drawn glyph: width 8 at zoom 1 gives 8.4.
        final int[] lines = split(text, rect.width - 2*margin, (fFontWidth * (.05f + zoom)), saltoLinea);
        int l = 0;
        final int[] convertedString = text.getText();
        float x = rect.x + margin;
        // The first line starts one zoomed glyph height plus three margins below the top edge.
        float y = rect.y + rect.height - (fFontHeight * zoom) - 3*margin;
        final float rotation = text.rotation;
        Color col = spriteBatch.getColor().cpy();
        for (int i = 0; i < convertedString.length; i++) {
            final int c = convertedString[i];
            if (c >= 0 && c != saltoLinea) {
                if (c == COLOR_VALUE) {
                    // The eight characters after '#' are parsed as a hex colour by Color.valueOf.
                    final String color = text.text.substring(i + 1, i + 9);
                    final float a = col.a;
                    col = Color.valueOf(color);
                    // An inline colour never raises alpha above the current one, so a faded batch
                    // stays faded.
                    if (col.a > a) col.a = a;
                    spriteBatch.setColor(col);
                    i += 8;
                } else {
                    if (text.shadow != 0) {
                        spriteBatch.setColor(.1f, .1f, .1f, col.a);
                        spriteBatch.draw(fFonts[c], x + text.shadow, y - text.shadow, zoom, rotation, false);
                        spriteBatch.setColor(col);
                    }
                    spriteBatch.draw(fFonts[c], x, y, zoom, rotation, false);
                    x += (fFontWidth * zoom);
                }
            } else if (lines[l] == i) {
                x = rect.x + margin;
                // The line drop is the zoomed height plus 0.4 of the unzoomed height: height 10 at
                // zoom 2 gives 24.
                y -= (fFontHeight * zoom + fFontHeight * .4f);
                l++;
            } else {
                x += (fFontWidth * zoom);
            }
        }
    }

    /**
     * Records wrap positions at the last unmapped char or saltoLinea; x is an int, so each += step
     * truncates, e.g. 8.4 adds 8. A word longer than the line runs on until the next break.
     */
    private int[] split(final LDText text, final float width, final float step, final int saltoLinea) {
        final int[] txt = text.getText();
        int x = 0;
        int l = 0;
        int lastBreak = 0, wrap = 0;
        for (int i = 0; i < txt.length; i++) {
            if (txt[i] >= COLOR_VALUE) {
                i += 8;
            } else {
                if (txt[i] < 0 || txt[i] == saltoLinea) lastBreak = i;
                x += step;
                // Breaks once the line is within one step of full and a newer break exists, or at
                // any forced break: with width 180 and step 8.4, x reaches 176 on the 22nd
                // character.
                if ((x >= (width - step) && lastBreak > wrap) || txt[i] == saltoLinea) {
                    lines[l++] = wrap = lastBreak;
                    // Rewinds to the break so the characters after it are measured again on the
                    // new line.
                    i = lastBreak;
                    x = 0;
                }
            }
        }
        return lines;
    }

    public float getFontWidth(final float zoom) {
        return fFontWidth * zoom;
    }

    public float getFontHeight(final float zoom) {
        return fFontHeight * zoom;
    }

    public float getTextPositionX(final LDText text, final TextPositionX posX) {
        float x = 0f;
        final int[] convertedString = text.getText();
        switch (posX) {
        case CENTER:
            // Centred means half the screen width minus half the text width: 400 - 10 * 8 * 1 *
            // 0.5 = 360.
            x = LDResourcesManager.getInstance().getActiveScreen().getScreenHalfWidth() - (convertedString.length * (fFontWidth * text.zoom) * 0.5f);
            break;
        case RIGHT:
            x = LDResourcesManager.getInstance().getActiveScreen().getScreenWidth() - (convertedString.length * (fFontWidth * text.zoom));
            break;
        // LEFT keeps 0.
        default: break;
        }
        return x;
    }

    public float getTextPositionY(final LDText text, final TextPositionY posY) {
        float y = 0f;
        switch (posY) {
        case MIDDLE:
            // The text height is taken as font height plus twice the zoom, not font height times
            // zoom: 10 at zoom 2 gives 14.
            y = LDResourcesManager.getInstance().getActiveScreen().getScreenHalfHeight() - ((fFontHeight + (text.zoom * 2)) * 0.5f);
            break;
        case TOP:
            y = LDResourcesManager.getInstance().getActiveScreen().getScreenHeight() - (fFontHeight + (text.zoom * 2));
            break;
        default: break;
        }
        return y;
    }

}
