/*
 * Extends the libGDX Sprite with cached full and half sizes, flip state kept as absolute values,
 * and touch input hooks through the active screen's input manager. The sizes are filled after the
 * superclass constructor has set the size, and setSize keeps them in step. setAtCenter uses the
 * halves to put the sprite's centre at the origin. activateTouchListener registers once per use, a
 * flag reported by isActive switches handling on and off, and a release calls onClick for
 * subclasses to override.
 */
package com.taldalor.engine.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.input.interfaces.LDIInputListener;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.screens.LDScreen;

public class LDSprite extends Sprite implements LDIInputListener
  {
    /**
     * Log tag used by the debug output in getRectangle.
     */
    private final String TAG = this.getClass().getName();

    // =========================================
    // VARIABLES
    // =========================================
    protected boolean                              pFlipX                = false,
      pFlipY               = false;
    /**
     * Cached sizes whose halves feed setAtCenter and the tile placement in LDAttachedSprite.
     */
    protected float                               pWidth,
      pHeight,
      pWidthHalf,
      pHeightHalf;
    private boolean                               disabled, isDragged;
    /**
     * fListenerAdded records registration with an input manager, while fListenerActive is the on
     * and off switch reported by isActive.
     */
    private boolean                               fListenerActive       = false, fListenerAdded = false;

    // =========================================
    // CREATE FUNCTIONS
    // =========================================
    {
      // The initializer runs after the superclass constructor, so init reads the size that
      // constructor set.
      init();
    }

    public LDSprite()
    {
      super();
    }

    public LDSprite(final Texture texture)
    {
      super(texture);
    }

    public LDSprite(final Texture texture, final int srcWidth, final int srcHeight)
    {
      super(texture, srcWidth, srcHeight);
    }

    public LDSprite(final Texture texture, final int srcX, final int srcY, final int srcWidth, final int srcHeight)
    {
      super(texture, srcX, srcY, srcWidth, srcHeight);
    }

    public LDSprite(final Sprite sprite)
    {
      super(sprite);
    }

    public LDSprite(final TextureRegion region)
    {
      super(region);
    }

    public LDSprite(final TextureRegion region, final int srcX, final int srcY, final int srcWidth, final int srcHeight)
    {
      super(region, srcX, srcY, srcWidth, srcHeight);
    }

    public LDSprite(final LDISpriteType type)
    {
      // The sprite takes the region the type supplies.
      super(type.getTextureRegion());
    }

    // =========================================
    // PRIVATE FUNCTIONS
    // =========================================
    private void init()
    {
      this.pWidth = getWidth();
      this.pHeight = getHeight();
      this.pWidthHalf = this.pWidth * 0.5f;
      this.pHeightHalf = this.pHeight * 0.5f;
    }

    // =========================================
    // INHERITED FUNCTIONS
    // =========================================
    @Override
    public void setSize(final float width, final float height)
    {
      super.setSize(width, height);

      // Keeps the cached halves matching the new size; 40 by 20 gives halves of 20 and 10.
      this.pWidth = width;
      this.pHeight = height;
      this.pWidthHalf = this.pWidth * 0.5f;
      this.pHeightHalf = this.pHeight * 0.5f;
    }

    public void setAtCenter()
    {
      // A 32 by 32 sprite gets origin 16,16 and position -16,-16, so its centre sits at 0,0 and it
      // rotates about that point.
      setOrigin(this.pWidthHalf, this.pHeightHalf);
      setPosition(-this.pWidthHalf, -this.pHeightHalf);
    }

    @Override
    public void setFlip(boolean x, boolean y)
    {
      // Sprite.flip toggles, so only the axes whose requested state changes are flipped; with
      // current state true,true, the call setFlip(true,false) flips y alone.
      final boolean flipX = x != this.pFlipX, flipY = y != this.pFlipY;
      this.pFlipX = x;
      this.pFlipY = y;

      super.flip(flipX, flipY);
    }

    // =========================================
    // GETTER & SETTER
    // =========================================
    public boolean getFlipX()
    {
      return this.pFlipX;
    }

    public boolean getFlipY()
    {
      return this.pFlipY;
    }

    public void setDisabled(final boolean isDisabled)
    {
      this.disabled = isDisabled;
    }

    public boolean isDisabled()
    {
      return this.disabled;
    }

    // =========================================
    // EXTERNAL FUNCTIONS
    // =========================================
    public void activateTouchListener(final OrthographicCamera camera)
    {
      // Registers once with the screen active at that time; the camera passed on later calls is
      // ignored until dispose clears the flag.
      if (!this.fListenerAdded)
        {
          this.fListenerAdded = true;

          final LDScreen activeScreen = LDResourcesManager.getInstance().getActiveScreen();
          activeScreen.getInputManager().addInputListener(this, camera);
        }

      this.fListenerActive = true;
    }

    public void deactivateTouchListener()
    {
      // Only clears the active flag. The listener stays registered with the input manager, and
      // dispose only adds that the next activation registers again.
      this.fListenerActive = false;
    }

    public void dispose()
    {
      deactivateTouchListener();
      // A sprite used again after dispose registers with the screen that is active then.
      this.fListenerAdded = false;
    }

    // =========================================
    // OVERRIDE FUNCTIONS
    // =========================================
    public boolean onClick()
    {
      return false;
    }

    // ===========================================================
    // Inherited Functions
    // ===========================================================

    @Override
    public boolean isActive()
    {
      return this.fListenerActive;
    }

    @Override
    public Rectangle getRectangle()
    {
      // Logs at debug level on every call.
      Rectangle rect = getBoundingRectangle();
      Gdx.app.debug(TAG, "RECT: X=" + rect.x + " Y=" + rect.y + " W=" + rect.width + " H=" + rect.height);
      return rect;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {
      return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button)
    {
      // Clicks are handled on release; onClick returns false unless a subclass overrides it.
      return onClick();
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer)
    {
      return false;
    }

    @Override
    public boolean touchDraggedOut(int x, int y, int pointer)
    {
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
      return this.isDragged;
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

	}
