/*
 * Loads a texture atlas into animated sprites of an enum sprite type and forwards drawing to the
 * batch from the config. It also accumulates elapsed time from updates. load must run before
 * dispose, because dispose uses the atlas that load creates.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.graphics.LDTextureAtlas;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.managers.config.LDSpritesConfig;
import com.taldalor.engine.utils.LDLocation2D;

public class LDSpriteManager<E extends Enum<E>> implements LDIUpdaterListener {
	
	/**
	 * Sum of all update deltas since construction; nothing here resets it.
	 */
	private float fElapsedTime;
	
	private Array<LDAnimatedSprite> fSprites;
	private LDTextureAtlas fTextureAtlas;
	
	private final LDISpriteType<E> fSpriteType;
	private final LDSpriteBatch fSpriteBatch;
	private final LDSpritesConfig<E> fSpritesConfig;
	
	public LDSpriteManager(LDSpritesConfig<E> config) {
		fSpritesConfig = config;
		fSpriteBatch = fSpritesConfig.spriteBatch;
		fSpriteType = fSpritesConfig.spriteType;
	}
	
	public void load(String fileName) {
		// The atlas receives this manager, and parse then builds the sprites for the configured
		// sprite type.
		fTextureAtlas = new LDTextureAtlas(this, fileName);
		fSprites = fTextureAtlas.parse(fSpriteType);
	}
	
	@Override
	public void onUpdate(float deltaTime) {
		fElapsedTime += deltaTime;
	}
	
	public float getElapsedTime() {
		return fElapsedTime;
	}
	
	public void dispose() {
		fTextureAtlas.dispose();
	}
	
	/**
	 * Tints every channel equally and keeps alpha at 1: 1 leaves colours unchanged and 0.5 halves
	 * each channel. The tint stays on the batch until it is set again.
	 */
	public void setBrightness(float brightness) {
		fSpriteBatch.setColor(brightness, brightness, brightness, 1);
	}
	
	public void draw(LDISprite spriteType, LDLocation2D position) {
		fSpriteBatch.draw(spriteType, position.x, position.y);
	}

    /**
     * The zoom overloads pass rotation 0, and no horizontal flip where none is given.
     */
    public void draw(LDISprite spriteType, LDLocation2D position, float zoom) {
        fSpriteBatch.draw(spriteType, position.x, position.y, zoom, 0f, false);
    }
	
	public void draw(LDISprite spriteType, float x, float y) {
		fSpriteBatch.draw(spriteType, x, y);
	}
	
	public void draw(LDISprite spriteType, float x, float y, boolean flipX) {
		fSpriteBatch.draw(spriteType, x, y, flipX);
	}

    public void draw(LDISprite spriteType, float x, float y, float zoom, boolean flipX) {
        fSpriteBatch.draw(spriteType, x, y, zoom, 0f, flipX);
    }
	
	public void draw(LDISprite spriteType, LDLocation2D position, boolean flipX) {
		fSpriteBatch.draw(spriteType, position.x, position.y, flipX);
	}

    public void draw(LDISprite spriteType, LDLocation2D position, float zoom, float rotation, boolean flipX) {
        fSpriteBatch.draw(spriteType, position.x, position.y, zoom, rotation, flipX);
    }
}
