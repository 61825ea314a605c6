/*
 * Exposes a sprite's animated sprite and its current texture region; LDSpriteBatch draws a sprite
 * through getTextureRegion.
 */
package com.taldalor.engine.entities.interfaces;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.taldalor.engine.entities.LDAnimatedSprite;

public interface LDISprite {
	public LDAnimatedSprite getSprite();

	public TextureRegion getTextureRegion();
}
