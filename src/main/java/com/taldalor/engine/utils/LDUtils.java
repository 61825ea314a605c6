/*
 * Static helpers shared by the UI classes: insetting a texture region's coordinates, parsing a
 * four-corner gradient colour string into an LDQuadColor, and registering an input listener with
 * the active screen.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.taldalor.engine.graphics.LDColor;
import com.taldalor.engine.graphics.LDQuadColor;
import com.taldalor.engine.input.interfaces.LDIInputListener;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.screens.LDScreen;

public class LDUtils
{
	/**
	 * Global switch; when false, fixBleeding returns the region untouched.
	 */
	public static boolean FIX_BLEEDING_ACTIVE = true;
	
	public static TextureRegion fixBleeding(TextureRegion region)
	{
		if(FIX_BLEEDING_ACTIVE)
		{
			float x = region.getRegionX();
			float y = region.getRegionY();
			float width = region.getRegionWidth();
			float height = region.getRegionHeight();
			float invTexWidth = 1f / region.getTexture().getWidth();
			float invTexHeight = 1f / region.getTexture().getHeight();
			
			// Insets every edge by 0.2 texels in UV space; a region at x=0, width 32 in a 256-wide
			// texture gets u from 0.2/256 to 31.8/256. The passed region itself is changed and
			// returned.
			region.setRegion((x + 0.2f) * invTexWidth, (y + 0.2f) * invTexHeight, (x + width - 0.2f) * invTexWidth, (y + height - 0.2f) * invTexHeight);
		}
		
		return region;
	}

	public static LDQuadColor parseBgGradientColors(String value)
	{
		String errorTag = "Parse bgGradientColors Error. ";
		
		// Expects four ';'-separated entries, each a corner tag then "[r,g,b]" with integers
		// 0–255, such as "bl[255,0,0];br[0,255,0];tr[0,0,255];tl[255,255,255]"; the tag picks the
		// slot, so order is free.
		String[] values = value.split(";");
		if(values.length != 4) throw new Error(errorTag + (values.length > 4 ? "Too many colors!" : "Not enought colors!"));
		
		LDColor color[] = new LDColor[4];
		for(int i = 0; i < 4; i++)
		{
			int index;
			String v = values[i];
			if (v.startsWith("bl"))
			{
				index = 0;
			}
			else if (v.startsWith("br"))
			{
				index = 1;
			}
			else if (v.startsWith("tr"))
			{
				index = 2;
			}
			else if (v.startsWith("tl"))
			{
				index = 3;
			}
			else
			{
				throw new Error(errorTag + "Unkown parameter tag '" + v.substring(0, 2) + "'. Should be 'bl', 'br', 'tr' or 'tl'");
			}

			// With four entries and no duplicate tag, all four slots end up filled.
			if(color[index] != null)
			{
				throw new Error(errorTag + "Duplicated parameter tag '" + v.substring(0, 2) + "'.");
			}
			String[] vals = v.substring(2).split(",");
			if(vals.length != 3) throw new Error(errorTag + (vals.length > 3 ? ("Too many sprites in parameter tag '" + v.substring(0, 2) + "'.") : ("Not enought sprites in parameter tag '" + v.substring(0, 2) + "'.")));
			if (!vals[0].startsWith("[") || !vals[2].endsWith("]"))
			{
				throw new Error(errorTag + "Values in parameters must be enclosed by []");
			}
			// Channels are scaled from 0–255 to 0–1, so "[128" gives 128/255 ≈ 0.502; alpha is
			// always 1, and a non-integer raises NumberFormatException.
			float r = ((float) Integer.parseInt(vals[0].substring(1))) / 255;
			float g = ((float) Integer.parseInt(vals[1])) / 255;
			float b = ((float) Integer.parseInt(vals[2].substring(0, vals[2].length() - 1))) / 255;

			color[index] = new LDColor(r, g, b, 1);
		}

		// Slot order passed on is bottom-left, bottom-right, top-right, top-left.
		return new LDQuadColor(color[0], color[1], color[2], color[3]);
	}

	public static void addTouchListener(OrthographicCamera camera, LDIInputListener listener) 
	{
		// Uses whichever screen is active at the moment of the call.
		LDScreen activeScreen = LDResourcesManager.getInstance().getActiveScreen();
		activeScreen.getInputManager().addInputListener(listener, camera);
	}
}
