package com.taldalor.engine.managers.config;

import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.graphics.LDSpriteBatch;

/**
 * The batch a sprite manager draws with and the sprite type its atlas is parsed for.
 */
public class LDSpritesConfig<E extends Enum<E>> {

	public final LDSpriteBatch spriteBatch;
	public final LDISpriteType<E> spriteType;

	public LDSpritesConfig(LDSpriteBatch spriteBatch, LDISpriteType<E> spriteType) {
		this.spriteBatch = spriteBatch;
		this.spriteType = spriteType;
	}
}
