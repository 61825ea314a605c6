/*
 * Loads a Tiled TMX map, parses its object layers and tile properties into helper managers, and
 * draws the map as a stack of camera-driven layers around the actors. The constructor loads the
 * map first. It then derives pixel sizes and shift amounts from the map properties, builds a
 * fallback empty cell and aligns every layer camera with the main camera through resize. Each
 * frame, callers use either updateAndRenderMap, or updateMap followed by renderMap, once with
 * BEHIND before the actors are drawn and once with BEFORE after them. The tile lookups turn world
 * coordinates into cells of the first fixed-behind layer, and dynamic object rectangles can
 * override the result.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.enemies.LDEnemyData;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.graphics.LDHaze;
import com.taldalor.engine.graphics.LDOrthogonalTiledMapRenderer;
import com.taldalor.engine.graphics.LDQuadColor;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.interfaces.LDIDrawLayerCallback;
import com.taldalor.engine.maps.LDDynamicTiledMapTile;
import com.taldalor.engine.maps.LDTmxMapLoader;
import com.taldalor.engine.objects.LDDynamicObject;
import com.taldalor.engine.objects.LDDynamicObjectHelper;
import com.taldalor.engine.objects.LDDynamicRectangle;
import com.taldalor.engine.objects.LDItemsObject;
import com.taldalor.engine.objects.LDItemsObjectHelper;
import com.taldalor.engine.objects.LDTriggerObject;
import com.taldalor.engine.objects.LDTriggerObjectHelper;
import com.taldalor.engine.objects.interfaces.LDIDynamicType;
import com.taldalor.engine.objects.interfaces.LDIItemElementType;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.screens.config.LDLayersConfig;
import com.taldalor.engine.triggers.interfaces.LDITileTriggerCallbackType;
import com.taldalor.engine.triggers.interfaces.LDITriggerReceptorType;
import com.taldalor.engine.utils.LDIntVector2;
import com.taldalor.engine.utils.LDSize;
import com.taldalor.engine.utils.LDUtils;

import java.io.File;
import java.util.Iterator;

public class LDTiledMapManager <L extends Enum<L>, I extends Enum<I>, D extends Enum<D>, T extends Enum<T>, C extends Enum<C>, E extends Enum<E>> {

    /**
     * Selects the draw pass. BEHIND covers the background, clouds, behind-parallax and
     * fixed-behind layers drawn under the actors. BEFORE covers the fixed-before and
     * parallax-before layers drawn over them, followed by the enemy manager's dead draw.
     */
    public enum MapType {
        BEHIND, BEFORE
    };

    public static final int MAX_PARALLAX_LAYERS = 16;
    /**
     * Assigned by loadTMXMap; every lookup, renderer and manager below reads from this map.
     */
    private TiledMap fTiledMap;
    private final OrthographicCamera fCamera;
    private final LDSpriteBatch fSpriteBatch;
    /**
     * Parsed object layers. Each stays null when loadTMXMap receives no handler for it, and the
     * getters then return null.
     */
    private LDDynamicObject<D> fDynamicObjects;
    private LDTriggerObject fTriggerObjects;
    private LDItemsObject<I> fObjectItems;
    private final LDGameScreenConfig fGameScreenConfig;
    /**
     * Number of configured layers, which sizes fLayerCameras; every layer index in the config must
     * be below it.
     */
    private final int fLayerCount;
    private LDTileTriggersManager fTileTriggersManager;
    private final LDITileTriggerCallbackType<C> fTileTriggerCallback;
    /**
     * Handed to the enemy manager; when non-null it also enables parsing of the enemy object
     * layer.
     */
    private final LDISpriteType<E> fEnemyType;
    /**
     * Second cameras placed one map width to the left of a wrapping layer's camera so that the
     * layer's second copy fills the seam. Index i is shared by cloud layer i and parallax-before
     * layer i.
     */
    private final OrthographicCamera[] fBPSecondaryCamera;
    /**
     * One camera per configured layer, indexed by layer index. Each keeps its own accumulated
     * position across frames, because translate adds to it.
     */
    private final OrthographicCamera[] fLayerCameras;
    private final boolean fHasBackground;
    private final boolean fHasClouds;
    private final boolean fHasParallaxBehind;
    private final boolean fHasFixedBehind;
    private final boolean fHasFixedBefore;
    private final boolean fHasParallaxBefore;
    private final LDOrthogonalTiledMapRenderer fTiledMapRenderer;
    /**
     * First fixed-behind layer, read by every cell and tile lookup; null when no fixed-behind
     * layers are configured.
     */
    private final TiledMapTileLayer fFixedBehindTileLayer;
    private final int fMapTileWidth, fMapTileHeight;
    private final int fTileWidth, fTileHeight;
    /**
     * Reciprocal tile sizes, so that a pixel-to-tile conversion multiplies instead of dividing.
     */
    private final float fTileWidthMult, fTileHeightMult;
    private final int fMapWidth, fMapHeight;
    private final int fMapCameraWidth, fMapCameraLeftLimitX;
    private LDTileAnimationManager fTileAnimationManager;
    private LDTileAttachmentManager fTileAttachmentManager;
    private LDZoneTriggersManager fZoneTriggersManager;
    /**
     * True when both tile sizes are powers of two, so that conversions can shift by fFastOperX and
     * fFastOperY instead of multiplying.
     */
    private final boolean fCanPerformFastOps;
    private final int fFastOperX, fFastOperY;
    private LDEnemyManager<E> fEnemyManager;
    /**
     * Enemy placements from the enemy object layer, given to the enemy manager in buildManagers;
     * null when no enemy type was passed.
     */
    private LDItemsObject<E> fObjectEnemies;

    public LDTiledMapManager(final LDGameScreenConfig gameScreenConfig, final OrthographicCamera camera,
                             final LDSpriteBatch batch, final LDIDynamicType<D> dynamicContainerType,
                             final LDITriggerReceptorType<T> triggerReceptor,
                             final LDIItemElementType<I> itemsController,
                             final LDITileTriggerCallbackType<C> triggerCallback,
                             final LDISpriteType<E> enemyType, boolean allEnemies) {
        fCamera = camera;
        fSpriteBatch = batch;
        fGameScreenConfig = gameScreenConfig;
        fLayerCount = fGameScreenConfig.layerCount;
        fTileTriggerCallback = triggerCallback;
        // Created before the map loads, because buildManagers, which loadTMXMap runs, feeds tile
        // codes into it.
        fTileTriggersManager = new LDTileTriggersManager(this, fTileTriggerCallback);
        fEnemyType = enemyType;
        // Clouds and parallax-before layers both wrap and each needs a second camera. One array
        // sized to the larger count serves both: for example, 2 cloud layers and 3 parallax-before
        // layers give 3 cameras.
        int nbCS = (fGameScreenConfig.cloudsLayer == null)?0:fGameScreenConfig.cloudsLayer.length;
        int nbPLBA = (fGameScreenConfig.parallaxLayersBeforeMainActor == null)?0:fGameScreenConfig.parallaxLayersBeforeMainActor.length;
        int nbBPC = Math.max(nbCS, nbPLBA);
        fBPSecondaryCamera = new OrthographicCamera[nbBPC];
        for (int i = 0; i < fBPSecondaryCamera.length; i++) {
            fBPSecondaryCamera[i] = new OrthographicCamera();
        }
        fLayerCameras = new OrthographicCamera[fLayerCount];
        for(int i = 0; i < fLayerCount; i ++) {
            fLayerCameras[i] = new OrthographicCamera();
        }

        fHasBackground = fGameScreenConfig.layersConfig.hasBackgroundLayer;
        fHasClouds = fGameScreenConfig.layersConfig.hasCloudsLayer;
        fHasParallaxBehind = fGameScreenConfig.layersConfig.hasParallaxLayersBehindMainActor;
        fHasFixedBehind = fGameScreenConfig.layersConfig.hasFixedLayersBehindMainActor;
        fHasFixedBefore = fGameScreenConfig.layersConfig.hasFixedLayersBeforeMainActor;
        fHasParallaxBefore = fGameScreenConfig.layersConfig.hasParallaxLayersBeforeMainActor;

        // Loading also parses the object layers and builds the tile managers. It must come before
        // anything that reads fTiledMap, and the renderer created next receives
        // fZoneTriggersManager, which is null when no trigger receptor was given.
        loadTMXMap(fGameScreenConfig.fileTMXName, fGameScreenConfig.hasInternalTMX, dynamicContainerType, triggerReceptor, itemsController, enemyType, allEnemies);

        // setup the TiledMapRenderer
        fTiledMapRenderer = new LDOrthogonalTiledMapRenderer(fTiledMap, fSpriteBatch, fZoneTriggersManager);
        // Only the first fixed-behind layer index is kept. All cell and tile lookups read from
        // that layer.
        if (fGameScreenConfig.fixedLayersBehindMainActor != null) {
            fFixedBehindTileLayer = (TiledMapTileLayer) fTiledMap.getLayers().get(fGameScreenConfig.fixedLayersBehindMainActor[0]);
        }
        else {
            fFixedBehindTileLayer = null;
        }
        MapProperties prop = fTiledMap.getProperties();
        // Tiled stores the map size in tiles under width/height and the tile size in pixels under
        // tilewidth/tileheight.
        fMapTileWidth = prop.get("width", Integer.class);
        fMapTileHeight = prop.get("height", Integer.class);
        fTileWidth = prop.get("tilewidth", Integer.class);
        fTileHeight = prop.get("tileheight", Integer.class);
        fTileWidthMult = 1f/fTileWidth;
        fTileHeightMult = 1f/fTileHeight;
        // Map size in pixels: for example, 100 tiles of 16 px give 1600.
        fMapWidth = fMapTileWidth * fTileWidth;
        fMapHeight = fMapTileHeight * fTileHeight;

        // Horizontal wrap bounds for cloud and parallax-before cameras. With a 1600 px map,
        // fMapCameraWidth is 2400 and the left limit is 800. A camera moving right past 2400 drops
        // by 1600, so 2401 becomes 801, and one moving left below 800 gains 1600.
        fMapCameraWidth = fMapWidth + (fMapWidth >> 1);
        fMapCameraLeftLimitX = fMapWidth >> 1;

        // A positive n is a power of two exactly when n & (n - 1) is zero: for example, 16 & 15 =
        // 0 but 24 & 23 = 16.
        fCanPerformFastOps = (fTileWidth & (fTileWidth - 1)) == 0 && (fTileHeight & (fTileHeight - 1)) == 0;
        if (fCanPerformFastOps) {
            // Each loop counts halvings until the value turns odd, which gives log2 of the tile
            // size. The sequence 16, 8, 4, 2, 1 takes four steps, so the shift is 4 and x >> 4
            // equals x / 16 for non-negative x.
            int i = 0;
            int w = fTileWidth;
            int h = fTileHeight;

            // find x
            do {
                i++;
                w = w >> 1;
            } while ((w & 1) == 0);

            fFastOperX = i;

            // find y
            i = 0;
            do {
                i++;
                h = h >> 1;
            } while ((h & 1) == 0);

            fFastOperY = i;
        }
        else {
            // With non-power-of-two tiles the shifts are zero, so the int overloads of
            // getMapFixedBehindCell would keep pixel values unchanged; getMapTile routes only
            // float coordinates to the lookup in that case.
            fFastOperX = 0;
            fFastOperY = 0;
        }

        // Fallback cell returned by the lookups when the fixed-behind layer has no cell at a
        // position. Its tile reports id 0, a zero offset and null texture, properties and objects,
        // so callers can read getTile().getId() without a null check.
        fNullCell = new TiledMapTileLayer.Cell();
        fNullCell.setTile(new TiledMapTile() {
            @Override
            public void setId(int id) {
            }

            @Override
            public void setBlendMode(BlendMode blendMode) {

            }

            @Override
            public TextureRegion getTextureRegion() {
                return null;
            }

            @Override
            public MapProperties getProperties() {
                return null;
            }

            @Override
            public MapObjects getObjects() {
                return null;
            }

            @Override
            public int getId() {
                return 0;
            }

            @Override
            public BlendMode getBlendMode() {
                return null;
            }

            @Override
            public float getOffsetX() {
                return 0;
            }

            @Override
            public void setOffsetX(float offsetX) {

            }

            @Override
            public float getOffsetY() {
                return 0;
            }

            @Override
            public void setOffsetY(float offsetY) {

            }

            @Override
            public void setTextureRegion(TextureRegion textureRegion) {

            }
        });

        // Copies the main camera's viewport and position into every layer and secondary camera, so
        // all layers start aligned with the main view.
        resize();
    }

    /**
     * Loads the TMX file and parses only the object layers whose handlers are non-null. It then
     * applies map-level properties and builds the tile managers, in that order.
     */
    public void loadTMXMap(String fileName, boolean internal, final LDIDynamicType<D> dynamicContainerType, final LDITriggerReceptorType<T> objectDynamicElement,
                              final LDIItemElementType<I> itemsController, final LDISpriteType<E> enemyType, boolean allEnemies) {
        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        // Nearest filtering keeps tile texels unblended when the map is scaled.
        params.textureMagFilter = Texture.TextureFilter.Nearest;
        params.textureMinFilter = Texture.TextureFilter.Nearest;
        if (internal) {
            fTiledMap = new LDTmxMapLoader(this).load(fileName, params);
        }
        else {
            // External maps resolve against the process working directory as an absolute path, and
            // each resolved path is logged at debug level.
            fTiledMap = new LDTmxMapLoader(new FileHandleResolver() {
                @Override
                public FileHandle resolve(String fileName) {
                    String path = System.getProperty("user.dir") + File.separator + fileName;
                    Gdx.app.debug("", path);
                    return Gdx.files.absolute(path);
                }
            }, this).load(fileName, params);
        }

        if (dynamicContainerType != null) {
            LDDynamicObjectHelper helper = new LDDynamicObjectHelper(fGameScreenConfig, fTiledMap);
            fDynamicObjects = helper.parse(LDLayersConfig.LDLayer.Type.OBJECT_DYNAMICS, dynamicContainerType);
        }

        if (objectDynamicElement != null) {
            LDTriggerObjectHelper triggerHelper = new LDTriggerObjectHelper(fGameScreenConfig, fTiledMap);
            fTriggerObjects = triggerHelper.parse(LDLayersConfig.LDLayer.Type.OBJECT_TRIGGERS, objectDynamicElement);
            // Zone triggers exist only when a trigger receptor is given; otherwise
            // fZoneTriggersManager stays null for the renderer and for getZoneTriggersManager.
            fZoneTriggersManager = new LDZoneTriggersManager(fTriggerObjects, this);
        }

        if (itemsController != null) {
            LDItemsObjectHelper<I> itemsHelper = new LDItemsObjectHelper<I>(fGameScreenConfig, fTiledMap);
            fObjectItems = itemsHelper.parse(LDLayersConfig.LDLayer.Type.OBJECT_ITEMS, itemsController, true);
        }

        if (enemyType != null) {
            LDItemsObjectHelper<E> enemyHelper = new LDItemsObjectHelper<E>(fGameScreenConfig, fTiledMap);
            // The enemy layer is parsed with the fixed LDEnemyData.EnemyType.ENEMY element type.
            // The enemyType argument only gates this step and reaches the enemy manager through
            // fEnemyType. allEnemies goes in as the third flag, where the items parse always
            // passes true.
            fObjectEnemies = enemyHelper.parse(LDLayersConfig.LDLayer.Type.OBJECT_ENEMIES, LDEnemyData.EnemyType.ENEMY, allEnemies);
        }

        // Both steps run after the object parse, because buildManagers hands fObjectEnemies to the
        // enemy manager.
        parseMapParameters();
        buildManagers(allEnemies);
    }

    private void parseMapParameters() {
        // A bgGradientColors map property sets the screen's clear gradient through
        // LDUtils.parseBgGradientColors. Without that property, the clear color is explicitly set
        // to null.
        if (fTiledMap.getProperties().containsKey("bgGradientColors")) {
            String value = fTiledMap.getProperties().get("bgGradientColors").toString();
            LDQuadColor qc = LDUtils.parseBgGradientColors(value);
            fGameScreenConfig.gameScreen.setClearColor(qc);
        }
        else {
            fGameScreenConfig.gameScreen.setClearColor((LDQuadColor)null);
        }
    }

    public LDDynamicObject<D> getDynamicObjects() {
        return fDynamicObjects;
    }

    public LDTriggerObject getTriggerObjects() {
        return fTriggerObjects;
    }

    public LDItemsObject<I> getObjectItems() {
        return fObjectItems;
    }

    /**
     * Builds one client enum value per tile of the tile set, taken from the first
     * property key of the tile, or from emptyName when the tile has no property.
     */
    public L[] getTileCollisionData(int tileSetIndex, L clientEnum, String emptyName) {
        // Entries are first filled with the emptyName constant, then overwritten per tile at index
        // pOriginalId. The loop adds size + 1 entries so that an id equal to the tile count still
        // fits: 10 tiles give indexes 0 to 10.
        Array<L> data = new Array<L>(clientEnum.getClass());
        int size = getTileSet(tileSetIndex).size();
        data.ensureCapacity(size);
        for (int i = 0; i <= size; i++) {
            // Enum.valueOf throws IllegalArgumentException when the uppercased name matches no
            // constant of the client enum, both here and in the loop below.
            data.add((L) Enum.valueOf(clientEnum.getClass(), emptyName.toUpperCase()));
        }

        for (TiledMapTile tile : getTileSet(tileSetIndex)) {
            LDDynamicTiledMapTile dynamicTile = (LDDynamicTiledMapTile) tile;
            final int id = dynamicTile.pOriginalId;
            Iterator<String> keys = tile.getProperties().getKeys();
            // Only the first key the property iterator yields is used, and its name, not its
            // value, selects the constant: a key named solid maps to SOLID.
            if (keys.hasNext()) {
                data.set(id, (L) Enum.valueOf(clientEnum.getClass(), keys.next().toUpperCase()));
            }
        }
        // Trims spare capacity before toArray, which returns a typed L[] because the Array was
        // created with the enum class.
        data.shrink();
        return data.toArray();
    }

    public LDTileAnimationManager getTileAnimationManager() {
        return fTileAnimationManager;
    }

    public LDTileTriggersManager getTileTriggersManager() {
        return fTileTriggersManager;
    }

    public LDTileAttachmentManager getTileAttachmentManager() {
        return fTileAttachmentManager;
    }

    public LDZoneTriggersManager getZoneTriggersManager() {
        return fZoneTriggersManager;
    }

    public LDEnemyManager<E> getEnemyManager() {
        return fEnemyManager;
    }

    /**
     * Only tile set 0 is scanned. Every tile with at least one property contributes the value of
     * the first key its iterator yields as a code string.
     */
    private void buildManagers(boolean allLifes) {
        fTileAnimationManager = new LDTileAnimationManager(this);
        fTileAttachmentManager = new LDTileAttachmentManager(this);
        int tileSetIndex = 0;
        fEnemyManager = new LDEnemyManager<E>(fEnemyType, fObjectEnemies);
        for (TiledMapTile tile : getTileSet(tileSetIndex)) {
            LDDynamicTiledMapTile dynamicTile = (LDDynamicTiledMapTile) tile;
            Iterator<String> keys = tile.getProperties().getKeys();
            if (keys.hasNext()) {
                String code = tile.getProperties().get(keys.next()).toString();
                final int tid = dynamicTile.pOriginalId;
                // The animation and trigger managers see every code. The attachment manager sees a
                // code only when the trigger manager declined it, and the enemy manager only when
                // the attachment manager also declined it.
                fTileAnimationManager.parseCode(tid, code);
                boolean hasTriggers = fTileTriggersManager.parseCode(tid, code);
                // The tile records whether it carries triggers, which decides whether later
                // managers get its code.
                dynamicTile.setHasTriggers(hasTriggers);
                if (!hasTriggers) {
                    if (!fTileAttachmentManager.parseCode(tid, code)) {
                        fEnemyManager.parseCode(tid, code, allLifes);
                    }
                }
            }
        }

        // finishParse runs once per manager, after every code has been fed in.
        fTileAnimationManager.finishParse();
        fTileTriggersManager.finishParse();
        fTileAttachmentManager.finishParse();
        fEnemyManager.finishParse();
    }

    public MapLayers getMapLayers() {
        return fTiledMap.getLayers();
    }

    public MapLayer getMapLayer(int index) {
        return fTiledMap.getLayers().get(index);
    }

    public MapLayer getMapLayer(String name) {
        return fTiledMap.getLayers().get(name);
    }

    public TiledMapTileSet getTileSet(int index) {
        return fTiledMap.getTileSets().getTileSet(index);
    }

    /**
     * Looks up the tile stored under id in tile set 0 and changes the id that tile reports to tid.
     */
    public void setTile(int id, int tid) {
        getTileSet(0).getTile(id).setId(tid);
    }

    /**
     * Writes the tile indexes into result and returns it. The fast path adds 0.5 before truncating
     * and shifting, so x = 31.6 with 16 px tiles becomes 32 >> 4 = 2. The other path multiplies
     * and truncates: y = 40 with 24 px tiles gives (int)(40 / 24) = 1.
     */
    public LDIntVector2 transformCoordinatesToTiles(Vector2 xy, LDIntVector2 result) {
        if (fCanPerformFastOps) {
            result.x = (int)(xy.x + 0.5f) >> fFastOperX;
            result.y = (int)(xy.y + 0.5f) >> fFastOperY;
        }
        else {
            result.x = (int)(xy.x * fTileWidthMult);
            result.y = (int)(xy.y * fTileHeightMult);
        }
        return result;
    }

    /**
     * Truncates to a whole pixel, then shifts or scales. With y = 40, 16 px tiles give 40 >> 4 =
     * 2, and 24 px tiles give 40 * (1/24) ≈ 1.67, cast to 1.
     */
    public int transformYCoordinateToTiles(float y) {
        return (int)(fCanPerformFastOps?(int)y >> fFastOperY:(int)y * fTileHeightMult);
    }

    /**
     * Same conversion on the x axis, using the tile width.
     */
    public int transformXCoordinateToTiles(float x) {
        return (int)(fCanPerformFastOps?(int)x >> fFastOperX:(int)x * fTileWidthMult);
    }

    private TiledMapTileLayer.Cell fNullCell;

    /**
     * Float overload: scales by the reciprocal tile size and truncates, so it works for any tile
     * size. Empty cells come back as fNullCell. It reads fFixedBehindTileLayer, so a fixed-behind
     * layer must be configured.
     */
    public TiledMapTileLayer.Cell getMapFixedBehindCell(float x, float y) {
        float tx = x * fTileWidthMult;
        float ty = y * fTileHeightMult;
        TiledMapTileLayer.Cell c = fFixedBehindTileLayer.getCell((int)tx, (int)ty);
        if (c == null) {
            c = fNullCell;
        }
        return c;
    }

    /**
     * Same lookup, but also writes the tile coordinates it used into xy through the assignments
     * inside the getCell call.
     */
    public TiledMapTileLayer.Cell getMapFixedBehindCell(float x, float y, LDIntVector2 xy) {
        float tx = x * fTileWidthMult;
        float ty = y * fTileHeightMult;
        TiledMapTileLayer.Cell c = fFixedBehindTileLayer.getCell(xy.x = (int)(tx), xy.y = (int)(ty));
        if (c == null) {
            c = fNullCell;
        }
        return c;
    }

    /**
     * Int overloads shift by fFastOperX and fFastOperY and match the float ones only when both
     * tile sizes are powers of two.
     */
    public TiledMapTileLayer.Cell getMapFixedBehindCell(int x, int y) {
        int tx = x >> fFastOperX;
        int ty = y >> fFastOperY;
        TiledMapTileLayer.Cell c = fFixedBehindTileLayer.getCell(tx, ty);
        if (c == null) {
            c = fNullCell;
        }
        return c;
    }

    /**
     * Shift-based lookup that also stores the computed tile coordinates in xy.
     */
    public TiledMapTileLayer.Cell getMapFixedBehindCell(int x, int y, LDIntVector2 xy) {
        int tx = x >> fFastOperX;
        int ty = y >> fFastOperY;
        TiledMapTileLayer.Cell c = fFixedBehindTileLayer.getCell(xy.x = tx, xy.y = ty);
        if (c == null) {
            c = fNullCell;
        }
        return c;
    }

    /**
     * Chooses the shift lookup or the multiply lookup according to fCanPerformFastOps. The result
     * is never null, because empty cells map to fNullCell, whose tile has id 0.
     */
    public TiledMapTile getMapTile(float x, float y) {
        return (fCanPerformFastOps)?getMapFixedBehindCell((int)x, (int)y).getTile():getMapFixedBehindCell(x, y).getTile();
    }

    /**
     * Dynamic object rectangles take priority over the static layer. A point inside a dynamic
     * rectangle returns the tileIndex of the first contained item that covers it, or 0 if no item
     * covers it. Only a point outside every dynamic rectangle falls back to the fixed-behind tile
     * id. fDynamicObjects must have been parsed.
     */
    public int getMapTileId(float x, float y) {
        boolean jumpId = false;
        int id = 0;
        final int p[] = fDynamicObjects.getParentIndexes();
        for (final int parentIndex : p) {
            for (Iterator<?> it = fDynamicObjects.get(parentIndex).iterator(); it.hasNext(); ) {
                LDDynamicRectangle r = (LDDynamicRectangle) it.next();
                if (r.rectangle.contains(x, y)) {
                    jumpId = true;
                    for (int v = 0; v < r.itemsSize(); v++) {
                        if (r.getItem(v).rectangle.contains(x, y)) {
                            return r.getItem(v).tileIndex;
                        }
                    }
                }
            }
        }
        if (!jumpId) {
            return getMapTile(x, y).getId();
        }
        return id;
    }

    public int getMapTileWidth() {
        return fMapTileWidth;
    }

    public int getMapTileHeight() {
        return fMapTileHeight;
    }

    public int getMapWidth() {
        return fMapWidth;
    }

    public int getMapHeight() {
        return fMapHeight;
    }

    public int getTileWidth() {
        return fTileWidth;
    }

    public int getTileHeight() {
        return fTileHeight;
    }

    /**
     * Releases the map's resources and the renderer; the lookups and draw methods read both.
     */
    public void dispose() {
        fTiledMap.dispose();
        fTiledMapRenderer.dispose();
    }

    /**
     * Sets the size in pixels to a whole number of tiles: 15 tiles of 16 px give 240.
     */
    public void changeScreenHeightToTileHeight(LDSize size, int numHeight) {
        size.height = fTileHeight * numHeight;
    }

    public void changeScreenWidthToTileWidth(LDSize size, int numWidth) {
        size.width = fTileWidth * numWidth;
    }

    /**
     * Realigns every layer and secondary camera to the main camera's viewport and position, which
     * discards any accumulated parallax offset.
     */
    public void resize() {
        OrthographicCamera camera;
        for(int i = 0; i < fLayerCount; i ++) {
            camera = fLayerCameras[i];
            camera.viewportWidth = fCamera.viewportWidth;
            camera.viewportHeight = fCamera.viewportHeight;
            camera.position.set(fCamera.position);
        }
        for (int i = 0; i < fBPSecondaryCamera.length; i++) {
            fBPSecondaryCamera[i].viewportWidth = fCamera.viewportWidth;
            fBPSecondaryCamera[i].viewportHeight = fCamera.viewportHeight;
            fBPSecondaryCamera[i].position.set(fCamera.position);
        }
    }

    /**
     * Combined per-frame pass: moves each layer camera and draws it straight away. scroll is a
     * per-call delta, since translate adds to each camera's stored position. dayLight is indexed
     * by layer index for the background, cloud and behind-parallax layers, while fixed layers,
     * attachments and parallax-before layers read dayLight[7].
     */
    public void updateAndRenderMap(MapType type, Vector2 scroll, float dayLight[], LDHaze haze, final LDIDrawLayerCallback drawOnMap) {
        // A missing callback maps to NONE, so the callback hooks in the BEFORE pass never fire.
        LDIDrawLayerCallback.DrawLayerType mappedDrawOnMap = (drawOnMap == null)?LDIDrawLayerCallback.DrawLayerType.NONE:drawOnMap.getDrawOnType();
        float sx = scroll.x;
        float sy = scroll.y;
        int layerIndex;
        OrthographicCamera camera;
        int speedLayerIndex;
        LDLayersConfig.LDLayer layer;
        float lsx, lsy, lspdx, lspdy;
        switch (type) {
            case BEHIND :
                if (fHasBackground) {
                    // render sky layers only one layer only
                    layerIndex = fGameScreenConfig.backgroundLayer[0];
                    camera = fLayerCameras[layerIndex];
                    // The camera moves by the scroll minus the layer's share of it: with speed
                    // 0.25 and a scroll of 8, it moves 8 - 2 = 6.
                    lsx = sx;
                    lsy = sy;
                    layer = fGameScreenConfig.layers[layerIndex];
                    lspdx = layer.getSpeedX();
                    lspdy = layer.getSpeedY();
                    lsx *= lspdx;
                    lsy *= lspdy;
                    camera.translate(sx - lsx, sy - lsy);
                    camera.update();
                    fTiledMapRenderer.setView(camera);
                    // The camera and light come from the first background index only, while the
                    // whole backgroundLayer array goes to the renderer.
                    fTiledMapRenderer.render(fGameScreenConfig.backgroundLayer, false, dayLight[layerIndex]);
                }

                if (fHasClouds) {
                    // render clouds always
                    for (int i = 0; i < fGameScreenConfig.cloudsLayer.length; i++) {
                        layerIndex = fGameScreenConfig.cloudsLayer[i][0];
                        camera = fLayerCameras[layerIndex];
                        lsx = sx;
                        lsy = sy;
                        layer = fGameScreenConfig.layers[layerIndex];
                        lspdx = layer.getSpeedX();
                        lspdy = layer.getSpeedY();
                        lsy *= lspdy;
                        // Clouds drift by their own x speed on every call regardless of horizontal
                        // scroll, while y follows the scroll as the background does.
                        camera.translate(lspdx, sy - lsy);

                        // Wraps by one map width in the drift direction, which keeps the camera
                        // between fMapCameraLeftLimitX and fMapCameraWidth.
                        if (lspdx > 0) {
                            if (camera.position.x > fMapCameraWidth) {
                                camera.position.x -= fMapWidth;
                            }
                        }
                        else {
                            if (camera.position.x < fMapCameraLeftLimitX) {
                                camera.position.x += fMapWidth;
                            }
                        }
                        camera.update();
                        fTiledMapRenderer.setView(camera);
                        fTiledMapRenderer.render(fGameScreenConfig.cloudsLayer[i], false, dayLight[layerIndex]);
                        // Draws the same layer again through a camera one map width to the left,
                        // so the edge that scrolls into view is filled by the layer's other copy.
                        fBPSecondaryCamera[i].position.set(camera.position.x - fMapWidth, camera.position.y, camera.position.z);
                        fBPSecondaryCamera[i].update();
                        fTiledMapRenderer.setView(fBPSecondaryCamera[i]);
                        fTiledMapRenderer.render(fGameScreenConfig.cloudsLayer[i], false, dayLight[layerIndex]);
                    }
                }

                if (fHasParallaxBehind) {
                    // render parallax layers below actors; the scroll factor accumulates from layer to layer
                    lsx = sx;
                    lsy = sy;
                    for (int i = 0; i < fGameScreenConfig.parallaxLayersBehindMainActor.length; i++) {
                        speedLayerIndex = i;
                        layerIndex = fGameScreenConfig.parallaxLayersBehindMainActor[speedLayerIndex][0];
                        camera = fLayerCameras[layerIndex];
                        layer = fGameScreenConfig.layers[layerIndex];
                        lspdx = layer.getSpeedX();
                        lspdy = layer.getSpeedY();
                        // lsx and lsy carry over between iterations, so layer i uses the product
                        // of all speeds so far. With speeds 0.5 and 0.5 and a scroll of 8, the
                        // translations are 8 - 4 = 4 and then 8 - 2 = 6.
                        lsx *= lspdx;
                        lsy *= lspdy;
                        camera.translate(sx - lsx, sy - lsy);
                        camera.update();
                        fTiledMapRenderer.setView(camera);
                        fTiledMapRenderer.render(fGameScreenConfig.parallaxLayersBehindMainActor[speedLayerIndex], false, dayLight[layerIndex]);
                        // This layer's tile attachments are drawn right after it, so the next
                        // parallax layer is drawn over them.
                        fTileAttachmentManager.draw(layerIndex, fSpriteBatch, dayLight[7]);
                        if (haze != null) {
                            // A haze gradient is drawn after each behind-parallax layer, and its
                            // height grows with the layer index. With a 480 px map, layer 2 gives
                            // (480 >> 2) + (480 >> 3) = 180.
                            fSpriteBatch.drawGradient(
                                    haze.whitePixel,
                                    0, 48, fMapWidth, (fMapHeight >> (0x4 - layerIndex)) + (fMapHeight >> 0x3),
                                    haze.a,
                                    haze.b,
                                    false);
                        }
                    }
                }

                // Fixed layers use the main camera directly, with no parallax offset.
                if (fHasFixedBehind) {
                    fCamera.update();
                    fTiledMapRenderer.setView(fCamera);
                    fTiledMapRenderer.render(fGameScreenConfig.fixedLayersBehindMainActor, false, dayLight[7]);
                }
                break;
            case BEFORE:
                // render non animated layers
                if (fHasFixedBefore) {
                    fCamera.update();
                    fTiledMapRenderer.setView(fCamera);
                    // Layers are drawn one at a time through a reused one-element array, so the
                    // callback can be hooked around the last one only.
                    int onLayer[] = new int[1];
                    onLayer[0] = 0;
                    for (int i = 0; i < fGameScreenConfig.fixedLayersBeforeMainActor.length; i++) {
                        // onLast is true only for the final fixed-before layer and only when a
                        // callback exists, and it is also passed to the renderer. ALL fires onDraw
                        // both before and after that layer; the two other types fire once.
                        boolean onLast = ((fGameScreenConfig.fixedLayersBeforeMainActor.length == i + 1) && drawOnMap != null);
                        onLayer[0] = fGameScreenConfig.fixedLayersBeforeMainActor[i];
                        if (onLast && (mappedDrawOnMap == LDIDrawLayerCallback.DrawLayerType.ALL || mappedDrawOnMap == LDIDrawLayerCallback.DrawLayerType.BEFORE_TRIGGER_FADE_ZONE)) {
                            drawOnMap.onDraw(mappedDrawOnMap);
                        }
                        fTiledMapRenderer.render(onLayer, onLast, dayLight[7]);
                        if (onLast && (mappedDrawOnMap == LDIDrawLayerCallback.DrawLayerType.ALL || mappedDrawOnMap == LDIDrawLayerCallback.DrawLayerType.AFTER_TRIGGER_FADE_ZONE)) {
                            drawOnMap.onDraw(mappedDrawOnMap);
                        }
                    }
                }

                if (fHasParallaxBefore) {
                    // render parallax layers over actors, wrapping around horizontally
                    lsx = sx;
                    lsy = sy;
                    for (int i = 0; i < fGameScreenConfig.parallaxLayersBeforeMainActor.length; i++) {
                        speedLayerIndex = i;
                        layerIndex = fGameScreenConfig.parallaxLayersBeforeMainActor[speedLayerIndex][0];
                        camera = fLayerCameras[layerIndex];
                        layer = fGameScreenConfig.layers[layerIndex];
                        lspdx = layer.getSpeedX();
                        lspdy = layer.getSpeedY();
                        lsx *= lspdx;
                        lsy *= lspdy;
                        // Unlike the behind layers, these cameras move by the scaled scroll
                        // itself, and the wrap direction follows the sign of that amount.
                        camera.translate(lsx, lsy);
                        if (lsx > 0) {
                            if (camera.position.x > fMapCameraWidth) {
                                camera.position.x -= fMapWidth;
                            }
                        }
                        else {
                            if (camera.position.x < fMapCameraLeftLimitX) {
                                camera.position.x += fMapWidth;
                            }
                        }
                        camera.update();
                        fTiledMapRenderer.setView(camera);
                        fTiledMapRenderer.render(fGameScreenConfig.parallaxLayersBeforeMainActor[speedLayerIndex], false, dayLight[7]);
                        // Uses the secondary camera with the same index as cloud layer i,
                        // overwriting the position the cloud step stored there earlier in the
                        // frame.
                        fBPSecondaryCamera[speedLayerIndex].position.set(camera.position.x - fMapWidth, camera.position.y, camera.position.z);
                        fBPSecondaryCamera[speedLayerIndex].update();
                        fTiledMapRenderer.setView(fBPSecondaryCamera[speedLayerIndex]);
                        fTiledMapRenderer.render(fGameScreenConfig.parallaxLayersBeforeMainActor[speedLayerIndex], false, dayLight[7]);
                    }
                }
                // Sets the batch to the main camera's projection before the enemy manager's dead
                // draw.
                fSpriteBatch.setProjectionMatrix(fCamera.combined);
                fEnemyManager.deadDraw();
                break;
        }
    }

    /**
     * Camera-only half of updateAndRenderMap: applies the same translations and wraps without
     * drawing and leaves the cameras for renderMap. Calling it twice before a render moves the
     * cameras twice. For BEHIND it also updates the main camera, which renderMap's fixed-behind
     * branch relies on.
     */
    public void updateMap(MapType type, Vector2 scroll) {
        float sx = scroll.x;
        float sy = scroll.y;
        int layerIndex;
        OrthographicCamera camera;
        int speedLayerIndex;
        LDLayersConfig.LDLayer layer;
        float lsx, lsy, lspdx, lspdy;
        switch (type) {
            case BEHIND:
                if (fHasBackground) {
                    // update sky layer, one layer only
                    layerIndex = fGameScreenConfig.backgroundLayer[0];
                    camera = fLayerCameras[layerIndex];
                    lsx = sx;
                    lsy = sy;
                    layer = fGameScreenConfig.layers[layerIndex];
                    lspdx = layer.getSpeedX();
                    lspdy = layer.getSpeedY();
                    lsx *= lspdx;
                    lsy *= lspdy;
                    camera.translate(sx - lsx, sy - lsy);
                    camera.update();
                }

                if (fHasClouds) {
                    // update clouds always
                    for (int i = 0; i < fGameScreenConfig.cloudsLayer.length; i++) {
                        layerIndex = fGameScreenConfig.cloudsLayer[i][0];
                        camera = fLayerCameras[layerIndex];
                        lsx = sx;
                        lsy = sy;
                        layer = fGameScreenConfig.layers[layerIndex];
                        lspdx = layer.getSpeedX();
                        lspdy = layer.getSpeedY();
                        lsy *= lspdy;
                        camera.translate(lspdx, sy - lsy);

                        if (lspdx > 0) {
                            if (camera.position.x > fMapCameraWidth) {
                                camera.position.x -= fMapWidth;
                            }
                        }
                        else {
                            if (camera.position.x < fMapCameraLeftLimitX) {
                                camera.position.x += fMapWidth;
                            }
                        }
                        camera.update();
                        // The secondary camera shares its index with parallax-before layer i. The
                        // cloud copies drawn by renderMap(BEHIND) therefore use this position only
                        // until updateMap(BEFORE) overwrites it.
                        fBPSecondaryCamera[i].position.set(camera.position.x - fMapWidth, camera.position.y, camera.position.z);
                        fBPSecondaryCamera[i].update();
                    }
                }

                if (fHasParallaxBehind) {
                    // update parallax layers below actors; the scroll factor accumulates from layer to layer
                    lsx = sx;
                    lsy = sy;
                    for (int i = 0; i < fGameScreenConfig.parallaxLayersBehindMainActor.length; i++) {
                        speedLayerIndex = i;
                        layerIndex = fGameScreenConfig.parallaxLayersBehindMainActor[speedLayerIndex][0];
                        camera = fLayerCameras[layerIndex];
                        layer = fGameScreenConfig.layers[layerIndex];
                        lspdx = layer.getSpeedX();
                        lspdy = layer.getSpeedY();
                        lsx *= lspdx;
                        lsy *= lspdy;
                        camera.translate(sx - lsx, sy - lsy);
                        camera.update();
                    }
                }

                if (fHasFixedBehind) {
                    fCamera.update();
                }
                break;
            case BEFORE:
                if (fHasParallaxBefore) {
                    // update parallax layers over actors, wrapping around horizontally
                    lsx = sx;
                    lsy = sy;
                    for (int i = 0; i < fGameScreenConfig.parallaxLayersBeforeMainActor.length; i++) {
                        speedLayerIndex = i;
                        layerIndex = fGameScreenConfig.parallaxLayersBeforeMainActor[speedLayerIndex][0];
                        camera = fLayerCameras[layerIndex];
                        layer = fGameScreenConfig.layers[layerIndex];
                        lspdx = layer.getSpeedX();
                        lspdy = layer.getSpeedY();
                        lsx *= lspdx;
                        lsy *= lspdy;
                        // The same scaled-scroll move and wrap as in updateAndRenderMap, so the
                        // split and combined paths keep these cameras in step.
                        camera.translate(lsx, lsy);
                        if (lsx > 0) {
                            if (camera.position.x > fMapCameraWidth) {
                                camera.position.x -= fMapWidth;
                            }
                        }
                        else {
                            if (camera.position.x < fMapCameraLeftLimitX) {
                                camera.position.x += fMapWidth;
                            }
                        }
                        camera.update();
                        fBPSecondaryCamera[speedLayerIndex].position.set(camera.position.x - fMapWidth, camera.position.y, camera.position.z);
                        fBPSecondaryCamera[speedLayerIndex].update();
                    }
                }
                break;
        }
    }

    /**
     * Draw-only half: uses the cameras exactly as updateMap left them and does not translate them.
     * The result matches updateAndRenderMap only when updateMap ran with the same type beforehand.
     * Behind-parallax layers get no haze in this path.
     */
    public void renderMap(MapType type, float dayLight[], final LDIDrawLayerCallback drawOnMap) {
        LDIDrawLayerCallback.DrawLayerType mappedDrawOnMap = (drawOnMap == null)?LDIDrawLayerCallback.DrawLayerType.NONE:drawOnMap.getDrawOnType();

        int layerIndex;
        OrthographicCamera camera;
        switch (type) {
            case BEHIND:
                if (fHasBackground) {
                    // render sky layers only one layer only
                    layerIndex = fGameScreenConfig.backgroundLayer[0];
                    camera = fLayerCameras[layerIndex];
                    fTiledMapRenderer.setView(camera);
                    fTiledMapRenderer.render(fGameScreenConfig.backgroundLayer, false, dayLight[layerIndex]);
                }

                if (fHasClouds) {
                    // render clouds always
                    for (int i = 0; i < fGameScreenConfig.cloudsLayer.length; i++) {
                        layerIndex = fGameScreenConfig.cloudsLayer[i][0];
                        camera = fLayerCameras[layerIndex];
                        fTiledMapRenderer.setView(camera);
                        fTiledMapRenderer.render(fGameScreenConfig.cloudsLayer[i], false, dayLight[layerIndex]);
                        // The second copy uses whatever position the secondary camera at index i
                        // currently holds.
                        fTiledMapRenderer.setView(fBPSecondaryCamera[i]);
                        fTiledMapRenderer.render(fGameScreenConfig.cloudsLayer[i], false, dayLight[layerIndex]);
                    }
                }

                if (fHasParallaxBehind) {
                    // render parallax layers below actors
                    for (int i = 0; i < fGameScreenConfig.parallaxLayersBehindMainActor.length; i++) {
                        layerIndex = fGameScreenConfig.parallaxLayersBehindMainActor[i][0];
                        camera = fLayerCameras[layerIndex];
                        fTiledMapRenderer.setView(camera);
                        fTiledMapRenderer.render(fGameScreenConfig.parallaxLayersBehindMainActor[i], false, dayLight[layerIndex]);
                        // Attachments are drawn right after their parallax layer, as in the
                        // combined pass.
                        fTileAttachmentManager.draw(layerIndex, fSpriteBatch, dayLight[7]);
                    }
                }

                if (fHasFixedBehind) {
                    fTiledMapRenderer.setView(fCamera);
                    fTiledMapRenderer.render(fGameScreenConfig.fixedLayersBehindMainActor, false, dayLight[7]);
                }
                break;
            case BEFORE:

                if (fHasFixedBefore) {
                    // This branch updates the main camera itself, because updateMap(BEFORE) does
                    // not.
                    fCamera.update();
                    fTiledMapRenderer.setView(fCamera);
                    int onLayer[] = new int[1];
                    onLayer[0] = 0;
                    for (int i = 0; i < fGameScreenConfig.fixedLayersBeforeMainActor.length; i++) {
                        boolean onLast = ((fGameScreenConfig.fixedLayersBeforeMainActor.length == i + 1) && drawOnMap != null);
                        onLayer[0] = fGameScreenConfig.fixedLayersBeforeMainActor[i];
                        if (onLast && (mappedDrawOnMap == LDIDrawLayerCallback.DrawLayerType.ALL || mappedDrawOnMap == LDIDrawLayerCallback.DrawLayerType.BEFORE_TRIGGER_FADE_ZONE)) {
                            drawOnMap.onDraw(mappedDrawOnMap);
                        }
                        fTiledMapRenderer.render(onLayer, onLast, dayLight[7]);
                        if (onLast && (mappedDrawOnMap == LDIDrawLayerCallback.DrawLayerType.ALL || mappedDrawOnMap == LDIDrawLayerCallback.DrawLayerType.AFTER_TRIGGER_FADE_ZONE)) {
                            drawOnMap.onDraw(mappedDrawOnMap);
                        }
                    }
                }

                if (fHasParallaxBefore) {
                    // render parallax layers over actors
                    for (int i = 0; i < fGameScreenConfig.parallaxLayersBeforeMainActor.length; i++) {
                        layerIndex = fGameScreenConfig.parallaxLayersBeforeMainActor[i][0];
                        camera = fLayerCameras[layerIndex];
                        fTiledMapRenderer.setView(camera);
                        fTiledMapRenderer.render(fGameScreenConfig.parallaxLayersBeforeMainActor[i], false, dayLight[7]);
                        fTiledMapRenderer.setView(fBPSecondaryCamera[i]);
                        fTiledMapRenderer.render(fGameScreenConfig.parallaxLayersBeforeMainActor[i], false, dayLight[7]);
                    }
                }
                fSpriteBatch.setProjectionMatrix(fCamera.combined);
                fEnemyManager.deadDraw();
                break;
        }
    }

    /**
     * Draws one tile, looked up by id across all of the map's tile sets, at x, y through the
     * sprite batch with the batch's current projection.
     */
    public void renderTile(int ti, float x, float y) {
        TextureRegion tr = fTiledMap.getTileSets().getTile(ti).getTextureRegion();
        fSpriteBatch.draw(tr, x, y);
    }
}
