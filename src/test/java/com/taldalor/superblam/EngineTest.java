/*
 * Runs engine parts inside the running game through GameDriver. Work that touches the game goes
 * through onGame on the render thread, and delays go through waitFor or sleep. The map object
 * tests parse objects.tmx with a config of four object layers. The level tests start level 1 and
 * read private state by reflection through get. The game started in startGame is shared by all
 * tests, and a screen set by one test stays active until another replaces it.
 */
package com.taldalor.superblam;

import static com.taldalor.superblam.GameDriver.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.taldalor.engine.entities.LDAttachedSprite;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.graphics.LDColor;
import com.taldalor.engine.graphics.LDQuadColor;
import com.taldalor.engine.graphics.LDTextureAtlas;
import com.taldalor.engine.LDNonContinuousRenderer;
import com.taldalor.engine.enemies.LDEnemyData;
import com.taldalor.engine.graphics.LDAnimation;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.managers.LDCollisionManager;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.managers.LDParticleManager;
import com.taldalor.engine.managers.LDTileAttachmentManager;
import com.taldalor.engine.managers.LDTiledMapManager;
import com.taldalor.engine.maps.LDDynamicTiledMapTile;
import com.taldalor.engine.maps.LDTmxMapLoader;
import com.taldalor.engine.modifiers.LDCustomModifier;
import com.taldalor.engine.modifiers.LDModifier;
import com.taldalor.engine.modifiers.interfaces.LDIModifierListener;
import com.taldalor.engine.objects.LDDynamicObject;
import com.taldalor.engine.objects.LDDynamicObjectHelper;
import com.taldalor.engine.objects.LDDynamicRectangle;
import com.taldalor.engine.objects.LDElement;
import com.taldalor.engine.objects.LDItemsObject;
import com.taldalor.engine.objects.LDItemsObjectHelper;
import com.taldalor.engine.objects.LDItemsRectangle;
import com.taldalor.engine.objects.LDTriggerObject;
import com.taldalor.engine.objects.LDTriggerObjectHelper;
import com.taldalor.engine.objects.LDTriggerRectangle;
import com.taldalor.engine.screens.LDBasicGameScreen;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.screens.config.LDLayersConfig;
import com.taldalor.engine.screens.config.LDLayersConfig.LDLayer;
import com.taldalor.engine.triggers.LDTriggersData;
import com.taldalor.engine.utils.LDSize;
import com.taldalor.superblam.MainGameScreen.PlatformType;
import com.taldalor.superblam.MainGameScreen.SpriteType;

/**
 * The engine's parts, in the running game: modifiers on its tween manager, the map object
 * helpers on a small map, the tiled map manager and the atlas of a level, and the parts the
 * game itself does not call.
 */
public class EngineTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// start returns at once if the game is already running, so test classes in the same JVM
		// share one game.
		start();
	}

	@Test
	public void aModifierRunsItsTimelineOnTheEngine() throws Exception {
		// A one-element array lets the anonymous modifier write the value that the test reads.
		final float[] value = { 0 };
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final LDCustomModifier modifier = new LDCustomModifier(LDIModifierListener.class) {
			@Override
			public Timeline getTimeline(Object target) {
				// Tweens SCALE to 8 over half a second. The value moved is the one that the SCALE
				// branches of get and set below read and write.
				return Timeline.createSequence().push(Tween.to((LDModifier) target, ModifierType.SCALE.index, 0.5f).target(8));
			}

			@Override
			public float get(ModifierType type) {
				return type == ModifierType.SCALE ? value[0] : -1;
			}

			@Override
			public void set(ModifierType type, float v) {
				if (type == ModifierType.SCALE) value[0] = v;
			}

			@Override
			public void onStart(Object param) {
				events.add("start " + param);
			}

			@Override
			public void onStop(Object param) {
				events.add("stop " + param);
			}
		};
		// onStart must be called within start itself, since the events are read in the same
		// render-thread call.
		assertEquals("[start a]", onGame(() -> {
			modifier.start("a");
			return events.toString();
		}));
		// Waits up to 3 seconds for the timeline to end instead of sleeping a fixed time.
		waitFor("the end of the timeline", 3, () -> events.contains("stop a"));
		assertEquals(8, value[0], 0);
		// stop halts the value where it is, and onStop is not called
		value[0] = 0;
		onGame(() -> {
			modifier.start("b");
			return null;
		});
		// 0.2 of the 0.5 seconds have passed, so the value lies between 0 and 8.
		sleep(0.2);
		final float stopped = onGame(() -> {
			modifier.stop();
			return value[0];
		});
		// Waits past the timeline's end, to show that stopping froze the value and that onStop
		// never ran.
		sleep(0.6);
		assertTrue(stopped > 0 && stopped < 8);
		assertEquals(stopped, value[0], 0);
		assertEquals("[start a, stop a, start b]", events.toString());
	}

	/**
	 * Each helper test builds a fresh config, since parsing enemies writes the actor's start
	 * location into it.
	 */
	private static LDGameScreenConfig objectsConfig() {
		final LDLayer[] layers = { new LDLayer(0, 1, 1, LDLayer.Type.OBJECT_DYNAMICS), new LDLayer(1, 1, 1, LDLayer.Type.OBJECT_ENEMIES),
				new LDLayer(2, 1, 1, LDLayer.Type.OBJECT_ITEMS), new LDLayer(3, 1, 1, LDLayer.Type.OBJECT_TRIGGERS) };
		return new LDLayersConfig.LDLayerConfig(null, layers, true, 16, "objects.tmx", true).buildGameScreenConfig();
	}

	private static TiledMap objectsMap() throws Exception {
		return onGame(() -> new LDTmxMapLoader(null).load("objects.tmx"));
	}

	@Test
	public void itemsAreGroupedByTypeWithTheirRectangles() throws Exception {
		final LDItemsObject<MainGameScreen.ItemType> items = new LDItemsObjectHelper<MainGameScreen.ItemType>(objectsConfig(), objectsMap())
				.parse(LDLayer.Type.OBJECT_ITEMS, MainGameScreen.ItemType.ITEMCOIN, true);
		// Three item types result, and ITEMDIAMOND is present with no elements, as the last assert
		// shows.
		assertEquals(3, items.size());
		final Array<LDElement<MainGameScreen.ItemType>> coins = items.get(MainGameScreen.ItemType.ITEMCOIN);
		assertEquals(2, coins.size);
		final LDItemsRectangle<?> coin = (LDItemsRectangle<?>) coins.items[0];
		assertEquals(new LDRectangle(64, 96, 16, 16), coin.rectangle);
		assertEquals(5, coin.tileIndex);
		final LDItemsRectangle<?> group = (LDItemsRectangle<?>) items.get(MainGameScreen.ItemType.ITEMGROUP).first();
		// A group rectangle has no tile, so its tile index is 0, while a coin's is 5.
		assertEquals(0, group.tileIndex);
		assertEquals(new LDRectangle(60, 90, 40, 30), group.rectangle);
		assertEquals(0, items.get(MainGameScreen.ItemType.ITEMDIAMOND).size);
	}

	@Test
	public void theActorObjectSetsTheStartAndHiddenEnemiesComeOnlyWithAll() throws Exception {
		final LDGameScreenConfig config = objectsConfig();
		final TiledMap map = objectsMap();
		// With false the hidden enemy is skipped, so one of the two appears. The actor object sets
		// the start location in the config to 16, 32.
		final LDItemsObject<SpriteType> some = new LDItemsObjectHelper<SpriteType>(config, map)
				.parse(LDLayer.Type.OBJECT_ENEMIES, LDEnemyData.EnemyType.ENEMY, false);
		assertEquals(16, config.actorInitLocation.x, 0);
		assertEquals(32, config.actorInitLocation.y, 0);
		// Raw casts, because SpriteType is the declared element type while enemies are keyed by
		// LDEnemyData.EnemyType.
		assertEquals(1, ((LDItemsObject) some).get((Enum) LDEnemyData.EnemyType.ENEMY).size);
		final LDItemsObject<SpriteType> all = new LDItemsObjectHelper<SpriteType>(config, map)
				.parse(LDLayer.Type.OBJECT_ENEMIES, LDEnemyData.EnemyType.ENEMY, true);
		// With true the hidden enemy is added second, with tile index 9.
		assertEquals(2, ((LDItemsObject) all).get((Enum) LDEnemyData.EnemyType.ENEMY).size);
		assertEquals(9, ((LDElement<?>) ((LDItemsObject) all).get((Enum) LDEnemyData.EnemyType.ENEMY).get(1)).tileIndex);
	}

	@Test
	public void platformTilesMoveInTheirContainerAndStopAtItsEdge() throws Exception {
		final LDDynamicObject<PlatformType> dynamics = new LDDynamicObjectHelper(objectsConfig(), objectsMap())
				.parse(LDLayer.Type.OBJECT_DYNAMICS, PlatformType.HPLATFORM);
		assertArrayEquals(new int[] { 0, 1 }, dynamics.getParentIndexes());
		final LDDynamicRectangle<PlatformType> container = (LDDynamicRectangle<PlatformType>) dynamics.get(PlatformType.HPLATFORM).items[0];
		assertNotNull(container.customData);
		assertEquals(2, container.itemsSize());
		assertSame(dynamics.get(PlatformType.HPLATFORMTILE).items[0], container.getItem(0));
		assertEquals(0, ((LDDynamicRectangle<?>) dynamics.get(PlatformType.VPLATFORMTILE).items[0]).itemsSize());
		// the container spans x 32..128 and the tiles 48..80
		assertFalse(container.getGroup().translateX(-10));
		// A move of -10 keeps the tiles inside the container (38 is not below 32), so translateX
		// returns false and the first tile goes from 48 to 38.
		assertEquals(38, container.getItem(0).rectangle.x, 0);
		assertTrue(container.getGroup().translateX(100));
		// A move of 100 would put the tiles at 138 to 170, past 128, so the group is held at 96 to
		// 128 and translateX returns true.
		assertEquals(96, container.getItem(0).rectangle.x, 0);
		// The second tile stays 16 to the right of the first, at 112.
		assertEquals(112, container.getItem(1).location.x, 0);
		// The delta is the move actually made, 96 - 38 = 58, not the 100 requested.
		assertEquals(58, container.getGroup().getDeltaX(), 0);
		// At the edge no room is left inside on x.
		assertEquals(0, container.getGroup().minDistanceInsideX(), 0);
		// The group rectangle spans both tiles: 32 wide from x 96, at y 48.
		assertEquals(new LDRectangle(96, 48, 32, 16), container.getGroup().getGroupRectangle());
	}

	@Test
	public void aTriggerHoldsTheZonesOfItsIdAndTheirDrawnTiles() throws Exception {
		final LDTriggerObject triggers = new LDTriggerObjectHelper(objectsConfig(), objectsMap())
				.parse(LDLayer.Type.OBJECT_TRIGGERS, MainGameScreen.ZoneTriggerReceptor.HIDEWALL01);
		final Array<LDTriggerRectangle> all = triggers.get(LDTriggerObject.TriggerType.TRIGGER);
		// Two triggers of one id in map order, then the receiver zone that the helper appended
		// after them.
		assertEquals(3, all.size);
		final LDTriggerRectangle hide = all.items[0], show = all.items[1], zone = all.items[2];
		assertEquals(LDTriggersData.TriggerAction.HIDE_FRONT, hide.getTriggerData().type);
		assertEquals(MainGameScreen.ZoneTriggerReceptor.HIDEWALL01, hide.getTriggerData().triggerReceptor);
		assertEquals("3", show.getTriggerData().param);
		assertNull(hide.getParent());
		// The zone's parent is the first matching trigger, hide, yet both triggers list it as item
		// 0.
		assertSame(hide, zone.getParent());
		assertSame(zone, hide.getItem(0));
		assertSame(zone, show.getItem(0));
		assertEquals(new LDRectangle(220, 32, 48, 48), zone.rectangle);
		assertEquals(1, zone.getDrawItems().size);
		assertEquals(1, zone.getDrawItems().first().tileIndex);
		// The drawn tile's origin, 224, lies inside the zone spanning 220 to 268.
		assertEquals(224, zone.getDrawItems().first().initialX, 0);
	}

	@Test
	public void aLevelMapHasDynamicTilesWithTheirCollisionClassAndAnimations() throws Exception {
		// Level 1, with the actor placed at 80, 32 instead of the map's actor object.
		final MainGameScreen level = startLevel(1, 80, 32);
		final LDAttachedSprite windmill = onGame(() -> {
			final LDTiledMapManager<MainGameScreen.TileCollision, ?, ?, ?, ?, ?> map = get(level, "pTiledMapManager");
			final MainGameScreen.TileCollision[] collision = map.getTileCollisionData(0, MainGameScreen.TileCollision.EMPTY, "EMPTY");
			for (TiledMapTile tile : map.getTileSet(0)) {
				assertTrue(tile instanceof LDDynamicTiledMapTile);
				assertSame(tile, map.getTileSet(0).getTile(tile.getId()));
				// The expected name is the tile's first property key in upper case, or EMPTY for a
				// tile with no properties. The collision array must match it for every tile in the
				// set.
				final String name = tile.getProperties().getKeys().hasNext() ? tile.getProperties().getKeys().next().toUpperCase() : "EMPTY";
				assertEquals("tile " + tile.getId(), name, collision[tile.getId()].name());
			}
			assertEquals(MainGameScreen.TileCollision.PLATFORM, collision[2]);
			// Exactly one sprite is attached to the layer tiles: the windmill, returned below.
			final ArrayMap<Integer, LDAttachedSprite> attached = get(map.getTileAttachmentManager(), "fLayerSprites");
			assertEquals(1, attached.size);
			// the coin, gid 5, shows gids 5 to 8 at 5 frames a second
			final LDDynamicTiledMapTile coin = (LDDynamicTiledMapTile) map.getTileSet(0).getTile(5);
			for (int frame = 0; frame < 4; frame++) {
				// Times 0.1, 0.3, 0.5 and 0.7 fall in frames 0 to 3 at 0.2 seconds a frame. Each
				// frame must show region 4 + frame, one below the gids 5 to 8.
				map.getTileAnimationManager().update(frame * 0.2f + 0.1f);
				assertSame(coin.getTextureRegions()[4 + frame], coin.getTextureRegion());
			}
			return attached.getValueAt(0);
		});
		// the windmill turns on its layer-5 cell
		final float rotation = onGame(() -> windmill.getSprite().getRotation());
		// 0.3 seconds is enough for the rotation to change.
		sleep(0.3);
		assertNotEquals(rotation, onGame(() -> windmill.getSprite().getRotation()), 0f);
		// two ids on the windmill's tile each keep their sprite
		assertEquals(2, (int) onGame(() -> {
			final LDTiledMapManager<?, ?, ?, ?, ?, ?> map = get(level, "pTiledMapManager");
			final LDTileAttachmentManager two = new LDTileAttachmentManager(map);
			for (TiledMapTile tile : map.getTileSet(0))
				if (",molinillo".equals(tile.getProperties().get("decoration"))) {
					// Two ids are parsed on the same tile, and each id then takes its own clone of
					// the windmill.
					two.parseCode(tile.getId(), ",A");
					two.parseCode(tile.getId(), ",B");
				}
			two.finishParse();
			two.attach("A", windmill.clone());
			two.attach("B", windmill.clone());
			// Two sprites are stored, one per id, although both ids sit on one tile.
			return ((ArrayMap<?, ?>) get(two, "fLayerSprites")).size;
		}));
	}

	@Test
	public void smokePuffsFadeEachOnItsOwnAndStartWithinTheirJitter() throws Exception {
		final MainGameScreen level = startLevel(1, 80, 32);
		final LDParticleManager particles = get(level, "fParticleManager");
		// The first puff is kept, to compare its alpha with a newer one later.
		final Object first = onGame(() -> {
			particles.emit(LDParticleManager.ParticleType.SMOKE, 0, 0, 1f);
			return ((Array<?>) get(particles, "fParticles")).peek();
		});
		sleep(0.3);
		onGame(() -> {
			final Array<?> all = get(particles, "fParticles");
			for (int i = 0; i < 50; i++) {
				particles.emit(LDParticleManager.ParticleType.SMOKE, 0, 0, 1f);
				final float from = get(all.peek(), "fromScale"), to = get(all.peek(), "toScale");
				// Over 50 emissions, each new puff's start scale lies in 2 to 8 and its end scale
				// in 6 to 12.
				assertTrue("from " + from + " to " + to, from >= 2 && from <= 8 && to >= 6 && to <= 12);
			}
			// The first puff, 0.3 seconds older, has a different alpha from the newest, so each
			// puff fades on its own clock.
			assertNotEquals(((LDColor) get(first, "color")).a, ((LDColor) get(all.peek(), "color")).a, 0f);
			return null;
		});
	}

	@Test
	public void theAtlasBindsEachSpriteToItsConstant() throws Exception {
		// The sprite comes from the atlas that the running game has already bound to the
		// constants.
		final LDAnimation run = SpriteType.ACTORRUN.getSprite();
		assertEquals(4, run.frames);
		assertEquals(LDAnimation.AnimationType.NORMAL, run.animationType);
		// 12 frames a second, to within 1e-6.
		assertEquals(1 / 12f, run.frameDuration, 1e-6);
		assertEquals(SpriteType.GroupType.AP, SpriteType.ACTORRUN.groupType);
		assertEquals(LDAnimation.AnimationType.ONCE, SpriteType.ACTORIMPORT.getSprite().animationType);
		assertTrue(java.util.Arrays.asList(SpriteType.GroupType.AP.spritesArray).contains(SpriteType.ACTORRUN));
		// The HUD font sprite is 752 wide.
		assertEquals(752, SpriteType.FONTSHUD.getSprite().getWidth());
	}

	/** A caller's screen on the basic game screen. */
	static class BasicScreen extends LDBasicGameScreen {
		/**
		 * Counted by the update-pool callback registered in the constructor.
		 */
		int updates;

		BasicScreen() {
			super(2, SpriteType.ACTORBORED, false);
			addToUpdatePool(seconds -> updates++);
		}

		@Override
		public LDLayersConfig.LDLayerConfig getLayersConfig(int level) {
			// 17 layer slots, of which only 0 and 7 to 11 are filled; the others stay null.
			final LDLayer[] layers = new LDLayer[17];
			final LDLayer.Type[] types = { LDLayer.Type.BACKGROUND, LDLayer.Type.MAIN_BEHIND, LDLayer.Type.OBJECT_DYNAMICS,
					LDLayer.Type.OBJECT_ENEMIES, LDLayer.Type.OBJECT_ITEMS, LDLayer.Type.OBJECT_TRIGGERS };
			final int[] indexes = { 0, 7, 8, 9, 10, 11 };
			for (int i = 0; i < types.length; i++) layers[indexes[i]] = new LDLayer(indexes[i], 1, 1, types[i]);
			return new LDLayersConfig.LDLayerConfig(this, layers, true, 16, "data/tmx/level" + level + ".tmx", true);
		}

		@Override
		public String getSpriteAtlas(int levelIndex) {
			return "data/gfx/sprites.atlas";
		}

		/**
		 * The remaining overrides do nothing, since the test needs the screen only to load and
		 * update.
		 */
		@Override public void onUpdate(float secondsElapsed) { }
		@Override public void onEvent(ScreenEventType type) { }
		@Override public boolean collidesWith(int tileId, LDCollisionManager.CollisionDirection direction) { return false; }
		@Override public LDCollisionManager.CollisionTileType getCollisionType(int tileId, LDCollisionManager.CollisionDirection direction) { return null; }
		@Override public Rectangle getRectangle() { return new LDRectangle(); }
		@Override public void setIsDragged(boolean dragged) { }
		@Override public boolean isDragged() { return false; }
		@Override public boolean keyDown(int keycode) { return false; }
		@Override public boolean keyUp(int keycode) { return false; }
		@Override public boolean touchDown(int screenX, int screenY, int pointer, int button) { return false; }
		@Override public boolean touchUp(int screenX, int screenY, int pointer, int button) { return false; }
		@Override public boolean touchDragged(int screenX, int screenY, int pointer) { return false; }
		@Override public boolean touchDraggedOut(int screenX, int screenY, int pointer) { return false; }
	}

	@Test
	public void aBasicGameScreenLoadsItsLevelAndRunsItsUpdatePool() throws Exception {
		final BasicScreen basic = onGame(() -> {
			final BasicScreen s = new BasicScreen();
			// Set on the render thread; the screen then loads its level and starts updating.
			LDResourcesManager.getEngine().setScreen(s);
			return s;
		});
		// More than 10 updates within 5 seconds show that the update pool runs.
		waitFor("updates", 5, () -> basic.updates > 10);
		// The map is 48 tiles of 16 units, 768 wide.
		assertEquals(48 * 16, ((LDTiledMapManager<?, ?, ?, ?, ?, ?>) get(basic, "pTiledMapManager")).getMapWidth());
		// a fade from dim colours lasts until the black overlay is opaque
		onGame(() -> {
			final LDColor dim = new LDColor(0.5f, 0.5f, 0.5f, 1f);
			// The clear colour's four corners, each its own LDColor instance.
			basic.setClearColor(new LDQuadColor(dim, new LDColor(dim), new LDColor(dim), new LDColor(dim)));
			basic.fadeOut();
			return null;
		});
		final float[] overlay = { 0 };
		waitFor("the end of the fade", 5, () -> {
			// The overlay's alpha is sampled at each check, so the value kept is the one seen when
			// fading stopped.
			overlay[0] = get(basic, "transparent");
			return !basic.isFading();
		});
		assertEquals(1f, overlay[0], 0);
		// the next screen disposes this one with the textures of its sprite atlas
		final Texture atlas = ((LDTextureAtlas) get(get(basic, "pSpriteManager"), "fTextureAtlas")).getTextures().first();
		onGame(() -> {
			LDResourcesManager.getEngine().setScreen(new BasicScreen());
			return null;
		});
		// A disposed texture's handle is 0.
		assertEquals(0, atlas.getTextureObjectHandle());
	}

	@Test
	public void aPauseWhileOneIsPendingKeepsTheSpriteTime() throws Exception {
		final LDAnimatedSprite sprite = SpriteType.ACTORBORED.getSprite().clone();
		final float[] held = onGame(() -> {
			sprite.pause(0.3f);
			final float first = get(sprite, "fInitTime");
			// A second pause while the first is pending must leave fInitTime as the first pause
			// set it.
			sprite.pause(0.3f);
			return new float[] { first, get(sprite, "fInitTime") };
		});
		assertEquals(held[0], held[1], 0);
		// Once the 0.3-second pause ends, the sprite must resume within 3 seconds.
		waitFor("the resume", 3, () -> !sprite.isPaused());
	}

	@Test
	public void theNonContinuousRendererRendersAtItsRate() throws Exception {
		// At 20 frames a second, 2 seconds should give about 40 frames, and the test accepts 25 to
		// 70.
		final LDNonContinuousRenderer renderer = LDNonContinuousRenderer.getInstance(20);
		onGame(() -> {
			renderer.start();
			return null;
		});
		// Started, the renderer turns continuous rendering off.
		assertFalse(Gdx.graphics.isContinuousRendering());
		long first = Gdx.graphics.getFrameId();
		sleep(2);
		final long slow = Gdx.graphics.getFrameId() - first;
		assertTrue("frames " + slow, slow >= 25 && slow <= 70);
		renderer.stop();
		// Stopping restores continuous rendering, and at the launcher's 60 frames a second cap, 2
		// seconds then give well over 90 frames.
		assertTrue(Gdx.graphics.isContinuousRendering());
		first = Gdx.graphics.getFrameId();
		sleep(2);
		final long fast = Gdx.graphics.getFrameId() - first;
		assertTrue("frames " + fast, fast > 90);
	}
}
