/*
 * Draws a sprite as a button whose area is split into a left and a right touch strip. The
 * constructor registers the button with the active screen's input manager, and touchUp routes a
 * release in either strip to onLeftClick or onRightClick. Both hooks return false until a subclass
 * overrides them, and the public value field is left for callers to manage.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.input.interfaces.LDIInputListener;

public class LDTooltipButton implements LDIInputListener
{
	private boolean isDragged;

	private final LDISprite fTooltipSprite;
	private final LDAnimatedSprite fAnimSprite;
	private LDRectangle fRect;
	private LDRectangle fLeft;
	private LDRectangle fRight;

	public int value;
	
	public LDTooltipButton(OrthographicCamera camera, LDISprite tooltipSprite, int defValue)
	{
		fTooltipSprite = tooltipSprite;
		
		fAnimSprite = fTooltipSprite.getSprite();
		
		fRect = new LDRectangle(fAnimSprite.getRect());
		
		// Each strip covers 40% of the width; width 100 at x=0 gives left 0–40 and right 60–100,
		// so touches between 40 and 60 hit neither.
		fLeft = new LDRectangle(fRect.x, fRect.y, fRect.width * 0.4f, fRect.height);
		fRight = new LDRectangle(fRect.x + fRect.width * 0.6f, fRect.y, fRect.width * 0.4f, fRect.height);
		
		// Registered during construction, so input arrives from creation on.
		LDUtils.addTouchListener(camera, this);
		value = defValue;
	}
	
	public void setPosition(float x, float y)
	{
		// The old origin is read before fRect moves so fRight can be shifted by the same offset,
		// while fLeft just takes the new origin.
		float xo = getX();
		float yo = getY();
		
		fRect.setPosition(x, y);
		fLeft.x = x;
		fLeft.y = y;

		fRight.x -= (xo - x);
		fRight.y -= (yo - y);
	}
	
	public float getX()
	{
		return fRect.x;
	}

	public float getY()
	{
		return fRect.y;
	}

	public float getWidth()
	{
		return fRect.width;
	}

	public float getHeight()
	{
		return fRect.height;
	}
	
	public void draw(LDSpriteBatch batch)
	{
		batch.draw(fTooltipSprite, fRect.x, fRect.y);
	}

	@Override
	public boolean keyDown(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		// The left strip is tested first, and a strip only counts while isActive returns true.
		if(fLeft.contains(screenX, screenY) && isActive())
		{
			return onLeftClick();
		}
		else if(fRight.contains(screenX, screenY) && isActive())
		{
			return onRightClick();
		}

		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean isActive()
	{
		return true;
	}

	@Override
	public Rectangle getRectangle()
	{
		return fRect;
	}

	/**
	 * Returning false reports the touch as unhandled unless overridden.
	 */
	public boolean onLeftClick()
	{
		return false;
	}
	
	public boolean onRightClick()
	{
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) 
	{
		return false;
	}

	@Override
	public boolean touchDraggedOut(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public void setIsDragged(boolean isDragged) 
	{
		this.isDragged = isDragged;
	}

	@Override
	public boolean isDragged() 
	{
		return isDragged;
	}
}
