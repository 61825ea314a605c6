/*
 * Drives one running game through play scenarios on its shipped levels. Setup starts the game with
 * the preference pair IS_HARD false and enters play from the menu. Each test places the actor with
 * startLevel at a level index and a position. It then holds keys, touches HUD areas or clicks
 * sprites, and checks the level's fields, read by name through get and mostly inside onGame. All
 * tests share that one game and its GlobalData, so the name-ascending method order fixes the state
 * each test starts from.
 */
package com.taldalor.superblam;

import static com.taldalor.superblam.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.enemies.LDCustomEnemyElementData;
import com.taldalor.engine.enemies.LDEnemyData;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.managers.LDTiledMapManager;
import com.taldalor.engine.objects.LDElement;
import com.taldalor.engine.objects.LDItemsObject;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.managers.LDEnemyManager;
import com.taldalor.engine.managers.LDItemsManager;
import com.taldalor.engine.managers.LDSpriteManager;
import com.taldalor.engine.managers.config.LDSpritesConfig;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.screens.LDMenuScreen;
import com.taldalor.engine.utils.LDLocation2D;

/**
 * The play jobs on the shipped maps, driven by keys and clicks. Most tests start the actor next
 * to what they try, in the level that holds it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	/**
	 * Runs once for the whole class: the menu's button 3 is clicked and BACK pressed before button
	 * 0 enters play. Setup then allows up to 20 seconds for a MainGameScreen to appear.
	 */
	@BeforeClass
	public static void play() throws Exception {
		start("IS_HARD", "false");
		final LDMenuScreen menu = (LDMenuScreen) screen();
		sleep(1);
		// the about window once, so that its icons are known to this first menu
		clickSprite(menu.getOrthographicCamera(), menu.getButtonSprite(3));
		key(Keys.BACK, true);
		clickSprite(menu.getOrthographicCamera(), menu.getButtonSprite(0));
		waitFor("the level chooser", 20, () -> screen() instanceof MainGameScreen);
		sleep(2);
	}

	/** The actor's x in the world: the camera's left edge plus its place on the screen. */
	static float actorX(MainGameScreen s) throws Exception {
		final LDLocation2D p = get(s, "fSpritePosition");
		final OrthographicCamera c = get(s, "pOrthographicCamera");
		// Example: a camera centred at 400 with a half width of 200 and the sprite at 50 on screen
		// gives 400 - 200 + 50 = 250.
		return c.position.x - (Float) get(s, "pHalfWidth") + p.x;
	}

	/**
	 * T is whatever type the caller assigns the result to, so the unchecked cast happens at that
	 * assignment, and a wrong target type throws ClassCastException there.
	 */
	static <T> T read(final MainGameScreen s, final String field) throws Exception {
		return onGame(() -> get(s, field));
	}

	/**
	 * The key is held for real time, not frames, so the distance covered depends on how fast the
	 * game runs.
	 */
	static void walk(int keycode, double seconds) throws Exception {
		key(keycode, true);
		sleep(seconds);
		key(keycode, false);
	}

	static void waitForLevel(final int index, double seconds) throws Exception {
		// Settled means the current screen is a level with that index and neither a fade nor a
		// teleporter exit is under way; the seconds are passed to waitFor as its limit.
		waitFor("level " + index, seconds, () -> screen() instanceof MainGameScreen && (Integer) get(screen(), "fLevelIndex") == index
				&& !(Boolean) get(screen(), "isFading") && !(Boolean) get(screen(), "outTeletransporter"));
	}

	@Test
	public void anOpenDoorLoadsItsLevelAndALockedOneStaysShut() throws Exception {
		// no key yet: door 2 is locked
		MainGameScreen s = startLevel(0, 25 * 16, 80);
		// Held for 1.2 seconds at the locked door; the screen afterwards must be the very same
		// object, so no level was loaded.
		walk(Keys.S, 1.2);
		sleep(1);
		assertSame(s, level());
		// door 1 opens
		startLevel(0, 12 * 16, 80);
		walk(Keys.S, 0.8);
		// Door 1 leads to the level with index 1, which must be loaded and settled within 10
		// seconds.
		waitForLevel(1, 10);
		// with all seven keys the chooser still shows its key markers
		final Field keys = GlobalData.class.getDeclaredField("normalKeys");
		keys.setAccessible(true);
		final int held = keys.getInt(null);
		keys.setInt(null, 7);
		try {
			s = startLevel(0, 12 * 16, 80);
			sleep(0.5);
			// The same level object after half a second shows that seven keys neither switch nor
			// reload the screen.
			assertSame(s, level());
		} finally {
			keys.setInt(null, held);
		}
	}

	@Test
	public void coinsAddPointsAndCount() throws Exception {
		final MainGameScreen s = startLevel(1, 5 * 16, 32);
		walk(Keys.S, 0.6);
		sleep(0.5);
		// Both counters are read in one onGame call, so they come from the same moment. Each coin
		// must be worth 300; for example, 2 coins must go with 600 points.
		final int[] coinsAndScore = onGame(() -> new int[] { (Integer) get(s, "fCoinsScore"), (Integer) get(s, "fLevelScore") });
		assertTrue(coinsAndScore[0] > 0);
		assertEquals(300 * coinsAndScore[0], coinsAndScore[1]);
	}

	/** A touch on the game's controls, at a point of its HUD. */
	static void touchHud(MainGameScreen s, Rectangle area, boolean down) throws Exception {
		// The area's centre, in HUD coordinates, is projected to the window. project gives y from
		// the bottom, while touch takes y from the top, so with a height of 480 a projected y of
		// 100 is touched at 380.
		final Vector3 p = onGame(() -> ((OrthographicCamera) get(s, "pHUDCamera")).project(new Vector3(area.x + area.width * 0.5f, area.y + area.height * 0.5f, 0)));
		touch((int) p.x, Gdx.graphics.getHeight() - (int) p.y, down);
	}

	@Test
	public void theTouchPadsMoveAndJump() throws Exception {
		final MainGameScreen s = startLevel(1, 3 * 16, 32);
		final float x = onGame(() -> actorX(s));
		// Holding the right pad for half a second must carry the actor more than 20 world units;
		// the button rectangles are read afresh on each call.
		touchHud(s, read(s, "fButtonRight"), true);
		sleep(0.5);
		touchHud(s, read(s, "fButtonRight"), false);
		assertTrue(onGame(() -> actorX(s)) > x + 20);
		touchHud(s, read(s, "fButtonB"), true);
		// Read right after the press with no wait, so the jump flag has to be set by the touch
		// itself.
		assertTrue((Boolean) read(s, "fOnJump"));
		touchHud(s, read(s, "fButtonB"), false);
	}

	@Test
	public void anItemGroupCollectsEverythingInside() throws Exception {
		final MainGameScreen s = startLevel(1, 606, 32);
		final LDItemsManager<?> items = read(s, "pItemsManager");
		// The coin list is taken once and its size read live later; the raw Enum cast only gets
		// past the wildcard type.
		final Array<?> coins = ((LDItemsObject) get(items, "fItemsObject")).get((Enum) MainGameScreen.ItemType.ITEMCOIN);
		final int before = coins.size;
		walk(Keys.S, 0.5);
		// Three coins leave the list, yet the coin counter must read 1, so the group counts as one
		// coin.
		assertEquals(before - 3, (int) onGame(() -> coins.size));
		assertEquals(1, (int) (Integer) read(s, "fCoinsScore"));
	}

	@Test
	public void stompingKillsTheEnemyAndItsSweetsCanBeCollected() throws Exception {
		final MainGameScreen s = startLevel(2, 24 * 16, 150);
		// Used below to pad the time since the level started up to one second.
		final long start = System.currentTimeMillis();
		// once dead, the enemy is drawn only as its falling body, not among the live ones
		final int[] drawn = { 0 };
		// The one-element array lets the lambda count draw calls. Polling goes on until some enemy
		// data holds a dead item. The check then swaps in a sprite manager whose draw(sprite,
		// position, flipX) only counts, draws the enemies once, and puts the original manager back
		// before returning true.
		waitFor("the stomp", 1, () -> {
			final LDEnemyManager<?> enemies = get(s, "pEnemyManager");
			int dead = 0;
			for (LDEnemyData<?> data : (LDEnemyData<?>[]) get(enemies, "fEnemyDataItems")) dead += data.deadItems.size;
			// False keeps waitFor polling within its one second.
			if (dead == 0) return false;
			final Object sprites = get(enemies, "fSpriteManager");
			set(enemies, "fSpriteManager", new LDSpriteManager<MainGameScreen.SpriteType>(new LDSpritesConfig<>(s.getSpriteBatch(), MainGameScreen.SpriteType.ACTORBORED)) {
				@Override
				public void draw(LDISprite sprite, LDLocation2D position, boolean flipX) {
					drawn[0]++;
				}
			});
			// Called inside the condition, so the draw happens right when the death is first seen.
			enemies.draw();
			set(enemies, "fSpriteManager", sprites);
			return true;
		});
		assertEquals(0, drawn[0]);
		// Sleeps what is left of one second since start and never a negative time: a stomp seen
		// after 0.3 seconds leaves 0.7.
		sleep(Math.max(0, 1 - (System.currentTimeMillis() - start) / 1000.0));
		assertEquals(500, (int) (Integer) read(s, "fLevelScore"));
		// the enemy bursts into sweets, which land on both sides; the actor walks over the right ones
		sleep(2);
		walk(Keys.S, 1.5);
		final int score = read(s, "fLevelScore");
		// Each sweet adds 100 over the 500, so 800 means three were taken; any remainder means
		// other points were counted.
		assertTrue("score " + score, score > 500 && (score - 500) % 100 == 0);
		// Still three lives: neither the stomp nor the walk over the sweets may cost one.
		assertEquals(3, (int) (Integer) read(s, "fLife"));
	}

	@Test
	public void touchingAnEnemyHurts() throws Exception {
		final MainGameScreen s = startLevel(1, 25 * 16, 32);
		key(Keys.S, true);
		// The key stays down until a life is lost, for at most 6 seconds, and is let go after
		// that.
		waitFor("a hurt", 6, () -> (Integer) get(s, "fLife") < 3);
		key(Keys.S, false);
	}

	@Test
	public void aMovingPlatformCarriesTheActor() throws Exception {
		final MainGameScreen s = startLevel(1, 64 * 16, 64);
		// No key is pressed, so only the platform can move the actor. The absolute distance over 2
		// seconds must exceed 32, in either direction.
		final float x = onGame(() -> actorX(s));
		sleep(2);
		final float moved = onGame(() -> actorX(s)) - x;
		assertTrue("moved " + moved, Math.abs(moved) > 32);
	}

	/** From just left of a chest: walks into its zone, then jumps for the key that rises. */
	static void openTheChestAndTakeTheKey(MainGameScreen s) throws Exception {
		walk(Keys.S, 0.4);
		sleep(1.5);
		key(Keys.P, true);
		// P stays held until the master key reports isCollected, for at most 6 seconds, then is
		// let go; both chest tests call this from their start places.
		waitFor("the key", 6, () -> (Boolean) get(get(s, "masterKey"), "isCollected"));
		key(Keys.P, false);
	}

	@Test
	public void theChestInTheHiddenRoomGivesTheMasterKey() throws Exception {
		// The start place must lie just left of the chest, as openTheChestAndTakeTheKey needs.
		final MainGameScreen s = startLevel(1, 93 * 16, 32);
		openTheChestAndTakeTheKey(s);
		// the front wall of the room has faded away
		assertEquals(0f, (Float) get(get(s, "pZoneTriggersManager"), "alpha"), 0f);
	}

	@Test
	public void theVendingMachineTradesFiftyCoinsForLives() throws Exception {
		final MainGameScreen s = startLevel(1, 104 * 16, 32);
		// The coin count is set inside onGame; the lambda returns null only because onGame takes a
		// value-returning lambda.
		onGame(() -> {
			set(s, "fCoinsScore", 55);
			return null;
		});
		// The click is made only after inPepsiTouchAllowed turns true, within 4 seconds.
		waitFor("the machine", 4, () -> (Boolean) get(s, "inPepsiTouchAllowed"));
		final Rectangle r = read(s, "pepsiTouchRect");
		clickWorld((OrthographicCamera) read(s, "pHUDCamera"), r.x + r.width * 0.5f, r.y + r.height * 0.5f);
		// 55 coins less 50 leave 5, and the lives must read 6 just after the click.
		assertEquals(5, (int) (Integer) read(s, "fCoinsScore"));
		assertEquals(6, (int) (Integer) read(s, "fLife"));
		// the can thrown out darkens itself only, not the frames drawn after it
		waitFor("the can", 2, () -> (Boolean) get(s, "inPepsiThrow"));
		// Five samples 0.1 seconds apart; the sleep runs in the loop's update part, after each
		// assertion. cpy keeps the colour as it was inside onGame.
		for (int i = 0; i < 5; i++, sleep(0.1)) assertEquals(Color.WHITE, onGame(() -> s.getSpriteBatch().getColor().cpy()));
	}

	@Test
	public void theTeleporterEndsTheLevelSavingTheKeyAndTheRecord() throws Exception {
		// The game service is signed in before play; the last check looks in calls for the
		// submission of level 2's record.
		resolver.loginGS();
		final MainGameScreen s = startLevel(2, 6 * 16, 32);
		openTheChestAndTakeTheKey(s);
		key(Keys.S, true);
		waitFor("the teleporter", 8, () -> (Boolean) get(s, "outTeletransporter"));
		key(Keys.S, false);
		// The teleporter returns to the level with index 0, allowing 40 seconds for the exit and
		// the load.
		waitForLevel(0, 40);
		// Finishing level 2 with its key must raise the key level to 2 and set a record for level
		// 2 that is also the global record.
		assertEquals(2, GlobalData.getMaxKeyLevel());
		assertTrue(GlobalData.getLevelScoreRecord(2) > 0);
		assertEquals(GlobalData.getLevelScoreRecord(2), GlobalData.getGlobalScoreRecord());
		// The preferences file named after the package is read whole as UTF-8 and must show the
		// stored normal key count.
		final String saved = new String(Files.readAllBytes(new File(preferences, "com.taldalor.superblam").toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<entry key=\"KEYS.NORMAL\">2</entry>"));
		assertTrue(calls.contains("submit " + GlobalData.getLevelScoreRecord(2)));
	}

	@Test
	public void losingTheLastLifeEndsInGameOverAndContinueRetries() throws Exception {
		// the spikes take one life after another
		final MainGameScreen s = startLevel(1, 58 * 16, 48);
		// Up to 30 seconds for the spikes to take every life.
		waitFor("game over", 30, () -> (Boolean) get(s, "isGameOver"));
		sleep(1);
		clickSprite((OrthographicCamera) read(s, "pHUDCamera"), (LDSprite) read(s, "playButton"));
		// A retry makes a new level screen: a different object from s, with index 1 again and 3
		// lives.
		waitFor("the retry", 10, () -> screen() != s && screen() instanceof MainGameScreen && (Integer) get(screen(), "fLevelIndex") == 1);
		assertEquals(3, (int) (Integer) read(level(), "fLife"));
	}

	@Test
	public void pauseStopsTheGameUntilResumedAndItsExitLeadsToTheMenu() throws Exception {
		final MainGameScreen s = startLevel(1, 5 * 16, 32);
		// Played time is taken before the pause and must grow by less than 60 across it.
		final long played = GlobalData.getTodayPlayedTime();
		key(Keys.SPACE, true);
		assertTrue((Boolean) read(s, "isPaused"));
		assertTrue(GlobalData.getTodayPlayedTime() - played < 60);
		// While paused the engine reports it is not running; the second SPACE resumes both.
		assertFalse(LDResourcesManager.getEngine().isRunning());
		key(Keys.SPACE, true);
		assertFalse((Boolean) read(s, "isPaused"));
		assertTrue(LDResourcesManager.getEngine().isRunning());
		// A third SPACE pauses again, so the exit button is there to click half a second later.
		key(Keys.SPACE, true);
		sleep(0.5);
		clickSprite((OrthographicCamera) read(s, "pHUDCamera"), (LDSprite) read(s, "exitButton"));
		waitFor("the menu", 10, () -> screen() instanceof LDMenuScreen);
		// the follow-us icons of the about window answer touches in this menu too
		sleep(1);
		final LDMenuScreen menu = (LDMenuScreen) screen();
		clickSprite(menu.getOrthographicCamera(), menu.getButtonSprite(3));
		final Object facebook = get(LDResourcesManager.getEngine(), "fFacebook");
		// contains with true compares by identity, so the engine's own icon object must be among
		// the menu's listeners.
		assertTrue(onGame(() -> ((Array<Object>) get(menu.getInputManager(), "fListeners")).contains(facebook, true)));
		key(Keys.BACK, true);
		// and back to play
		sleep(1);
		clickSprite(menu.getOrthographicCamera(), menu.getButtonSprite(0));
		// Button 0 leads back to play, to the level with index 0.
		waitForLevel(0, 20);
	}

	@Test
	public void levelKeysLoadTheirLevelAndEscapeReloads() throws Exception {
		startLevel(1, 5 * 16, 32);
		// NUM_3 switches from level 1 to level 3.
		key(Keys.NUM_3, true);
		waitForLevel(3, 10);
		final MainGameScreen third = level();
		key(Keys.ESCAPE, true);
		// ESCAPE reloads: a new screen object, with the same index 3.
		waitFor("the reload", 10, () -> screen() != third && screen() instanceof MainGameScreen && (Integer) get(screen(), "fLevelIndex") == 3);
	}

	@Test
	public void theLastExitOpensOnlyOnceTheBossIsDead() throws Exception {
		MainGameScreen s = startLevel(7, 40 * 16, 32);
		// With the boss alive, the exit stays shut 1.5 seconds in.
		sleep(1.5);
		assertFalse((Boolean) read(s, "outTeletransporter"));
		// the boss runs fast: it is held still, on its last life, where the actor drops on it
		s = startLevel(7, 24 * 16, 200, level -> {
			final LDTiledMapManager<?, ?, ?, ?, ?, ?> map = get(level, "pTiledMapManager");
			final LDItemsObject<?> enemies = get(map, "fObjectEnemies");
			final LDCustomEnemyElementData boss = (LDCustomEnemyElementData) ((LDElement<?>) ((LDItemsObject) enemies)
					.get((Enum) LDEnemyData.EnemyType.ENEMY).first()).customData;
			boss.direction = 0;
			boss.lifes = 1;
		});
		// A final copy of s, because s is assigned twice and a lambda may only use effectively
		// final locals.
		final MainGameScreen boss = s;
		// Up to 10 seconds for the drop from y 200 to kill the boss and turn the teleporter on.
		waitFor("the boss's death", 10, () -> (Boolean) get(boss, "fIsTeletransporterActive"));
		key(Keys.S, true);
		// The key stays down until the actor has gone out through the teleporter, for at most 8
		// seconds.
		waitFor("the exit", 8, () -> (Boolean) get(boss, "outTeletransporter"));
		key(Keys.S, false);
	}
}
