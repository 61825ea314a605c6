/*
 * Base screen for a full level whose six enum types describe layers, items, dynamic objects, zone
 * triggers, tile-trigger callbacks and enemies, and are passed on to the tiled map manager. The
 * constructor wires the managers in dependency order: sprites, map, items, then the tile and zone
 * managers taken from the map, then collisions, which are linked back into zone triggers and
 * enemies. Each render first calls onUpdate on the sprite and enemy managers and any other pooled
 * listener, then lets LDScreen draw. resize repeats the camera copy and map resize only when the
 * stage size changes, and also resizes collisions. Touch input is registered once and then toggled
 * by a flag.
 */
package com.taldalor.engine.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.collision.interfaces.LDICollisionListener;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.input.interfaces.LDIInputListener;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.managers.LDCollisionManager;
import com.taldalor.engine.managers.LDEnemyManager;
import com.taldalor.engine.managers.LDItemsManager;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.managers.LDSpriteManager;
import com.taldalor.engine.managers.LDTileAnimationManager;
import com.taldalor.engine.managers.LDTileAttachmentManager;
import com.taldalor.engine.managers.LDTileTriggersManager;
import com.taldalor.engine.managers.LDTiledMapManager;
import com.taldalor.engine.managers.LDZoneTriggersManager;
import com.taldalor.engine.managers.config.LDCollisionConfig;
import com.taldalor.engine.managers.config.LDSpritesConfig;
import com.taldalor.engine.managers.config.interfaces.LDISpritesConfig;
import com.taldalor.engine.objects.interfaces.LDIDynamicType;
import com.taldalor.engine.objects.interfaces.LDIItemElementType;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.screens.config.interfaces.LDIGameScreenConfig;
import com.taldalor.engine.screens.interfaces.LDIScreenListener;
import com.taldalor.engine.triggers.interfaces.LDITileTriggerCallbackType;
import com.taldalor.engine.triggers.interfaces.LDITriggerReceptorType;
import com.taldalor.engine.utils.LDSize;

public abstract class LDGameScreen<L extends Enum<L>, I extends Enum<I>, D extends Enum<D>, T extends Enum<T>, C extends Enum<C>, E extends Enum<E>>
	extends LDScreen
	implements LDIScreenListener, LDIGameScreenConfig, LDIInputListener, LDICollisionListener, LDISpritesConfig
{
	/**
	 * Last size passed to resize. Both start at 0, so the first call with any nonzero size runs
	 * the full body.
	 */
	private int fStageHeight;
	private int fStageWidth;
	/**
	 * Guards against adding this screen to an input manager more than once.
	 */
	private boolean fListenerAdded = false;
	/**
	 * Value returned by isActive. Deactivating clears it without unregistering the listener.
	 */
	private boolean fListenerActive = false;
	protected final int pLevelIndex;
	protected final LDGameScreenConfig pGameScreenConfig;
	
	protected final OrthographicCamera pActorCamera;
	protected final OrthographicCamera pHUDCamera;
	
	// Map Based Managers
	protected final LDSpriteManager<E> pSpriteManager;
	protected final LDTiledMapManager<L, I, D, T, C, E> pTiledMapManager;
	protected final LDItemsManager<I> pItemsManager;
	protected final LDTileAnimationManager pTileAnimationManager;
	protected final LDTileTriggersManager pTileTriggersManager;
	protected final LDTileAttachmentManager pTileAttachmentManager;
	protected final LDZoneTriggersManager pZoneTriggersManager;
	protected final LDCollisionManager pCollisionManager;
	protected final LDEnemyManager<E> pEnemyManager;
	
	/**
	 * Listeners run on each render before drawing, in insertion order. Duplicates are kept.
	 */
	private final Array<LDIUpdaterListener> fUpdatePool;

	public LDGameScreen(int levelIndex, LDIDynamicType<D> dynamicType, LDITriggerReceptorType<T> zoneTrigger, LDIItemElementType<I> itemsController, LDITileTriggerCallbackType<C> tileTriggerEnum, LDISpriteType<E> enemyType, boolean drawAll)
	{
		this.setScreenListener(this);
		
		pLevelIndex = levelIndex;
		// getLayersConfig and getSpriteAtlas are called during construction, so a subclass's
		// implementations run before its own fields are initialized and must not depend on them.
		pGameScreenConfig = getLayersConfig(levelIndex).buildGameScreenConfig();
		pActorCamera = new OrthographicCamera();
		pHUDCamera = new OrthographicCamera();
		
		// Built and loaded first because the items manager constructed below takes the sprite
		// manager.
		pSpriteManager = new LDSpriteManager<E>(new LDSpritesConfig<E>(pSpriteBatch, enemyType));
		pSpriteManager.load(getSpriteAtlas(levelIndex));
		pTiledMapManager = new LDTiledMapManager<L, I, D, T, C, E>(pGameScreenConfig, pOrthographicCamera, pSpriteBatch, dynamicType, zoneTrigger, itemsController, tileTriggerEnum, enemyType, drawAll);
		// Uses the object items read by the map manager, so it must come after the map manager.
		pItemsManager = new LDItemsManager<I>(pTiledMapManager, pTiledMapManager.getObjectItems(), pSpriteManager);
		
		pTileAnimationManager = pTiledMapManager.getTileAnimationManager();
		pTileTriggersManager = pTiledMapManager.getTileTriggersManager();
		pTileAttachmentManager = pTiledMapManager.getTileAttachmentManager();
		pZoneTriggersManager = pTiledMapManager.getZoneTriggersManager();
		// Created after the items, tile trigger and zone trigger managers because its config holds
		// all three. The zone triggers manager then gets it through a setter, since each refers to
		// the other.
		pCollisionManager = new LDCollisionManager(this, new LDCollisionConfig(pTiledMapManager, pTileTriggersManager, pZoneTriggersManager, pItemsManager), this);
		pZoneTriggersManager.setCollisionManager(pCollisionManager);
		
		// The enemy manager comes from the map manager, and is given the sprite and collision
		// managers only after both exist.
		pEnemyManager = pTiledMapManager.getEnemyManager();
		pEnemyManager.setSpriteManager(pSpriteManager);
		pEnemyManager.setCollisionManager(pCollisionManager);

		fUpdatePool = new Array<LDIUpdaterListener>(LDIUpdaterListener.class);
		// Sprites are updated before enemies on every frame because of this insertion order.
		addToUpdatePool(pSpriteManager);
		addToUpdatePool(pEnemyManager);
	}
	
	@Override
	public void resize(int stageWidth, int stageHeight)
	{
		Gdx.app.debug("LDGameScreen", " -> resize(,)");
		// Skips repeated calls with an unchanged size. For example, resize(800, 480) followed by a
		// second resize(800, 480) runs the body once, and a later resize(480, 800) runs it again.
		if(fStageWidth != stageWidth || fStageHeight != stageHeight)
		{
			fStageWidth = stageWidth;
			fStageHeight = stageHeight;

			super.resize(stageWidth, stageHeight);
		    
		    // Copied after super.resize so the values match what LDScreen set on the main camera.
		    // The vector contents are copied, not shared.
		    pActorCamera.viewportWidth = pOrthographicCamera.viewportWidth;
		    pActorCamera.viewportHeight = pOrthographicCamera.viewportHeight;
		    pActorCamera.position.set(pOrthographicCamera.position);
		    
		    pHUDCamera.viewportWidth = pOrthographicCamera.viewportWidth;
		    pHUDCamera.viewportHeight = pOrthographicCamera.viewportHeight;
		    pHUDCamera.position.set(pOrthographicCamera.position);
		    
		    pTiledMapManager.resize();
		    // Both managers are resized before AFTER_RESIZE fires, so listeners of that event see
		    // the updated map and collision state.
		    pCollisionManager.resize();
		    
		    this.onEvent(ScreenEventType.AFTER_RESIZE);
		}
	    Gdx.app.debug("LDGameScreen", " <- resize(,)");
	}
	
	@Override
	public boolean onResize(LDSize size)
	{
		Gdx.app.debug("LDGameScreen", " -> onResize()");
		// Landscape fits screenSizeInTiles tiles to the screen height; portrait fits them to the
		// width.
		if (pGameScreenConfig.isLandscape)  
		{
			pTiledMapManager.changeScreenHeightToTileHeight(size, pGameScreenConfig.screenSizeInTiles);
		}
		else
		{
			pTiledMapManager.changeScreenWidthToTileWidth(size, pGameScreenConfig.screenSizeInTiles);
		}
		Gdx.app.debug("LDGameScreen", " <- onResize(,)");
		return true;
	}
	
	public void addToUpdatePool(LDIUpdaterListener updateListener)
	{
		fUpdatePool.add(updateListener);
	}
	
	public void removeFromUpdatePool(LDIUpdaterListener updateListener)
	{
		// Matches by reference, not equals, and removes only the first occurrence.
		fUpdatePool.removeValue(updateListener, true);
	}
	
	public void clearUpdatePool()
	{
		fUpdatePool.clear();
	}
	
	@Override
    public void render(float delta)
	{
		// Reads the typed backing array up to size, which is reread each pass. A removal during
		// the loop shifts later listeners down one slot.
		for(int i = 0; i < fUpdatePool.size; i++)
		{
			fUpdatePool.items[i].onUpdate(delta);
		}
        super.render(delta);
	}
	
	@Override
	public void dispose()
	{
        // Only the map and sprite managers are disposed here. The pool is cleared last, so a later
        // render updates nothing.
        super.dispose();
        
        pTiledMapManager.dispose();
        pSpriteManager.dispose();

        deactivateTouchListener();
        clearUpdatePool();
	}
	
	protected void activateTouchListener(OrthographicCamera camera)
	{
		// Registers with the input manager of the screen LDResourcesManager reports as active, so
		// call this while this screen is active. Later calls only set the flag.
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

	@Override
	public boolean isActive()
	{
		return fListenerActive;
	}
}
