package com.taldalor.engine.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.utils.LDLocation2D;

public class LDSpriteBatch extends SpriteBatch {

	public LDSpriteBatch() {
		super();
	}

	public LDSpriteBatch(int size) {
		super(size);
	}

	public LDSpriteBatch(int size, ShaderProgram defaultShader) {
		super(size, defaultShader);
	}

	public void draw(LDISprite sprite, LDLocation2D location) {
		draw(sprite.getTextureRegion(), location.x, location.y);
	}

	public void draw(LDISprite sprite, float x, float y) {
		draw(sprite.getTextureRegion(), x, y);
	}

	public void draw(LDISprite sprite, float x, float y, boolean flipX) {
		float u = 0F, u2 = 0F;

		TextureRegion textureRegion = sprite.getTextureRegion();

		// U and U2 are swapped on the shared region, then restored after drawing so other users
		// see it unflipped.
		if (flipX) {
			u = textureRegion.getU();
			u2 = textureRegion.getU2();
			textureRegion.setU(u2);
			textureRegion.setU2(u);
		}

		// Drawn at the region's natural size, with no scale or rotation.
		draw(textureRegion, x, y);

		if (flipX) {
			textureRegion.setU(u);
			textureRegion.setU2(u2);
		}
	}

	public void draw(LDISprite sprite, float x, float y, float scaleXY, float rotation, boolean flipX) {
		draw(sprite.getTextureRegion(), x, y, scaleXY, rotation, flipX);
	}

	public void draw(TextureRegion textureRegion, float x, float y, float scaleXY, float rotation, boolean flipX) {

		float u = 0F, u2 = 0F;

		if (flipX) {
			u = textureRegion.getU();
			u2 = textureRegion.getU2();
			textureRegion.setU(u2);
			textureRegion.setU2(u);
		}

		// The origin is the region center, so scale and rotation pivot on the middle while x and y
		// stay the bottom-left corner.
		float regionWidth = textureRegion.getRegionWidth();
		float regionHeight = textureRegion.getRegionHeight();
		float originX = regionWidth * 0.5f;
		float originY = regionHeight * 0.5f;
		super.draw(textureRegion, x, y, originX, originY, regionWidth, regionHeight, scaleXY, scaleXY, rotation);

		if (flipX) {
			textureRegion.setU(u);
			textureRegion.setU2(u2);
		}
	}

	/*
	 * @textureRegion region used to fill the gradient.
	 * 
	 * @x start position at x coordin.
	 * 
	 * @y start position at y coordin.
	 * 
	 * @width width of gradient
	 * 
	 * @height height of gradient.
	 * 
	 * @colStart color at the left or top of the gradient.
	 * 
	 * @colEnd color at the right or bottom of the gradient.
	 * 
	 * @isVertical true = left - right gradient, false = up - down gradient
	 */
	public void drawGradient(TextureRegion textureRegion, float x, float y, float width, float height, Color colStart, Color colEnd, boolean isVertical) {
		float c0 = colStart.toFloatBits();
		float c1 = colEnd.toFloatBits();
		// Each vertex is x, y, packed color, u, v, with corners bottom-left, top-left, top-right,
		// bottom-right. When isVertical is true, the left side gets c0. When it is false, the top
		// gets c0.
		float[] vertices = new float[] { x, y, isVertical ? c0 : c1, textureRegion.getU(), textureRegion.getV2(), /* 1 */
		x, y + height, c0, textureRegion.getU(), textureRegion.getV(), /* 2 */
		x + width, y + height, isVertical ? c1 : c0, textureRegion.getU2(), textureRegion.getV(),/* 3 */
		x + width, y, c1, textureRegion.getU2(), textureRegion.getV2() };/* 4 */

		// 20 floats make 4 vertices of 5 floats, drawn as one quad.
		draw(textureRegion.getTexture(), vertices, 0, vertices.length);
	}
}
