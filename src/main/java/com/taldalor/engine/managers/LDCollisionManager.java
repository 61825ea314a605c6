package com.taldalor.engine.managers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.collision.LDCollisionData;
import com.taldalor.engine.collision.LDCollisionMapData;
import com.taldalor.engine.collision.LDCollisionTileData;
import com.taldalor.engine.collision.interfaces.LDICollisionListener;
import com.taldalor.engine.enemies.LDCustomEnemyElementData;
import com.taldalor.engine.enemies.LDEnemyData;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.managers.config.LDCollisionConfig;
import com.taldalor.engine.maps.LDDynamicTiledMapTile;
import com.taldalor.engine.objects.LDDynamicObject;
import com.taldalor.engine.objects.LDDynamicRectangle;
import com.taldalor.engine.objects.LDElement;
import com.taldalor.engine.screens.LDGameScreen;
import com.taldalor.engine.utils.LDIntVector2;

import java.util.Iterator;

/**
 * The class in charge of detecting the movement of the main actor of the
 * application according to the type of tile collision defined in the
 * implementation of the {@link LDICollisionListener}.<br>
 * 
 * <p>
 * The {@code testActorCollision} will test the movement of the main actor and 
 * calculate the triggers and zone-triggers collisions also. There are 2 
 * variables that are available to be used for other purposes. The  
 * {@link LDCollisionData#actorRectangleCopy} and {@link LDCollisionData#actorFollowRectangle}
 * they represent the position of the actor calculated including the velocity. 
 * It is important to note that {@code actorRectangleCopy} includes the
 * {@code fCollisionMoves} advance.
 * 
 * @see LDICollisionListener
 *
 */
public class LDCollisionManager
{
	//----------------------------------------------------------
	//	PUBLIC CONSTANTS
	//----------------------------------------------------------
	
	/**
	 * This enum type defines the type of data that can be associated to a tile
	 * related to its collision behaviour.
	 *
	 */
	public enum CollisionTileType
	{
		/**
		 * Indicates that the main actor can't move into or across this tile.
		 */
		COLLIDES,
		/**
		 * Indicates that the main actor can move into or across this tile.
		 */
		NO_COLLIDES;
	}

	/**
	 * Those are the defined directions associated with the tile when the main
	 * actor approximates to it.
	 *
	 */
	public enum CollisionDirection
	{
		/**
		 * No direction at all is configured for the tile.
		 */
		NONE,
		/**
		 * The upper area of the tile is the data that is being defined.
		 */
		UP,
		/**
		 * The lower area of the tile is the data that is being defined.
		 */	
		DOWN,
		/**
		 * The right area of the tile is the data that is being defined.
		 */
		RIGHT,
		/**
		 * The left area of the tile is the data that is being defined.
		 */
		LEFT;
	}

	//----------------------------------------------------------
	//	PRIVATE VARIABLES
	//----------------------------------------------------------
	
	/**
	 * Contains the main data for the main actor that is used to determine the
	 * collision or potential collision. <br>
	 * The {@link LDCollisionData#actorRectangle} and the {@link LDCollisionData#velocity} are the values 
	 * used to determine the behaviour. This class is modified by the 
	 * {@code testActorCollision()} method.
	 */
	private LDCollisionData fActorCollisionData;
	
	/**
	 * Contains the currently data that is used on the collision test.
	 */
	private LDCollisionMapData fData;
	
	/**
	 * Contains the id of the trigger that is currently activated because the
	 * main actor is on contact with its {@link LDCollisionMapData#dynamicTiledMapTile}
	 */
	private int fTriggerId;
	
	/**
	 * On {@code true}, the main actor is standing on a moving platform. The
	 * test rectangle is lowered 1 pixel so the contact with the platform is 
	 * kept, and the {@link LDCollisionData#velocityAdjust} follows the 
	 * platform movement.
	 */
	private boolean fCollisionMoves = false;
	
	/**
	 * Half of the width of the screen.
	 */
	private float fHalfWidth;
	
	/**
	 * Half of the height of the screen.
	 */
	private float fHalfHeight;
	
	/**
	 * Tile coordinates used on the collision test.
	 */
	private LDIntVector2 fVectorXY;
	
	/**
	 * Map coordinates used on the collision test.
	 */
	private Vector2 fVector;
	
	//----------------------------------------------------------
	//	PRIVATE FINAL REFERENCES
	//----------------------------------------------------------
	
	/**
	 * The reference to the current {@link LDGameScreen} that owns this
	 * {@code LDCollisionManager}
	 */
	private final LDGameScreen<?,?,?,?,?,?> fGameScreen;

	/**
	 * Reference to the {@code LDTiledMapManager} that is being used to render
	 * in this instance of a tiled map application
	 */
	private final LDTiledMapManager<?,?,?,?,?,?> fTiledMapManager;
	
	/**
	 * Reference to the {@code LDTileTriggersManager} that is being used to 
	 * determine the enabled triggers that apply to the main actor 
	 * collision detection.
	 */
	private final LDTileTriggersManager fTileTriggersManager;
	
	/**
	 * Reference to the {@code LDZoneTriggersManager} that is being used to 
	 * determine the enabled triggers that apply to the main actor 
	 * collision detection.
	 */
	private final LDZoneTriggersManager fZoneTriggersManager;
	
	/**
	 * Reference to the {@code LDItemsManager} that is being used to 
	 * test the items collision of the main actor.
	 */
	private final LDItemsManager<?> fItemsManager;
	
	/**
	 * Reference to the {@link OrthographicCamera} that is being used to render
	 * the scene at the very end of the rendering process.
	 */
	private final OrthographicCamera fOrthographicCamera;
		
	/**
	 * This is the implementation of the {@link LDICollisionListener} that 
	 * informs this LDCollisionManager to determine the type of collision 
	 * of the Cell it is being tested.
	 */
	private final LDICollisionListener fCollisionListener;

	/**
	 * Reference to the {@link LDDynamicObject} being used by the 
	 * {@code LDTiledMapManager}.
	 */
	private final LDDynamicObject<CollisionTileType> fDynamicObjects;

	/**
	 * Reference to the {@link TiledMapTileSet} associated with this map
	 */
	private final TiledMapTileSet fTiledMapTileSet;
	
	/**
	 * Width of the map in tiles.
	 */
	private final int fMapTileWidth;
	
	/**
	 * Height of the map in tiles.
	 */
	private final int fMapTileHeight;
	
	/**
	 * This {@link LDCollisionManager} uses a {@link LDCollisionMapData} array
	 * to determine the collision detection of the main actor. <br>
	 * To simplify the collision detection, that array has the information
	 * converted into a data according to the implementation of the 
	 * {@code fCollisionListener}, so the collision to be detected only needs
	 * to check the 2 directions: UP & DOWN / LEFT & RIGHT or NONE.
	 */
	private final LDCollisionTileData[] fCollisionTileData;
	
	/**
	 * Array containing {@link LDCollisionMapData} values indexed by X and
	 * then Y. This one is used when testing the LEFT - RIGHT collision of the
	 * main actor.
	 */
	private final LDCollisionMapData[][] fCollisionMapDataXY;
	
	/**
	 * Array containing the same {@link LDCollisionMapData} values indexed by
	 * Y and then X. This one is used when testing the UP - DOWN collision of
	 * the main actor.
	 */
	private final LDCollisionMapData[][] fCollisionMapDataYX;
	
	/**
	 * Array that contains all collision rectangles in the map related to the 
	 * Y axes.
	 */
	private final Array<LDRectangle>[] fCollisionRectangleMapY;
	
	//----------------------------------------------------------
	//	CONSTRUCTOR
	//----------------------------------------------------------
	/**
	 * This class requires 3 variables to be initialized in order to work. The
	 * managers are declared into the {@code LDCollisionConfig} class and a single
	 * instance of it is passed here as the second param, the owning screen as
	 * the first one and the {@code LDICollisionListener} as the third one.
	 * 
	 * @param gameScreen
	 * 				The reference to the {@link LDGameScreen} that owns this
	 * 				instance of the CollisionManager
	 * @param config
	 * 				Contains references to the {@link LDTiledMapManager},
	 * 				{@link LDTileTriggersManager}, {@link LDZoneTriggersManager}
	 * 				and {@link LDItemsManager} to be used in the collision
	 * 				detection of the game
	 * @param collisionListener
	 * 				Implementation of the {@code LDICollisionListener} that 
	 * 				informs the collision detection the way to detect the type 
	 * 				of the CellTile that is being evaluated
	 */
	public LDCollisionManager
	(
		LDGameScreen<?,?,?,?,?,?> 	gameScreen, 
		LDCollisionConfig 			config,
		LDICollisionListener 		collisionListener)
	{
		fGameScreen = gameScreen;	
		fTiledMapManager = config.getTiledMapManager();
		fTileTriggersManager = config.getTileTriggersManager();
		fZoneTriggersManager = config.getZoneTriggersManager();
		fItemsManager = config.getItemsManager();
		
		// The camera and the half screen sizes are read once here; resize() has to be called when
		// the screen changes, since testActorCollision derives the actor's map position from them.
		fOrthographicCamera = fGameScreen.getOrthographicCamera();
		fHalfWidth = fGameScreen.getScreenHalfWidth();
		fHalfHeight = fGameScreen.getScreenHalfHeight();
		
		
		fCollisionListener = collisionListener;
		// Unchecked cast: the dynamic objects of the tiled map manager are taken to carry
		// CollisionTileType data.
		fDynamicObjects = (LDDynamicObject<CollisionTileType>)fTiledMapManager.getDynamicObjects();
		// Only the first tile set is used, both for the tile count and for every tile lookup in
		// this class.
		fTiledMapTileSet = fTiledMapManager.getTileSet(0);
				
		// One slot more than the tile set size, so an index equal to the size is still in range;
		// with 10 tiles the table holds indexes 0 to 10.
		final int tileCount = fTiledMapTileSet.size() + 1;
		fMapTileWidth = fTiledMapManager.getMapTileWidth();
		fMapTileHeight = fTiledMapManager.getMapTileHeight();
		
		fCollisionTileData = new LDCollisionTileData[tileCount];
		// The listener is asked once per tile and direction here, so the per-frame tests read this
		// table instead of calling the listener.
		for (int i = 0; i < tileCount; i++)
		{
			final CollisionTileType up =
				fCollisionListener.getCollisionType(i, CollisionDirection.UP);
			final CollisionTileType down =
				fCollisionListener.getCollisionType(i, CollisionDirection.DOWN);
			final CollisionTileType left =
				fCollisionListener.getCollisionType(i, CollisionDirection.LEFT);
			final CollisionTileType right =
				fCollisionListener.getCollisionType(i, CollisionDirection.RIGHT);
			final CollisionTileType none =
				fCollisionListener.getCollisionType(i, CollisionDirection.NONE);
			
			fCollisionTileData[i] = new LDCollisionTileData(up, down, left, right, none);
		}
		
		final int[] tileSizeXY = {fMapTileWidth, fMapTileHeight};
		// Reflection builds a rectangular [width][height] array whose cells stay null until the
		// loop below fills them.
		fCollisionMapDataXY =
			(LDCollisionMapData[][])java.lang.reflect.Array.newInstance(LDCollisionMapData.class, tileSizeXY);	
		final int[] tileSizeYX = {fMapTileHeight, fMapTileWidth};
		// Same dimensions swapped, [height][width], so a whole map row can be taken as one array.
		fCollisionMapDataYX =
			(LDCollisionMapData[][])java.lang.reflect.Array.newInstance(LDCollisionMapData.class, tileSizeYX);
		// One list per map row holding the merged collision runs used by testEnemyCollision and
		// testItemCollision.
		fCollisionRectangleMapY = new Array[fMapTileHeight];
		
		int x , y;
		int xRect , xw;
		int yRect = 0;
		int sideCollision;
		
		// in XY -> YX order
		
		int xPixel = 0;
		final int tw, th;
		
		tw  = fTiledMapManager.getTileWidth();
		th = fTiledMapManager.getTileHeight();

		// Each row is scanned left to right, merging consecutive colliding tiles of the same kind
		// into one rectangle. Tag 1 marks tiles colliding down and left, tag 0 down only. With tw
		// 16 and kinds 1,1,0,empty,1 the row gets x 0 width 32 tag 1, x 32 width 16 tag 0, and x
		// 64 width 16 tag 1.
		for (y=0; y < fMapTileHeight; y++)
		{
			xRect = -1;
			sideCollision = -1;
			
			fCollisionRectangleMapY[y] = new Array<>(LDRectangle.class);
			yRect = y * th;
			
			for (x=0; x < fMapTileWidth; x++)
			{
				xPixel = x * tw;
				
				// The cell is looked up by pixel coordinates, not by tile indexes.
				final TiledMapTileLayer.Cell c =
					fTiledMapManager.getMapFixedBehindCell(xPixel, yRect);
					
				final LDDynamicTiledMapTile t =
					(LDDynamicTiledMapTile)fTiledMapManager.getTileSet(0).getTile(c.getTile().getId());
				
				fCollisionMapDataXY[x][y] =
					new LDCollisionMapData(x, y, tw, th, c, t, fCollisionTileData);
				
				// Both arrays hold the same object, so a change made through one view is seen by
				// the other.
				fCollisionMapDataYX[y][x] =
						fCollisionMapDataXY[x][y];
				
				// Only downType and leftType decide the merged rectangles; upType and rightType
				// are not consulted here.
				if	// The tile COLLIDES on both directions
				(
					t != null &&
					fCollisionTileData[t.pOriginalId].downType == CollisionTileType.COLLIDES &&
					fCollisionTileData[t.pOriginalId].leftType == CollisionTileType.COLLIDES
				)
				{
					if (xRect == -1)
					{
						xRect = xPixel;
						sideCollision = 1;
					}
					else
					{
						// A run of the other kind is closed at this tile and a new run starts
						// here.
						if (sideCollision != 1)
						{
							xw = xPixel - xRect;
							final LDRectangle rect = new LDRectangle(xRect, yRect, xw, th);
							rect.tag = sideCollision;
							fCollisionRectangleMapY[y].add(rect);
														
							xRect = xPixel;
							sideCollision = 1;
						}
					}
				}
				else	// The tile COLLIDES on UP / DOWN direction only
				if
				(
					t != null &&
					fCollisionTileData[t.pOriginalId].downType == CollisionTileType.COLLIDES &&
					fCollisionTileData[t.pOriginalId].leftType == CollisionTileType.NO_COLLIDES
				)
				{
					if (xRect == -1)
					{
						xRect = xPixel;
						sideCollision = 0;
					}
					else
					{
						if (sideCollision != 0)
						{
							xw = xPixel - xRect;
							final LDRectangle rect = new LDRectangle(xRect, yRect, xw, th);
							rect.tag = sideCollision;
							fCollisionRectangleMapY[y].add(rect);
														
							xRect = xPixel;
							sideCollision = 0;
						}
					}
				}
				else	// No collision -> make the frame
				{
					// A non-colliding or missing tile ends the open run, if any.
					if (xRect != -1)
					{
						xw = xPixel - xRect;
						final LDRectangle rect = new LDRectangle(xRect, yRect, xw, th);
						rect.tag = sideCollision;
						fCollisionRectangleMapY[y].add(rect);
						
						xRect = -1;
						sideCollision = -1;
					}
				}
			}
			
			if (xRect != -1)
			{
				// After the loop xPixel is the last column's x, so one tile width is added to
				// reach the row's right edge.
				xw = (xPixel + tw) - xRect;	// Complete the length of the row
				final LDRectangle rect = new LDRectangle(xRect, yRect, xw, th);
				rect.tag = sideCollision;
				fCollisionRectangleMapY[y].add(rect);
			}
		}
		
		// Reused by every collision test so no vectors are allocated per frame.
		fVectorXY = new LDIntVector2();
		fVector = new Vector2();
	}

	//----------------------------------------------------------
	//	PUBLIC METHODS
	//----------------------------------------------------------
	
	/**
	 * For the {@link LDCollisionData#actorRectangle} and the 
	 * {@link LDCollisionData#velocity} the other values are also read
	 * from the value set by this method. It is recommended to set the
	 * non-changing values once contained into the {@code CollisionData}.
	 * 
	 * @param collisionData
	 * 				The collision data of the main actor
	 */
	public void setActorCollisionData(LDCollisionData collisionData)
	{
		// testActorCollision reads this object on every call, so it has to be set before the first
		// test.
		fActorCollisionData = collisionData;
	}
	
	/**
	 * Modifies the current value of the map in a tile.
	 * 
	 * @param x
	 * 				The position in the X axes of the tile to modify
	 * @param y
	 * 				The position in the Y axes of the tile to modify
	 * @param newId
	 * 				The new tile to be placed in this position
	 */
	public void updateCollisionId(int x, int y, int newId)
	{
		// Changes the shared map data, so both the XY and YX views follow it. The merged row
		// rectangles built in the constructor are not rebuilt, so enemy and item tests keep the
		// layout from construction.
		fCollisionMapDataXY[x][y].updateTileData(newId);
	}
	
	/**
	 * The execution of this method will inform the CollisionManager that
	 * the screen size has changed and all its reference to this values must be
	 * actualized.
	 */
	public void resize()
	{
		fHalfWidth = fGameScreen.getScreenHalfWidth();
		fHalfHeight = fGameScreen.getScreenHalfHeight();
	}
	
	/**
	 * This method tests the collision of the main actor positioned in 
	 * {@code actorRectangle} and moving with a defined velocity that
	 * is modified every time that this method is executed. The rest of the 
	 * values of the actorCollision are readed to perform this task.
	 * 
	 * @return
	 * 				{@code true} if at least one of the coordinate senses of the
	 * 				main actor is collided. Note that this senses are active 
	 * 				because the main actor is positioned in a moving or falling
	 * 				platform on one or both directions, on this cases the 
	 * 				collision also will be returned as {@code true}.
	 */
	public boolean testActorCollision()
	{
		boolean hasAnyCollision = false;
		
		// Collision flags start cleared on every call; only the passes below set them.
		fActorCollisionData.collidesOn.reset();
		
		// RESET VELOCITY FOR TEST
		fActorCollisionData.velocityAdjust.set(fActorCollisionData.velocity);
		
		// Converts the actor's screen position into map coordinates: camera centre minus half the
		// screen is the visible area's lower-left corner. With camera x 500, half width 400 and
		// screen x 120, fx is 220.
		final float fx = 
			(fOrthographicCamera.position.x - fHalfWidth) + 	/* Rendered section X */
			fActorCollisionData.mainActorPosition.getX();		/* Main actor position X on screen */
		final float fy =
			(fOrthographicCamera.position.y - fHalfHeight) + 	/* Rendered section Y */
			fActorCollisionData.mainActorPosition.getY();		/* Main actor position Y on screen */
		
		// Where the rectangle's corner will be once this frame's velocity is applied.
		final float f1x = fActorCollisionData.actorRectangle.x + fx + fActorCollisionData.velocity.x;
		final float f1y = fActorCollisionData.actorRectangle.y + fy + fActorCollisionData.velocity.y;
				
		final boolean up, none, right;
		// A zero vertical velocity counts as moving down, so a resting actor is still tested
		// against what it stands on.
		if (fActorCollisionData.velocity.y > 0)
		{
			up = true;
		}
		else
		{
			up = false;
		}
		
		// With no horizontal velocity the side test is skipped entirely.
		if (fActorCollisionData.velocity.x == 0)
		{
			none = true;
		}
		else
		{
			none = false;
		}
		
		if (fActorCollisionData.velocity.x > 0)
		{
			right = true;
		}
		else
		{
			right = false;
		}
		
		fActorCollisionData.actorRectangleCopy.x = f1x;
		// While riding a platform the copy is lowered 1 pixel so it keeps overlapping the platform
		// it stands on.
		fActorCollisionData.actorRectangleCopy.y = f1y - (fCollisionMoves ? 1 : 0);
		fActorCollisionData.actorFollowRectangle.x = fActorCollisionData.actorRectangle.x +	fx;
		fActorCollisionData.actorFollowRectangle.y = fActorCollisionData.actorRectangle.y +	fy;
		
		final float actY;
		if (up)
		{
			actY = f1y + fActorCollisionData.actorRectangle.height;
		}
		else
		{
			// Moving down or resting, the probe is 1 pixel below the feet and the copy is lowered
			// by the same pixel to reach the floor tile.
			actY = f1y - 1;
			fActorCollisionData.actorRectangleCopy.y -= 1;
		}
		
		// Moving platforms are tested before the map tiles; a hit here skips the static vertical
		// test below.
		final int p[] = fDynamicObjects.getParentIndexes();
		
		l1:
		for (final int i : p)
		{
			final Iterator<LDElement<CollisionTileType>> it =
				fDynamicObjects.get(i).iterator();
			while (it.hasNext())
			{
				final LDDynamicRectangle<CollisionTileType> r = (LDDynamicRectangle<CollisionTileType>)it.next();
				// Element overlap first, then the group rectangle, then each item.
				if (r.rectangle.overlaps(fActorCollisionData.actorRectangleCopy))
				{
					final LDRectangle groupRect = r.getGroup().getGroupRectangle();
					
					// Horizontal movement of the platform group, added to the adjustment so the
					// actor is carried along.
					final float dx = r.getGroup().getDeltaX();
					
					if (groupRect.overlaps(fActorCollisionData.actorRectangleCopy))
					{
						for (int v = 0; v < r.itemsSize(); v++)
						{
							final LDDynamicRectangle<CollisionTileType> ob = r.getItem(v);
							
							if (ob.rectangle.overlaps(fActorCollisionData.actorRectangleCopy))
							{
								final LDCollisionTileData ctd = fCollisionTileData[ob.tileIndex];
								
								final CollisionTileType upDown;
								
								if (up)
								{
									upDown = ctd.upType;
								}
								else
								{
									upDown = ctd.downType;
								}
								
								switch (upDown)
								{
									case COLLIDES:
									{
										if (!up)
										{
											// Find > 1 instance when the collision falls on same top as the dynamics --> - 4
											final float y = ob.rectangle.y + (up ? 0 : ob.rectangle.height);
											// Landing needs the feet within 4 units of the
											// platform top, or the actor already riding. Otherwise
											// the whole platform pass stops without a hit and the
											// map tiles are tested instead.
											if (fy >= y - 4 || fCollisionMoves)
											{
												fActorCollisionData.velocity.y = 0;
												// Snaps onto the top: with top 100 and feet at 98
												// the adjustment is +2, and vertical velocity stops.
												fActorCollisionData.velocityAdjust.y = y - fy;
												fActorCollisionData.velocityAdjust.x += dx;
												fCollisionMoves = true;
											}
											else
											{
												break l1;
											}
										}
										
										// Moving up, a hit only sets the flags; velocity is left
										// as is.
										fActorCollisionData.collidesOn.setUp(up);
										fActorCollisionData.collidesOn.setDown(! up);
										fActorCollisionData.collidesOn.setIsOverPlatform(true);
										
										hasAnyCollision = true;
										
										if
										(
											((LDDynamicTiledMapTile)fTiledMapTileSet.getTile(ob.tileIndex)).hasTriggers()
										)
										{
											// The id is kept so the trigger can be released on a
											// later call without any collision.
											fTileTriggersManager.trigger(fTriggerId = ob.tileIndex, ob.rectangle, true);
										}
										
										// The first platform hit ends the pass.
										break l1;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Main collision detection
		
		if (! hasAnyCollision)
		{
			// No platform contact, so the 1-pixel lowering stops on the next call.
			fCollisionMoves = false;
			// Do the main collision test
			fVector.set(f1x, actY);
			
			// Row of the probe point. The index fVectorXY.x + x is used directly, so the
			// tilesToTest.x columns from the column of f1x have to lie within the map width.
			fVectorXY = fTiledMapManager.transformCoordinatesToTiles(fVector, fVectorXY);
			final LDCollisionMapData[] mapData = fCollisionMapDataYX[fVectorXY.y];
			
			l3:
			for (int x = 0; x < fActorCollisionData.tilesToTest.x; x++)
			{
				fData = mapData[fVectorXY.x + x];
				
				if (fActorCollisionData.actorRectangleCopy.overlaps(fData.cellRectangle))
				{
					final CollisionTileType upDown;
					
					if (up)
					{
						upDown = fData.getCollisionTileData().upType;
					}
					else
					{
						upDown = fData.getCollisionTileData().downType;
					}
					
					switch (upDown)
					{
						case COLLIDES:
						{
							if (!up)
							{
								final float y = fData.cellRectangle.y + (up ? 0 : fData.cellRectangle.height);
								
								// Unlike platforms there is no tolerance: landing needs the feet
								// at or above the tile top. An actor already below it stops the
								// scan with no vertical hit.
								if (fy >= y)
								{
									fActorCollisionData.velocity.y = 0;
									fActorCollisionData.velocityAdjust.y = y - fy;
								}
								else
								{
									break l3;
								}
							}
							
							fActorCollisionData.collidesOn.setUp(up);
							fActorCollisionData.collidesOn.setDown(! up);
							hasAnyCollision = true;
							
							if (fData.dynamicTiledMapTile.hasTriggers())
							{
								fTileTriggersManager.trigger(fTriggerId = fData.dynamicTiledMapTile.getId(), fData.cellRectangle, true);
							}
							// Leaves only the switch; the check below ends the column scan on the
							// first hit.
							break;
						}
					}
					
					if (hasAnyCollision)
					{
						break;
					}
				}
			}
		}
		
		// sides collision test
		
		if (none == false)
		{
			// velocity.y is read again after the vertical passes may have zeroed it, so a landed
			// actor is probed at its current height rather than inside the floor.
			final float f2y = fActorCollisionData.actorRectangle.y + fy + fActorCollisionData.velocity.y;
			float f2x = fActorCollisionData.actorRectangle.x + fx + fActorCollisionData.velocity.x;
			
			if (right)
			{
				// Moving right, the probe is at the right edge; moving left, 1 pixel past the left
				// edge.
				f2x += fActorCollisionData.actorRectangle.width;
			}
			else
			{
				f2x -= 1;
			}
						
			fVector.set(f2x, f2y);
			fVectorXY = fTiledMapManager.transformCoordinatesToTiles(fVector, fVectorXY);
			
			// Column of the probe; tilesToTest.y rows are scanned from its row, and any COLLIDES
			// tile there counts without an overlap check on the cell.
			final LDCollisionMapData[] mapData = fCollisionMapDataXY[fVectorXY.x];
			
			l2:
			for (int y = 0; y < fActorCollisionData.tilesToTest.y; y++)
			{
				fData = mapData[fVectorXY.y + y];
				
				final CollisionTileType leftRight;
				
				if (right)
				{
					leftRight = fData.getCollisionTileData().rightType;
				}
				else
				{
					leftRight = fData.getCollisionTileData().leftType;
				}
				
				switch (leftRight)
				{
					case COLLIDES:
					{
						// Both the adjustment and the velocity stop horizontal movement.
						fActorCollisionData.velocityAdjust.x = 0;
						fActorCollisionData.velocity.x = 0;
						
						fActorCollisionData.collidesOn.setRight(right);
						fActorCollisionData.collidesOn.setLeft(! right);
						hasAnyCollision = true;
						
						if (fData.dynamicTiledMapTile.hasTriggers())
						{
							fTileTriggersManager.trigger(fTriggerId = fData.dynamicTiledMapTile.getId(), fData.cellRectangle, true);
						}
						
						break l2;
					}
				}
			}
		}
		
		// A trigger held from an earlier hit is released only on a call with no collision at all;
		// fTriggerId 0 means none is held.
		if (! hasAnyCollision && fData != null && fTriggerId != 0)
		{
			fTileTriggersManager.trigger(fTriggerId, fData.cellRectangle, false);
			fData = null;
			fTriggerId = 0;
		}
		
		// Test ZoneTriggers collision
		fZoneTriggersManager.testTriggersCollision(fActorCollisionData.actorFollowRectangle);
		fItemsManager.testItemsCollision(fActorCollisionData.actorFollowRectangle);
		
		return hasAnyCollision;
	}
	
	/**
	 * Test the collision of a rectangle of an enemy with the tiles of this
	 * map. For elements that have only UP - DOWN collision the execution of 
	 * this method should be performed with the {@code isLeftRight} parameter
	 * set to {@code false} and the {@code onlyTestOnePixel} activated. <br>
	 * If it is a 4 collision side element, it has to be executed with the 
	 * {@code isLeftRight} parameter to {@code true}; in this case the 
	 * {@code onlyTestOnePixel} must be {@code false}.
	 * 
	 * @param enemyData
	 * 				The reference to the instance of the {@link LDEnemyData} 
	 * 				created for the enemy that is being tested for a collision
	 * 				with the map.
	 * @param id
	 * 				This one is used to inform about the element that contains
	 * 				the rectangle and the custom info for directions to be used
	 * 				in this test
	 * @param isLeftRight
	 * 				{@code true} if the enemy moves also left / right, 
	 * 				{@code false} if the enemy is a 1 coordinate enemy moving
	 * 				only UP-DOWN.
	 * @param onlyTestOnePixel
	 * 				{@code true} to test only the enemy rectangle bottom corner
	 * 				at the collision point, {@code false} to test the whole
	 * 				rectangle searching for collision.
	 * @return
	 * 				{@code true} if any collision, {@code false} if no 
	 * 				collision is detected. In the {@link LDEnemyData}, the 
	 * 				{@code collisionRect} can be used to get the position of the
	 * 				collision rectangle
	 */
	public boolean testEnemyCollision
	(
		LDEnemyData<?> 	enemyData,
		int 			id,
		boolean 		isLeftRight,
		boolean 		onlyTestOnePixel
	)
	{	
		boolean result = false;
		
		final LDRectangle rect = enemyData.getRectangle(id);
		
		// A direction of 1 puts the one-pixel probe on the right edge; any other value puts it on
		// the left.
		final int xDir = 
			((LDCustomEnemyElementData)enemyData.getRectangleElement(id).customData).direction;
		
		// Rows from the bottom of the rectangle up to its top row, the top row excluded and the
		// end capped at the map height.
		int fty = fTiledMapManager.transformYCoordinateToTiles(rect.y);
		int end = Math.min(fTiledMapManager.transformYCoordinateToTiles(rect.y + rect.height), fCollisionRectangleMapY.length);
		
		// Rectangles reaching below the map start at row 0.
		if (fty < 0)
		{
			fty = 0;
		}
		
		// Up-down only elements test just their bottom row.
		if (! isLeftRight)
		{
			if (end > fty + 1)
			{
				end = fty + 1;
			}
		}
		
		for (int i = fty; i < end; i++)
		{
			final Array<LDRectangle> ar =fCollisionRectangleMapY[i]; 
			
			for (int t = 0; t < ar.size; t++)
			{
				final LDRectangle mapRect = ar.items[t];
				final boolean sideCollision = (mapRect.tag == 1);
				
				// Point test at the bottom corner on the side the element faces; any rectangle tag
				// counts.
				if (onlyTestOnePixel && ! isLeftRight)
				{
					final float x = rect.x + (xDir == 1 ? rect.width : 0);
					final float y = rect.y;
					
					if (mapRect.contains(x, y))
					{
						result = true;
						// The first hit returns at once and copies the run's rectangle for the
						// caller.
						enemyData.collisionRect.set(mapRect);
						return result;
					}
				}
				else if (! isLeftRight || sideCollision)
				{
					if (mapRect.overlaps(rect))
					{
						result = true;
						enemyData.collisionRect.set(mapRect);
						return result;
					}					
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns if an item placed into a position with a defined movement
	 * is colliding with the tiles of the map.
	 * 
	 * @param rect
	 * 				Contains the position and size of the item that is being 
	 * 				tested
	 * @param xDir
	 * 				The horizontal movement of the element
	 * @param yDir
	 * 				The vertical movement of the element
	 * @return
	 * 				{@code true} if any collision, {@code false} if no 
	 * 				collision is detected
	 */
	public boolean testItemCollision(LDRectangle rect, int xDir, int yDir)
	{	
		boolean result = false;
		
		// Horizontal movement decides whether every covered row or only the bottom row is tested.
		final boolean isLeftRight = (xDir != 0);
		
		int fty = fTiledMapManager.transformYCoordinateToTiles(rect.y);
		int end = Math.min(fTiledMapManager.transformYCoordinateToTiles(rect.y + rect.height), fCollisionRectangleMapY.length);
		
		if (fty < 0)
		{
			fty = 0;
		}
		
		if (! isLeftRight)
		{
			if (end > fty + 1)
			{
				end = fty + 1;
			}
		}
		
		for (int i = fty; i < end; i++)
		{
			final Array<LDRectangle> ar =fCollisionRectangleMapY[i]; 
			
			for (int t = 0; t < ar.size; t++)
			{
				final LDRectangle mapRect = ar.items[t];
				final boolean sideCollision = (mapRect.tag == 1);
				
				if (mapRect.overlaps(rect))
				{
					// A down-only run counts only when its top is at most 4 units above the item's
					// bottom: with top 100, an item at y 97 hits and one at y 95 does not.
					if (! sideCollision)
					{
						if (mapRect.y + mapRect.height <= rect.y + 4)
						{
							return true;
						}
					}
					else
					{
						// Runs that also collide on the sides count on any overlap.
						return true;
					}
				}
			}
		}
		
		return result;
	}


	//----------------------------------------------------------
	//	PROTECTED METHODS
	//----------------------------------------------------------
	
	protected LDCollisionData getActorCollisionData() 
	{
		return fActorCollisionData;
	}
}
