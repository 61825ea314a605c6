package com.taldalor.engine.managers.config.interfaces;

/**
 * Names the sprite atlas of a level.
 */
public interface LDISpritesConfig {

	/**
	 * @return the internal path of the .atlas file for the level
	 */
	String getSpriteAtlas(int levelIndex);
}
