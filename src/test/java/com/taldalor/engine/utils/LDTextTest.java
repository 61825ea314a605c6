/*
 * Checks that after a pooled copy is freed, updateText with new glyphs changes what the next
 * obtained copy holds.
 */
package com.taldalor.engine.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class LDTextTest {

	@Test
	public void aPooledCopyTakesNewGlyphsThatSumAsTheOldOnes() {
		final LDText text = new LDText("AB", new int[] { 1, 2 });
		text.obtain().free();
		text.updateText("BA", new int[] { 2, 1 });
		assertArrayEquals(new int[] { 2, 1 }, text.obtain().getText());
	}
}
