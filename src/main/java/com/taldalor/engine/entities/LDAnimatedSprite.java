/*
 * Plays a frame animation from an atlas-region array by turning a time value into a frame index on
 * every getTextureRegion call. With auto update on, that time is the sprite manager's shared clock
 * minus fInitTime. With it off, the time moves only through update(delta). reset and forceReset
 * rebase fInitTime to the clock, stop and start toggle auto update, and pause freezes the sprite
 * time and hands resumption to a libGDX Timer task. For ONCE and INVERTED animations a listener is
 * told once per run when the final frame has played out.
 */
package com.taldalor.engine.entities;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.taldalor.engine.entities.interfaces.LDIAnimatedSpriteListener;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.graphics.LDAnimation;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.graphics.LDTextureAtlas.LDAtlasRegion;
import com.taldalor.engine.managers.LDSpriteManager;
import com.taldalor.engine.utils.LDLocation2D;

public class LDAnimatedSprite extends LDAnimation implements LDISprite
  {
    /**
     * Source of the shared clock, read on each auto-updated frame, by both resets and by the pause
     * and resume steps.
     */
    private final LDSpriteManager<?>                                  fSpriteManager;
    /**
     * The constructor stores the caller's array itself, so clones share it and a flip on one
     * sprite shows on every sprite built from the same array.
     */
    private final LDAtlasRegion[]                                     fAtlasRegions;

    public final LDLocation2D                                         location;
    /**
     * Reused by getRect; its size is fixed from the frame current at construction.
     */
    private final LDRectangle                                         fRectangle;

    private final int                                                 fStartInFrame, fWidth, fHeight;
    /**
     * fInitTime is the clock value when the current run began; between pause and resume it holds
     * the sprite time reached instead.
     */
    private float                                                     fElapsedTime, fInitTime;
    /**
     * fAnimEndCalled limits the end callback to one call per run until reset or forceReset clears
     * it.
     */
    private boolean                                                   fAutoUpdate, fPaused, fAnimEndCalled;

    private final Object                                              fParameter;
    private final LDIAnimatedSpriteListener                           fListener;
    
    /**
     * Scheduled by pause to resume playback; it is created in the initializer block so both
     * constructors get it.
     */
    private Task                                                      fStartTask;
    // =========================================
    // CREATE FUNCTIONS
    // =========================================
    {
      fPaused = fAnimEndCalled = false;
      fStartTask = new Task()
      {
        @Override
        public void run()
        {
          // Rebases the start so playback continues one frame past the paused point. Example:
          // paused at sprite time 6, resumed at clock 13 with a frame duration of 0.1, gives
          // fInitTime = 7 - 0.1 = 6.9 and elapsed = 6.1.
          fInitTime = (fSpriteManager.getElapsedTime() - fInitTime) - frameDuration;
          fElapsedTime = (fSpriteManager.getElapsedTime() - fInitTime);
          updateKeyFrameIndex(fElapsedTime);
          // start comes after the rebase, so the next getTextureRegion derives time from the new
          // fInitTime.
          start();
          fPaused = false;
        }
      };
    }

    /**
     * No listener is passed, so no end callback ever fires for this sprite.
     */
    public LDAnimatedSprite(final LDSpriteManager<?> spriteManager, final LDAtlasRegion[] frames, final int startInFrame, final AnimationType animationType, final boolean autoUpdate, final float frameDuration)
    {
      this(spriteManager, frames, startInFrame, animationType, autoUpdate, frameDuration, null, null);
    }

    public LDAnimatedSprite(final LDSpriteManager<?> spriteManager, final LDAtlasRegion[] frames, final int startInFrame, final AnimationType animationType, final boolean autoUpdate, final float frameDuration, final LDIAnimatedSpriteListener listener, final Object parameter)
    {
      super(frames.length, startInFrame, frameDuration, animationType);
      this.fSpriteManager = spriteManager;
      this.fAtlasRegions = frames;
      this.fAutoUpdate = autoUpdate;
      // With fInitTime 0, an auto-updated sprite reads the whole manager clock as its time until
      // reset or forceReset rebases it; a clock of 12.5 gives a time of 12.5.
      this.fElapsedTime = this.fInitTime = 0.0f;
      this.location = new LDLocation2D();
      this.fStartInFrame = startInFrame;
      this.fPaused = false;
      // getTextureRegion already runs here, so the manager, regions and auto-update flag must be
      // assigned above it; fListener is still null, so the end callback cannot fire during
      // construction.
      this.fWidth = getTextureRegion().getRegionWidth();
      this.fHeight = getTextureRegion().getRegionHeight();

      this.fListener = listener;
      this.fParameter = parameter;
      this.fRectangle = new LDRectangle(0.0f, 0.0f, this.fWidth, this.fHeight);
    }

    @Override
    public LDAnimatedSprite clone()
    {
      // Timing state and flip state are not copied; the clone starts like a new sprite but shares
      // this sprite's region array.
      return new LDAnimatedSprite(fSpriteManager, fAtlasRegions, fStartInFrame, animationType, fAutoUpdate, frameDuration);
    }

    public LDAnimatedSprite clone(LDIAnimatedSpriteListener listener, Object param)
    {
      return new LDAnimatedSprite(fSpriteManager, fAtlasRegions, fStartInFrame, animationType, fAutoUpdate, frameDuration, listener, param);
    }

    // =========================================
    // INHERITED FUNCTIONS
    // =========================================
    @Override
    public LDAtlasRegion getTextureRegion()
    {
      // With auto update on, any time added through update() is overwritten here by the
      // clock-derived value.
      if (this.fAutoUpdate) this.fElapsedTime = (this.fSpriteManager.getElapsedTime() - this.fInitTime);
      final int index = updateKeyFrameIndex(this.fElapsedTime);

      // Fires only for ONCE and INVERTED, only once the index sits on the type's last frame and
      // the time has run past the end, and only once until a reset.
      if (!this.fAnimEndCalled && this.fListener != null && (this.animationType == AnimationType.ONCE || this.animationType == AnimationType.INVERTED) && inTheLastFrame() && isAnimationFinished(this.fElapsedTime))
      {
        this.fAnimEndCalled = true;
        this.fListener.onAnimationEnd(this, this.fParameter);
      }
      return this.fAtlasRegions[index];
    }

    public int getWidth()
    {
      return this.fWidth;
    }

    public int getHeight()
    {
      return this.fHeight;
    }

    /**
     * Returns the same instance on every call with the location copied in, so a caller holding it
     * sees later moves only after another getRect.
     */
    public LDRectangle getRect()
    {
      this.fRectangle.setLocation(this.location);
      return this.fRectangle;
    }

    public boolean isFlipX()
    {
      return this.fAtlasRegions[0].isFlipX();
    }

    /**
     * Flip state is read from frame 0 only; because flip toggles, every region is flipped only
     * when frame 0 differs, so a repeated call does not undo it.
     */
    public void setFlipX(final boolean x)
    {
      if (isFlipX() != x) for (final LDAtlasRegion region : this.fAtlasRegions)
      {
        region.flip(true, false);
      }
    }

    public boolean isFlipY()
    {
      return this.fAtlasRegions[0].isFlipY();
    }

    public void setFlipY(final boolean y)
    {
      if (isFlipY() != y) for (final LDAtlasRegion region : this.fAtlasRegions)
      {
        region.flip(false, true);
      }
    }

    // =========================================
    // GETTER & SETTER
    // =========================================
    public boolean inTheLastFrame()
    {
      switch (this.animationType)
      {
        case INVERTED:
        case REVERSED:
          return this.pCurrentFrameIndex == 0;
        case WITHOUT:
          return true;
        case ONCE:
        default:
          return this.pCurrentFrameIndex == this.frames - 1;
      }
    }

    public boolean inTheFirstFrame()
    {
      switch (this.animationType)
      {
        case INVERTED:
        case REVERSED:
          return this.pCurrentFrameIndex == this.frames - 1;
        case WITHOUT:
          return true;
        case ONCE:
        default:
          return this.pCurrentFrameIndex == 0;
      }
    }

    public boolean inTheStartFrame()
    {
      return this.pCurrentFrameIndex == this.fStartInFrame;
    }

    public boolean inFrame(final int index)
    {
      return this.pCurrentFrameIndex == index;
    }

    public int currentFrameIndex()
    {
      return this.pCurrentFrameIndex;
    }

    public float getElapsedTime()
    {
      return this.fElapsedTime;
    }

    public int getCurrentFrameIndex()
    {
      return this.pCurrentFrameIndex;
    }

    public void setCurrentFrameIndex(int index)
    {
      // Other types ignore the call, since their index is recomputed from time on the next
      // getTextureRegion.
      if (this.animationType == AnimationType.WITHOUT) this.pCurrentFrameIndex = index;
    }

    public void setAutoUpdate(final boolean autoUpdate)
    {
      this.fAutoUpdate = autoUpdate;
    }

    public boolean getAutoUpdate()
    {
      return this.fAutoUpdate;
    }

    // ====================================
    // EXTERNAL FUNCTIONS
    // ====================================
    public void update(final float deltaTime)
    {
      // Has a lasting effect only while auto update is off.
      this.fElapsedTime += deltaTime;
    }

    public void reset()
    {
      // Only ONCE and INVERTED are rewound; other types keep running. The start frame is restored
      // and the end callback is allowed again.
      if (this.animationType == AnimationType.ONCE || this.animationType == AnimationType.INVERTED)
      {
        this.fElapsedTime = 0.0f;
        this.fInitTime = this.fSpriteManager.getElapsedTime();
        this.pCurrentFrameIndex = this.fStartInFrame;
        this.fAnimEndCalled = false;
      }
    }

    public void forceReset()
    {
      // Rewinds whatever the animation type.
      this.fElapsedTime = 0.0f;
      this.fInitTime = this.fSpriteManager.getElapsedTime();
      this.pCurrentFrameIndex = this.fStartInFrame;
      this.fAnimEndCalled = false;
    }

    public void stop()
    {
      // Only switches off the clock-derived time; fInitTime is left as is, so a later start
      // without pause jumps to where the clock has moved meanwhile.
      setAutoUpdate(false);
    }

    public void pause(final float seconds)
    {
      // Example: started at clock 3 and paused at clock 9, fInitTime becomes the sprite time 6,
      // and isPaused stays true until the task runs.
      this.fPaused = true;
      stop();
      // Auto update is stopped first, then fInitTime is reused to hold the sprite time reached so
      // far; a pause while the resume task is pending keeps that time and restarts the wait. The
      // resume task turns it back into a start time after the given seconds.
      if (!this.fStartTask.isScheduled()) this.fInitTime = (this.fSpriteManager.getElapsedTime() - this.fInitTime);
      // Cancelling first lets a second pause replace a pending wait with a new wait of the given
      // length.
      this.fStartTask.cancel();
      Timer.instance().scheduleTask(this.fStartTask, seconds);
    }
    
    public boolean isPaused()
    {
      return this.fPaused;
    }

    public void start()
    {
      // Unlike the resume task, no rebase happens here.
      setAutoUpdate(true);
    }

    @Override
    public LDAnimatedSprite getSprite()
    {
      return this;
    }
  }
