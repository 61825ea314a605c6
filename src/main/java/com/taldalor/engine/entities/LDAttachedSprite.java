/*
 * Wraps an LDSprite built from a sprite type as a custom modifier, so modifier code can drive the
 * sprite and the wrapper can be placed on a tile grid and drawn. set(config) positions the sprite
 * centred in its tile and must come before getLayerIndex. clone builds a new wrapper from the same
 * type whose modifier value is the rotation of its own sprite, while start, stop and timeline
 * requests go back to the original.
 */
package com.taldalor.engine.entities;

import aurelienribon.tweenengine.Timeline;

import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.managers.config.LDAttachedConfig;
import com.taldalor.engine.modifiers.LDCustomModifier;
import com.taldalor.engine.modifiers.LDModifier;
import com.taldalor.engine.modifiers.interfaces.LDIModifierListener;

public abstract class LDAttachedSprite extends LDCustomModifier
  {
    // =========================================
    // VARIABLES
    // =========================================
    private LDISpriteType<?>        fType;
    private LDAttachedConfig        fAttachedConfig;

    protected final LDSprite        pSprite;

    // =========================================
    // CREATE FUNCTIONS
    // =========================================
    public LDAttachedSprite(final LDISpriteType type)
    {
      super(LDIModifierListener.class);

      this.fType = type;

      // No config exists yet, so getLayerIndex needs a prior set with a non-null config.
      this.pSprite = new LDSprite(type);
    }

    public LDAttachedSprite clone()
    {
      // The clone gets a fresh sprite from the same type and no config.
      return new LDAttachedSprite(fType)
      {
        @Override
        public void set(LDModifier.ModifierType type, float value)
        {
          // pSprite here is the clone's own inherited sprite, and every modifier type maps to its
          // rotation.
          pSprite.setRotation(value);
        }

        @Override
        public void onStop(final Object userParam)
        {
          LDAttachedSprite.this.onStop(userParam);
        }

        @Override
        public void onStart(final Object userParam)
        {
          LDAttachedSprite.this.onStart(userParam);
        }

        @Override
        public Timeline getTimeline(Object payload)
        {
          // The clone itself is passed as the payload, and the payload given here is ignored.
          return LDAttachedSprite.this.getTimeline(this);
        }

        @Override
        public float get(LDModifier.ModifierType type)
        {
          return pSprite.getRotation();
        }

      };
    }

    // =========================================
    // GETTER & SETTER
    // =========================================
    public void set(final LDAttachedConfig attachedConfig)
    {
      this.fAttachedConfig = attachedConfig;
      if (this.fAttachedConfig != null)
      {
        // The position from setAtCenter is replaced next; what remains is the origin at the
        // centre, so rotation turns about the middle.
        this.pSprite.setAtCenter();
        // Centres the sprite in the tile whose corner is config x; tile x 64, tile width 32 and
        // sprite width 16 give 64 - 8 + 16 = 72, so it spans 72 to 88 around the tile centre 80.
        this.pSprite.setX(this.fAttachedConfig.x - this.pSprite.pWidthHalf + fAttachedConfig.tileWidth * 0.5f);
        this.pSprite.setY(this.fAttachedConfig.y - this.pSprite.pHeightHalf + fAttachedConfig.tileHeight * 0.5f);
      }
    }

    public int getLayerIndex()
    {
      return this.fAttachedConfig.layerIndex;
    }

    public void draw(final LDSpriteBatch batch)
    {
      // The batch's current tint is copied in so the sprite is drawn with it.
      this.pSprite.setColor(batch.getColor());
      this.pSprite.draw(batch);
    }

    public LDSprite getSprite()
    {
      return this.pSprite;
    }

  }
