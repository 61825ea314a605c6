/*
 * Builds a two-state button from two touch-listening sprites placed at the same point. Only the
 * sprite for the current state reports itself active, so a click on it flips the shared fIsOn flag
 * and calls onChange, which subclasses override to react. Optional titles are converted once
 * through a text helper and drawn with the visible sprite. setIsOn goes through the same click
 * path, so programmatic changes also fire onChange.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.graphics.LDSpriteBatch;

public class LDToggleButton implements Disposable
{
	/**
	 * Starts false, so both sprites' isActive returns false until setEnabled(true) is called.
	 */
	private boolean fIsEnabled;
	private int tag = 0;
	private boolean fIsOn;
	private final LDSprite fSpriteOn;
	private final LDSprite fSpriteOff;

	private final LDTextHelper fTextHelper;
	private final LDText fTitleOn;
	private final LDText fTitleOff;

	public LDToggleButton(OrthographicCamera camera, LDISprite spriteOn, LDISprite spriteOff, boolean isOn, LDTextHelper textHelper, String titleOn, String titleOff)
	{
		fIsOn = isOn;

		// The anonymous sprites read and write the outer fIsOn, so both share one state; clicking
		// the on-sprite switches the button off.
		fSpriteOn = new LDSprite(spriteOn.getTextureRegion())
		{
			@Override
			public boolean onClick()
			{
				fIsOn = false;
				onChange(fIsOn);
				return true;
			}
			
			@Override
			public boolean isActive()
			{
				// At most one sprite is active at a time, and none while disabled.
				return fIsOn && fIsEnabled;
			}
		};

		fSpriteOff = new LDSprite(spriteOff.getTextureRegion())
		{
			@Override
			public boolean onClick()
			{
				fIsOn = true;
				onChange(fIsOn);
				return true;
			}
			
			@Override
			public boolean isActive()
			{
				return !fIsOn && fIsEnabled;
			}
				
		};

		fSpriteOn.activateTouchListener(camera);
		fSpriteOff.activateTouchListener(camera);

		fTextHelper = textHelper;
		// With no helper both titles stay null and draw skips text entirely.
		fTitleOn = textHelper == null ? null : textHelper.convert(titleOn);
		fTitleOff = textHelper == null ? null : textHelper.convert(titleOff);
	}

	public LDToggleButton(OrthographicCamera camera, LDISprite spriteOn, LDISprite spriteOff, boolean isOn)
	{
		this(camera, spriteOn, spriteOff, isOn, null, "", "");
	}

	public void setPosition(float x, float y)
	{
		fSpriteOn.setPosition(x, y);
		fSpriteOff.setPosition(x, y);

		if(fTitleOn != null)
		{
			fTitleOn.zoom = 0.8f;
			fTitleOn.shadow = 1f;
			// Anchored at the sprite's horizontal middle, 2 units above its top; a 64x32 sprite at
			// (10,20) puts it at (42,54).
			fTitleOn.location.set(x + fSpriteOn.getWidth() * 0.5f, y + fSpriteOn.getHeight() + 2f);
		}
		if(fTitleOff != null)
		{
			fTitleOff.zoom = 0.8f;
			fTitleOff.shadow = 1f;
			fTitleOff.location.set(x + fSpriteOff.getWidth() * 0.5f, y + fSpriteOff.getHeight() + 2f);
		}
	}

	public float getX()
	{
		// Position and size are read from the on-sprite only; setPosition keeps both sprites at
		// the same point.
		return fSpriteOn.getX();
	}

	public float getY()
	{
		return fSpriteOn.getY();
	}

	public float getWidth()
	{
		return fSpriteOn.getWidth();
	}

	public float getHeight()
	{
		return fSpriteOn.getHeight();
	}

	public TextureRegion getTextureRegion()
	{
		// Returns the sprite for the current state, which setIsOn casts back to LDSprite.
		return fIsOn ? fSpriteOn : fSpriteOff;
	}

	public void draw(LDSpriteBatch spriteBatch)
	{
		if (fIsOn)
		{
			fSpriteOn.draw(spriteBatch);
		}
		else
		{
			fSpriteOff.draw(spriteBatch);
		}
		if (fTextHelper != null)
		{
			if (fIsOn)
			{
				fTextHelper.drawText(spriteBatch, fTitleOn, true);
			}
			else
			{
				fTextHelper.drawText(spriteBatch, fTitleOff, true);
			}
		}
	}

	public boolean isOn()
	{
		return fIsOn;
	}

	public boolean isEnabled() {
		return fIsEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.fIsEnabled = isEnabled;
	}

	public void onChange(boolean isOn)
	{
	}

	public void setIsOn(boolean isOn)
	{
		if(fIsOn != isOn)
		{
			// Reuses that sprite's onClick, so fIsOn flips and onChange fires exactly as for a
			// touch, regardless of fIsEnabled; no call happens when the state already matches.
			LDSprite sprite = (LDSprite) getTextureRegion();
			sprite.onClick();
		}
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int value) {
		this.tag = value;
	}

	@Override
	public void dispose()
	{
		fSpriteOff.dispose();
		fSpriteOn.dispose();
	}	
}
