/*
 * Draws a tiled frame window: the frame texture is split into a grid of tiles, build sets the
 * position and a size in tiles, and draw lays the tiles out row by row. After show, each draw
 * raises an overall alpha toward 1 while interior tiles use their own background alpha. The title,
 * an update callback and an optional close sprite are drawn or called on top. The close sprite is
 * a touch listener active only while visible, and clicking it calls onClose, which hides the
 * window. Call build before setTitle with auto-positioning, since the title position is computed
 * from the rectangle build sets.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.managers.LDResourcesManager;

/**
 * <h3 style='color: #A82400'><span style="font-variant: small-caps">LDWindow class</span></h3>
 * 
 * <p>
 * You can use this class to create generic containers for your elements;<br>
 * </p>
 */

public class LDWindow implements Disposable
{
	/**
	 * The LDSprite image to use as close button. A null value means there is no close button.
	 */
	private final LDSprite fCloseSprite;
	/**
	 * The texture for marco texture slice TOP,TOP-LEFT,TOP-RIGHT,CENTER,CENTER-LEFT,CENTER-RIGHT, BOTTOM,BOTTOM-LEFT,BOTTOM-RIGHT
	 */
	private TextureRegion[][] fMarco;
	/**
	 * The texture for marco texture
	 */
	private Texture fMarcoTexture;
	/**
	 * The width of a slice
	 */
	private final int fTileWidth;
	/**
	 * The height of a slice
	 */
	private final int fTileHeight;
	/**
	 * The width and the height of Window
	 */
	private int fWidth, fHeight;
	/**
	 * Position x and y of Window
	 */
	private float fX, fY;

	/**
	 * Pixel bounds filled in by build and read by setTitle's auto-positioning.
	 */
	private final LDRectangle fRectangle;
	private final LDLocation2D fTitleLocation;
	private TextureRegion fTitleTexture;
	private float fTitleZoom;

	private LDIUpdaterListener fUpdatelistener;

	/**
	 * Alpha for interior tiles, applied only once the fade-in has passed it.
	 */
	private float fBgAlpha;
	/**
	 * Fade-in alpha, reset to 0 by show and raised toward 1 in draw.
	 */
	private float fMainAlpha;
	/**
	 * Seconds accumulated since the last fade step.
	 */
	private float time;
	private boolean visible;

	public LDWindow(OrthographicCamera camera, String marcoFileName, String closeFileName, int tileWidth, int tileHeight)
	{
		fMarcoTexture = new Texture(marcoFileName);
		// An empty file name means the window has no close button.
		if (closeFileName.isEmpty())
		{
			fCloseSprite = null;
		}
		else
		{
			fCloseSprite = new LDSprite(new Texture(closeFileName))
			{
				@Override
				public boolean onClick()
				{
					onClose();
					return true;
				}
				
				@Override
				public boolean isActive()
				{
					// The close button takes input only while the window is visible.
					return visible;
				}
			};
		}
		// The split grid is indexed [row][column] with row 0 at the image's top; draw needs at
		// least three rows and three columns.
		fMarco = TextureRegion.split(fMarcoTexture, tileWidth, tileHeight);
		fTileHeight = tileHeight;
		fTileWidth = tileWidth;
		
		fRectangle = new LDRectangle();
		fTitleLocation = new LDLocation2D();
		
		if(fCloseSprite != null)
		{
			LDResourcesManager.getInstance().getActiveScreen().getInputManager().addInputListener(fCloseSprite, camera);
		}
	}

	public void build(float x, float y, int width, int height, float bgAlpha)
	{
		fX = x;
		fY = y;
		fWidth = width;
		fHeight = height;
		fBgAlpha = bgAlpha;
		
		// Sizes are in tiles; 5x4 tiles of 16 pixels give an 80x64 rectangle.
		int pixelHeight = fHeight * fTileHeight;
		fRectangle.set(x, y, fWidth * fTileWidth, pixelHeight);
		
		if(fCloseSprite != null)
		{
			// Straddles the top-left corner: 40% of the sprite lies left of the frame and 40%
			// above its top edge.
			fCloseSprite.setPosition(x - fCloseSprite.getWidth() * 0.4f, pixelHeight + y - fCloseSprite.getHeight() * 0.6f);
		}
	}

	public void setTitle(TextureRegion texture, float zoom, boolean autoPosition)
	{
		fTitleTexture = texture;
		fTitleZoom = zoom;
		
		if(autoPosition)
		{
			// Centres the title horizontally and places its vertical midpoint on the top edge,
			// using the region's unzoomed size.
			float x = fRectangle.x + fRectangle.width * 0.5f - texture.getRegionWidth() * 0.5f;
			float y = fRectangle.y + fRectangle.height- texture.getRegionHeight() * 0.5f;
			
			fTitleLocation.set(x, y);
		}
	}

	public LDLocation2D getTitlePosition()
	{
		return fTitleLocation;
	}
	public void setUpdateListener(LDIUpdaterListener listener)
	{
		fUpdatelistener = listener;
	}
	
	public void show()
	{
		// Resetting to 0 restarts the fade-in on every show.
		fMainAlpha = 0;
		visible = true;
	}

	public void hide()
	{
		visible = false;
	}

	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Draw Window
	 */
	public void draw(LDSpriteBatch spriteBatch, float secondsElapsed)
	{
		if (visible)
		{
			float xi = fX, yi = fY;
			// The batch colour is copied so it can be restored at the end of draw.
			Color color = spriteBatch.getColor().cpy();

			if(fMainAlpha < 1f)
			{
				// At most one 0.1 step per draw once more than 0.025 s has built up, so a full
				// fade takes ten steps and at least 0.25 s; leftover time is dropped.
				time += secondsElapsed;
				if(time > 0.025f)
				{
					time = 0f;
					fMainAlpha += 0.1f;
					if(fMainAlpha > 1f) fMainAlpha = 1f;
				}
			}
			spriteBatch.setColor(color.r, color.g, color.b, fMainAlpha);

			for (int y = 0; y < fHeight; y++)
			{
				xi = fX;
				for (int x = 0; x < fWidth; x++)
				{
					// Columns pick left, middle or right pieces, so fWidth 4 uses 0,1,1,2; the
					// first drawn row (lowest y) uses split row 2 and the last uses row 0.
					int xIndex = x == 0 ? 0 : (x == fWidth - 1 ? 2 : 1);
					int i = y == 0 ? 2 : (y == fHeight - 1 ? 0 : 1);

					// Interior tiles switch to fBgAlpha and back, so border tiles keep fMainAlpha.
					if(xIndex == 1 && i ==1 && fBgAlpha != 1f && fMainAlpha > fBgAlpha)
					{
						spriteBatch.setColor(color.r, color.g, color.b, fBgAlpha);
					}					
					spriteBatch.draw(fMarco[i][xIndex], xi, yi);
					if(xIndex == 1 && i ==1 && fBgAlpha != 1f && fMainAlpha > fBgAlpha)
					{
						spriteBatch.setColor(color.r, color.g, color.b, fMainAlpha);
					}

					xi += fTileWidth;
				}
				yi += fTileHeight;
			}
			if (fTitleTexture != null)
			{
				spriteBatch.draw(fTitleTexture, fTitleLocation.x, fTitleLocation.y, fTitleZoom, 0, false);
			}
			if(fUpdatelistener != null)
			{
				// Called once per draw, and only while visible, after the frame and title and
				// before the close button.
				fUpdatelistener.onUpdate(secondsElapsed);
			}
			
			if(fCloseSprite != null)
			{
				fCloseSprite.draw(spriteBatch);
			}
			spriteBatch.setColor(color);
		}
	}

	public void onClose()
	{
		// Default closing only hides the window; subclasses can override to add behaviour.
		hide();
	}

	@Override
	public void dispose()
	{
		if (fCloseSprite != null)
		{
			fCloseSprite.dispose();
		}
		// Only the frame texture and close sprite are released here; the title texture is not
		// disposed.
		fMarcoTexture.dispose();
	}

	public Rectangle getRectangle()
	{
		return fRectangle;
	}
}
