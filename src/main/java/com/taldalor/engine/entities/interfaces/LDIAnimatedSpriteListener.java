/*
 * Declares a single callback that receives the sprite whose animation ended, along with an untyped
 * data object.
 */
package com.taldalor.engine.entities.interfaces;

public interface LDIAnimatedSpriteListener {
	public void onAnimationEnd(LDISprite sprite, Object data);
}
