/*
 * A base screen that owns a camera, a sprite batch, a shape renderer and an input manager, and
 * passes the libGDX lifecycle calls on to an LDIScreenListener, which must be set before the first
 * render, resize or show. Each frame it can paint a four-corner gradient behind the listener's
 * drawing. It either eases that gradient towards a target or fades it to black, and during a
 * fade-out it lays a black overlay whose alpha climbs to 1 and then stays. resize chooses between
 * a plain stage of the given size and a scaled stage whose height comes from the listener.
 */
package com.taldalor.engine.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.taldalor.engine.LDEngine;
import com.taldalor.engine.graphics.LDColor;
import com.taldalor.engine.graphics.LDQuadColor;
import com.taldalor.engine.graphics.LDShapeRenderer;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.managers.LDInputManager;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.screens.interfaces.LDIScreenListener;
import com.taldalor.engine.utils.LDSize;

public class LDScreen implements Screen {
  
  /**
   * Per-corner RGB steps for goToClearColor, each +0.01 or -0.01, one row for each of the four
   * gradient corners.
   */
  private float[][] dir = {{0.0f, 0.0f, 0.0f}, {0.0f, 0.0f, 0.0f}, {0.0f, 0.0f, 0.0f}, {0.0f, 0.0f, 0.0f}};

  /**
   * fQuadColor is the gradient drawn each frame and is changed in place by fades and blends, so
   * the object passed to setClearColor is altered; fNextQuadColor is the blend target.
   */
  private LDQuadColor fNextQuadColor, fQuadColor;
  private boolean fadeOut, goTo, isFading;
  
  protected LDInputManager pInputManager;
  protected float pWidth = Gdx.graphics.getWidth(), 
      pHeight = Gdx.graphics.getHeight(), pHalfWidth = pWidth*0.5f, pHalfHeight = pHeight*0.5f;
  /**
   * Reused by every resize so the listener can read and change the stage size.
   */
  private LDSize fSize = new LDSize(pWidth, pHeight);
  protected final OrthographicCamera pOrthographicCamera = new OrthographicCamera(pWidth, pHeight);
  protected final LDSpriteBatch pSpriteBatch = new LDSpriteBatch();
  protected final LDEngine pEngine = LDResourcesManager.getEngine();
  /**
   * The gradient and overlay are drawn into this rectangle, moved each frame to the camera's view.
   */
  private final Rectangle fScreenRect = new Rectangle(0f, 0f, pWidth, pHeight);
  private final LDShapeRenderer fShapeRenderer = new LDShapeRenderer();
  /**
   * Alpha of the black overlay, from 0 to 1.
   */
  private float transparent = 0.0f;
  private LDIScreenListener fScreenListener;
  
	protected LDScreen() {
	  // Each screen constructed installs its own global input processor.
	  catchBackKey();
	}
	
	public LDScreen(LDIScreenListener screenListener) {
	  this();
	  fScreenListener = screenListener;
  }
	
	protected void setScreenListener(LDIScreenListener screenListener) {
	  fScreenListener = screenListener;
	}
	
	protected void catchBackKey() {
	  Gdx.input.setInputProcessor(pInputManager = new LDInputManager() {
	    @Override
	    public boolean keyDown(int keycode) {
	      switch (keycode) {
	        case Input.Keys.BACK:
	          // The back key goes to onBackKey and is then still handed to the base manager.
	          onBackKey();
	          break;
	      }
	      return super.keyDown(keycode);
	    }
	  });
	  // Keeps the back key from reaching the system, so Android's default back handling does not
	  // run.
	  Gdx.input.setCatchBackKey(true);
	}
	
	public void onBackKey() {
	  Gdx.app.debug("", "****BACK KEY****");
	}
	
	public OrthographicCamera getOrthographicCamera() {
	  return pOrthographicCamera;
	}
	
  public LDSpriteBatch getSpriteBatch() {
    return pSpriteBatch;
  }
  
  public LDInputManager getInputManager() {
    return pInputManager;
  }
  
  public float getScreenWidth() {
    return pWidth;
  }
  
	public float getScreenHeight() {
    return pHeight;
  }
  
  public float getScreenHalfWidth() {
    return pHalfWidth;
  }
  
  public float getScreenHalfHeight() {
    return pHalfHeight;
  }
  
  /**
   * A single colour goes to the engine, while a quad colour is drawn by this screen itself in
   * render.
   */
  public void setClearColor(LDColor color) {
    pEngine.setClearColor(color);
  }
  
  public void setClearColor(LDQuadColor color) {
    fQuadColor = color;
  }
  
  /**
   * A quad colour must already be set. Each RGB channel then moves 0.01 per frame towards the
   * target, and alpha is left alone; equal channels get -0.01 but are skipped later.
   */
  public void goToClearColor(LDQuadColor color) {
    float d = 0.01f;
    fNextQuadColor = color;
    dir[0][0] = fNextQuadColor.col1.r > fQuadColor.col1.r ? d : -d;
    dir[0][1] = fNextQuadColor.col1.g > fQuadColor.col1.g ? d : -d;
    dir[0][2] = fNextQuadColor.col1.b > fQuadColor.col1.b ? d : -d;
    dir[1][0] = fNextQuadColor.col2.r > fQuadColor.col2.r ? d : -d;
    dir[1][1] = fNextQuadColor.col2.g > fQuadColor.col2.g ? d : -d;
    dir[1][2] = fNextQuadColor.col2.b > fQuadColor.col2.b ? d : -d;
    dir[2][0] = fNextQuadColor.col3.r > fQuadColor.col3.r ? d : -d;
    dir[2][1] = fNextQuadColor.col3.g > fQuadColor.col3.g ? d : -d;
    dir[2][2] = fNextQuadColor.col3.b > fQuadColor.col3.b ? d : -d;
    dir[3][0] = fNextQuadColor.col4.r > fQuadColor.col4.r ? d : -d;
    dir[3][1] = fNextQuadColor.col4.g > fQuadColor.col4.g ? d : -d;
    dir[3][2] = fNextQuadColor.col4.b > fQuadColor.col4.b ? d : -d;
    goTo = true;
  }
  
  public LDQuadColor getClearColor() {
    return fQuadColor;
  }
  
  private void mixTo() {
    // goTo stays true while any corner still changed, so render keeps calling this every frame.
    goTo = false;
    if(mixTo(fQuadColor.col1, fNextQuadColor.col1, dir[0])) goTo = true;
    if(mixTo(fQuadColor.col2, fNextQuadColor.col2, dir[1])) goTo = true;
    if(mixTo(fQuadColor.col3, fNextQuadColor.col3, dir[2])) goTo = true;
    if(mixTo(fQuadColor.col4, fNextQuadColor.col4, dir[3])) goTo = true;
  }
  /**
   * dest is the colour being changed and orig the target. A step that leaves a channel farther
   * away snaps it onto the target: 0.3 stepping +0.01 towards 0.302 lands at 0.31, 0.008 away
   * against 0.002 before, so it becomes 0.302.
   */
  private boolean mixTo(LDColor dest, LDColor orig, float[] step) {
    boolean end = true;
    float d;
    if(dest.r!=orig.r) {
      d = dest.r-orig.r;
      dest.r += step[0];
      if(Math.abs(dest.r-orig.r)>Math.abs(d)) dest.r = orig.r;
      end = false;
    }
    if(dest.g!=orig.g) {
      d = dest.g-orig.g;
      dest.g += step[1];
      if(Math.abs(dest.g-orig.g)>Math.abs(d)) dest.g = orig.g;
      end = false;
    }
    if(dest.b!=orig.b) {
      d = dest.b-orig.b;
      dest.b += step[2];
      if(Math.abs(dest.b-orig.b)>Math.abs(d)) dest.b = orig.b;
      end = false;
    }
    // True if any channel still differed on entry, so one more call follows the last snap.
    return !end;
  }
  
  public void fadeOut() {
    // Only sets flags; render does the fading over the following frames.
    isFading = true;
    fadeOut = true;
  }
  
  public boolean isFading() {
    return isFading;
  }
  
  /**
   * Lowers each RGB channel by 0.02 per call, clamped at 0, so a channel at 1.0 reaches black in
   * about 50 frames; returns true while any channel was above 0 on entry.
   */
  private boolean fade(LDColor color) {
    boolean end = true;
    if(color.r > 0) {
      color.r -= 0.02f;
      if(color.r < 0) color.r = 0.0f; 
      end = false;
    }
    if(color.g > 0) {
      color.g -= 0.02f;
      if(color.g < 0) color.g = 0.0f; 
      end = false;
    }
    if(color.b > 0) {
      color.b -= 0.02f;
      if(color.b < 0) color.b = 0.0f; 
      end = false;
    }
    return !end;
  }

	@Override
	public void render(float delta) {
	  if(fQuadColor!=null) {
  	  fShapeRenderer.setProjectionMatrix(pOrthographicCamera.combined);
  	  // Offsetting by the camera position keeps the rectangle over the visible area wherever the
  	  // camera sits.
  	  fScreenRect.x = pOrthographicCamera.position.x-pHalfWidth;
  	  fScreenRect.y = pOrthographicCamera.position.y-pHalfHeight;
  	  fShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
  	  if (fadeOut){
  	    // The fade lasts until the colours are black and the overlay below is opaque.
  	    fadeOut = transparent < 1.0f;
        if(fade(fQuadColor.col1)) fadeOut = true;
        if(fade(fQuadColor.col2)) fadeOut = true;
        if(fade(fQuadColor.col3)) fadeOut = true;
        if(fade(fQuadColor.col4)) fadeOut = true;
        isFading = fadeOut;
      }else if (goTo){
        mixTo();
  	  }
  	  fShapeRenderer.rect(fScreenRect, fQuadColor);
  	  fShapeRenderer.end();
	  }
	  // The listener draws between the gradient and the overlay.
	  fScreenListener.onUpdate(delta);
	  // Once transparent reaches 1 the overlay is drawn every frame from then on, so the screen
	  // stays black after a fade.
	  if(fadeOut||transparent==1.0f) {
	    // Blending is switched on only around the overlay, so that its alpha takes effect.
	    Gdx.gl.glEnable(GL20.GL_BLEND);
	    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	    fShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
	    if(transparent<1.0f) {
	      // 0.025 per frame takes the overlay from clear to opaque in 40 frames.
	      transparent+=0.025f;
	      if(transparent>1.0f) transparent = 1.0f;
	    }
	    fShapeRenderer.setColor(0, 0, 0, transparent);
	    fShapeRenderer.rect(fScreenRect);
	    fShapeRenderer.end();
      Gdx.gl.glDisable(GL20.GL_BLEND);
	  }
	}

	@Override
	public void resize(int stageWidth, int stageHeight) {
	  fSize.width = stageWidth;
	  fSize.height = stageHeight;
	  // A listener returning true selects a scaled stage built from a quarter of the height it
	  // leaves in fSize.
	  if(fScreenListener.onResize(fSize)) {
	    fSize.height *= 0.25f;
      // stage constants
      float ratio = stageHeight/fSize.height;
      int sH =(int)fSize.height;
      int sW =(int)(stageWidth/ratio);

      float sWidth, sHeight;
      float x, y;
      int wW = Gdx.graphics.getWidth();
      int wH = Gdx.graphics.getHeight();
      // If the window is relatively wider than sW by sH, the width grows to fill it and the height
      // is kept; otherwise the height grows. An 800 by 480 window matches 200 by 120 exactly, so
      // the else branch adds nothing.
      if ((float)wH/wW < (float)sH/sW) {
        float p = (float)wH/sH;
        float k = (float)sH/wH;
        sWidth = sW*p;
        x = (wW-sWidth)*k;
        sWidth = sW+x;
        sHeight = sH;
      } else {
        float p = (float)wW/sW;
        float k = (float)sW/wW;
        sHeight = sH*p;
        y = (wH-sHeight)*k;
        sHeight = sH+y;
        sWidth = sW;
      }
      // The final extents are four times sWidth and sHeight, with the camera centred at half of
      // them, so 800 by 480 centred at 400, 240 in the example. The camera is not updated here.
      pWidth = sWidth*2.0f;
      pHeight = sHeight*2.0f;
      pHalfWidth = x = pWidth;
      pHalfHeight = y = pHeight;
      pWidth *= 2.0f;
      pHeight *= 2.0f;
      pOrthographicCamera.position.set(x, y, 0f);
      pOrthographicCamera.viewportWidth = pWidth;
      pOrthographicCamera.viewportHeight = pHeight;
	  } else {
  	  // In the plain branch the stage size is used directly and the camera is left as it was.
  	  pWidth = stageWidth;
      pHeight = stageHeight;
      pHalfWidth = pWidth*0.5f;
      pHalfHeight = pHeight*0.5f;
	  }
	  fScreenRect.width = pWidth;
	  fScreenRect.height = pHeight;
	}
	
	@Override
	public void show() {
	  fScreenListener.onEvent(LDIScreenListener.ScreenEventType.SHOW);
	}

	@Override
	public void hide() {
	  fScreenListener.onEvent(LDIScreenListener.ScreenEventType.HIDE);
	  // HIDE is sent before the batch and renderer are released.
	  pSpriteBatch.dispose();
	  fShapeRenderer.dispose();
	  dispose();
	}

	@Override
	public void pause() {
	  // PAUSE reaches the listener only off desktop, while RESUME is sent on every platform.
	  if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
	    fScreenListener.onEvent(LDIScreenListener.ScreenEventType.PAUSE);
	  }
	}

	@Override
	public void resume() {
	  fScreenListener.onEvent(LDIScreenListener.ScreenEventType.RESUME);
	}

	@Override
	public void dispose() {
	  // Clears the listeners held by this screen's input manager; hide calls this too.
	  pInputManager.clearInputListeners();
	}
 
}
