/*
 * Base screen for a level that uses only a tiled map and a sprite atlas. The constructor builds
 * the level config from getLayersConfig, adds two cameras, creates the map and sprite managers and
 * puts the sprite manager in an update pool. Each render runs onUpdate on every pool member in
 * insertion order, then lets LDScreen draw. On resize, LDScreen sizes its main camera, and this
 * class copies that camera's viewport and position to the actor and HUD cameras, resizes the map
 * and fires AFTER_RESIZE. Touch input is registered once and then switched on and off through the
 * flag that isActive returns.
 */
package com.taldalor.engine.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.collision.interfaces.LDICollisionListener;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.input.interfaces.LDIInputListener;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.managers.LDSpriteManager;
import com.taldalor.engine.managers.LDTileAnimationManager;
import com.taldalor.engine.managers.LDTiledMapManager;
import com.taldalor.engine.managers.config.LDSpritesConfig;
import com.taldalor.engine.managers.config.interfaces.LDISpritesConfig;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.screens.config.interfaces.LDIGameScreenConfig;
import com.taldalor.engine.screens.interfaces.LDIScreenListener;
import com.taldalor.engine.utils.LDSize;
import com.taldalor.engine.utils.LDUtils;

public abstract class LDBasicGameScreen extends LDScreen implements LDIScreenListener, LDIGameScreenConfig, LDIInputListener, LDICollisionListener, LDISpritesConfig
{
	/**
	 * Set on the first activateTouchListener call, so the screen is added to an input manager at
	 * most once.
	 */
	private boolean fListenerAdded = false;
	/**
	 * Returned by isActive. Deactivation only clears it and leaves the listener registered.
	 */
	private boolean fListenerActive = false;
	protected final int pLevelIndex;
	protected final LDGameScreenConfig pGameScreenConfig;
	
	protected final OrthographicCamera pActorCamera;
	protected final OrthographicCamera pHUDCamera;
	
	protected final LDTiledMapManager<?, ?, ?, ?, ?, ?> pTiledMapManager;
	protected final LDTileAnimationManager pTileAnimationManager;
	protected final LDSpriteManager<?> pSpriteManager;
	
	/**
	 * Listeners updated once per render in the order they were added. The same listener added
	 * twice is updated twice.
	 */
	private final Array<LDIUpdaterListener> fUpdatePool;

	public LDBasicGameScreen(int levelIndex, LDISpriteType sprites, boolean fixBleeding)
	{
		// This is a static field, so the last screen constructed decides its value for all code
		// that reads it. It is set before the map and sprite managers are created.
		LDUtils.FIX_BLEEDING_ACTIVE = fixBleeding;
		this.setScreenListener(this);
		
		pLevelIndex = levelIndex;
		// getLayersConfig and getSpriteAtlas run inside this constructor, so a subclass's
		// implementations run before that subclass's own fields are initialized and must not rely
		// on them.
		pGameScreenConfig = getLayersConfig(levelIndex).buildGameScreenConfig();
		pActorCamera = new OrthographicCamera();
		pHUDCamera = new OrthographicCamera();
		
		// The four map-object type parameters that LDGameScreen supplies are passed as null here,
		// with wildcard generics, and drawAll is fixed to true.
		pTiledMapManager = new LDTiledMapManager<>(pGameScreenConfig, pOrthographicCamera, pSpriteBatch, null, null, null, null, sprites, true);
		pTileAnimationManager = pTiledMapManager.getTileAnimationManager();
		
		pSpriteManager = new LDSpriteManager<>(new LDSpritesConfig<>(pSpriteBatch, sprites));
		pSpriteManager.load(getSpriteAtlas(levelIndex));
		
		// The element class makes libGDX allocate a typed backing array, which render needs
		// because it reads items directly as LDIUpdaterListener. An untyped Array would fail that
		// cast.
		fUpdatePool = new Array<LDIUpdaterListener>(LDIUpdaterListener.class);
		addToUpdatePool(pSpriteManager);
	}
	
	@Override
	public void resize(int stageWidth, int stageHeight)
	{
		Gdx.app.debug("LDBasicGameScreen", " -> resize(,)");
	    super.resize(stageWidth, stageHeight);
	    
	    // This runs after super.resize so it copies the values LDScreen leaves on the main camera.
	    // position.set copies the components, so later moves of the main camera do not move these
	    // cameras.
	    pActorCamera.viewportWidth = pOrthographicCamera.viewportWidth;
	    pActorCamera.viewportHeight = pOrthographicCamera.viewportHeight;
	    pActorCamera.position.set(pOrthographicCamera.position);
	    
	    pHUDCamera.viewportWidth = pOrthographicCamera.viewportWidth;
	    pHUDCamera.viewportHeight = pOrthographicCamera.viewportHeight;
	    pHUDCamera.position.set(pOrthographicCamera.position);
	    
	    pTiledMapManager.resize();
	    
	    // Fired last, after the cameras and map are resized.
	    this.onEvent(ScreenEventType.AFTER_RESIZE);
	    Gdx.app.debug("LDBasicGameScreen", " <- resize(,)");
	}
	
	@Override
	public boolean onResize(LDSize size)
	{
		Gdx.app.debug("LDBasicGameScreen", " -> onResize()");
		// In landscape the tile size is fitted so screenSizeInTiles tiles fill the screen height;
		// otherwise they fill the width.
		if (pGameScreenConfig.isLandscape)  
		{
			pTiledMapManager.changeScreenHeightToTileHeight(size, pGameScreenConfig.screenSizeInTiles);
		}
		else
		{
			pTiledMapManager.changeScreenWidthToTileWidth(size, pGameScreenConfig.screenSizeInTiles);
		}
		Gdx.app.debug("LDBasicGameScreen", " <- onResize(,)");
		return true;
	}
	
	@Override
    public void render(float delta)
	{
		// size is reread on every pass, so a listener added during the loop is updated in the same
		// frame. Removing one during the loop shifts later listeners down one index.
		for(int i = 0; i < fUpdatePool.size; i++)
		{
			fUpdatePool.items[i].onUpdate(delta);
		}
        super.render(delta);
	}
	
	@Override
	public void dispose()
	{
        // The pool is cleared last, so a render after dispose updates nothing.
        super.dispose();
        
        pTiledMapManager.dispose();
        pSpriteManager.dispose();

        deactivateTouchListener();
        clearUpdatePool();
	}
	
	protected void activateTouchListener(OrthographicCamera camera)
	{
		// The listener is added to the input manager of whichever screen LDResourcesManager
		// reports as active, so call this while this screen is the active one.
		if(!fListenerAdded)
		{
			fListenerAdded = true;
			LDScreen activeScreen = LDResourcesManager.getInstance().getActiveScreen();
			activeScreen.getInputManager().addInputListener(this, camera);
		}
		fListenerActive = true;
	}
	
	protected void deactivateTouchListener()
	{
		fListenerActive = false;
	}
	
	public void addToUpdatePool(LDIUpdaterListener updateListener)
	{
		fUpdatePool.add(updateListener);
	}
	
	public void removeFromUpdatePool(LDIUpdaterListener updateListener)
	{
		// Compares by identity and removes only the first matching entry.
		fUpdatePool.removeValue(updateListener, true);
	}
	
	public void clearUpdatePool()
	{
		fUpdatePool.clear();
	}

	@Override
	public boolean isActive()
	{
		return fListenerActive;
	}
}
