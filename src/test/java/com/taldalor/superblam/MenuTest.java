/*
 * Starts one game for the whole class with stored preferences: IS_HARD false, KEYS.NORMAL 2 and a
 * normal record of 4200. The tests then check the rating prompt, the menu's scores, options and
 * about buttons, the stage's shape after a resize and the text helper. They drive the game by
 * clicks and touches projected through the menu's camera. The game, its menu screen and that
 * camera are held in static fields set once by startGame. The options and about tests close their
 * window before they end.
 */
package com.taldalor.superblam;

import static com.taldalor.superblam.GameDriver.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.screens.LDMenuScreen;
import com.taldalor.engine.utils.LDText;
import com.taldalor.engine.utils.LDTextHelper;
import com.taldalor.engine.utils.LDToggleButton;
import com.taldalor.engine.utils.LDTooltipButton;
import com.taldalor.engine.utils.LDWindow;

/**
 * The start and the menu, driven by clicks as a player makes them.
 */
public class MenuTest {

	/**
	 * Static, because the static startGame sets them and every test of the class uses them.
	 */
	private static MainGame game;
	private static LDMenuScreen menu;
	private static OrthographicCamera camera;

	@BeforeClass
	public static void startGame() throws Exception {
		// Two keys earned and never rated: the splash ends with the rating prompt.
		start("IS_HARD", "false", "KEYS.NORMAL", "2", "RECORD.NORMAL", "4200");
		// The engine is cast to MainGame so its widgets can be read by name.
		game = (MainGame) LDResourcesManager.getEngine();
		menu = (LDMenuScreen) screen();
		camera = menu.getOrthographicCamera();
		sleep(1);
	}

	@Test
	public void theSplashEndsInTheMenuAndTheRatingPrompt() throws Exception {
		// The prompt was asked for, yet the game is not marked as rated.
		assertTrue(calls.contains("vote"));
		assertFalse(GlobalData.isRated());
	}

	@Test
	public void scoresSignsInSubmitsTheRecordAndShowsTheBoard() throws Exception {
		// Button 1 opens the scores. Within 15 seconds the board must be shown, and by then the
		// 4200 record set at start must have been submitted.
		clickSprite(camera, menu.getButtonSprite(1));
		waitFor("the leaderboard", 15, () -> calls.contains("leaderboard"));
		assertTrue(calls.contains("submit 4200"));
	}

	@Test
	public void optionsTogglesAndBarsChangeTheStoredSettings() throws Exception {
		clickSprite(camera, menu.getButtonSprite(2));
		final LDWindow window = get(game, "fWindow");
		assertTrue(window.isVisible());
		// a toggle
		final LDToggleButton music = get(game, "fMusic");
		// Music starts on; a click at the toggle's centre turns it off.
		assertTrue(music.isOn());
		clickWorld(camera, music.getX() + music.getWidth() * 0.5f, music.getY() + music.getHeight() * 0.5f);
		assertFalse(music.isOn());
		// The default passed is the opposite of the value expected, so a missing key also fails
		// the check.
		assertFalse(GlobalData.getGlobalPreferences().getBoolean("MUSIC", true));
		clickWorld(camera, music.getX() + music.getWidth() * 0.5f, music.getY() + music.getHeight() * 0.5f);
		assertTrue(GlobalData.getGlobalPreferences().getBoolean("MUSIC", false));
		// the volume bar: its left part lowers by 10 down to 10, its right part raises up to 100
		final LDTooltipButton volume = get(game, "fMusicTooltip");
		final float y = volume.getY() + volume.getHeight() * 0.5f;
		// Clicks at a tenth of the bar's width lower the volume. Seven steps of 10 bring 80 down
		// to 10, and any lower start also ends at the floor of 10.
		for (int i = 0; i < 7; i++) clickWorld(camera, volume.getX() + volume.getWidth() * 0.1f, y);
		assertEquals(10, GlobalData.getMusicVolume());
		// A click at the middle of the bar must leave the volume as it is.
		clickWorld(camera, volume.getX() + volume.getWidth() * 0.5f, y);
		assertEquals(10, GlobalData.getMusicVolume());
		// From 10, nine steps of 10 reach 100; the other two clicks show the top is held at 100.
		for (int i = 0; i < 11; i++) clickWorld(camera, volume.getX() + volume.getWidth() * 0.9f, y);
		assertEquals(100, GlobalData.getMusicVolume());
		// the classic pad preview runs the actor the way of the pad held
		final LDSprite left = get(game, "fClassicLeftPadSprite");
		// Holding the preview's left pad sets the run type, flipped; letting go sets the actor
		// standing again.
		touchSprite(left, true);
		assertEquals(MainGameScreen.SpriteType.ACTORRUN, get(game, "fActorType"));
		assertTrue(MainGameScreen.SpriteType.ACTORRUN.isFlipX());
		touchSprite(left, false);
		assertEquals(MainGameScreen.SpriteType.ACTORSTAND, get(game, "fActorType"));
		// closing saves the settings
		final LDSprite close = get(window, "fCloseSprite");
		clickSprite(camera, close);
		assertFalse(window.isVisible());
		// The settings file is read only after closing and must hold the volume of 100 set above.
		final String saved = new String(Files.readAllBytes(new File(preferences, "com.taldalor.superblam").toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<entry key=\"MUSICVOLUME\">100</entry>"));
	}

	@Test
	public void aboutShowsTheCreditsAndTheFollowIcons() throws Exception {
		clickSprite(camera, menu.getButtonSprite(3));
		final LDWindow window = get(game, "fWindow");
		assertTrue(window.isVisible());
		// the fading window and the shadowed texts leave the batch's colour as they found it
		sleep(0.1);
		// After a tenth of a second of the fading window and its texts, the batch colour must
		// still be white.
		assertEquals(Color.WHITE, onGame(() -> menu.getSpriteBatch().getColor()));
		for (String icon : new String[] { "fFacebook", "fTwitter", "fGooglePlus" }) {
			final LDSprite sprite = get(game, icon);
			// A point one unit above each icon's corner must lie inside the window rectangle.
			assertTrue(icon, window.getRectangle().contains(sprite.getX(), sprite.getY() + 1));
		}
		clickSprite(camera, (LDSprite) get(window, "fCloseSprite"));
		assertFalse(window.isVisible());
	}

	@Test
	public void theStageKeepsTheShapeOfAResizedWindow() throws Exception {
		resizeWindow(1000, 560);
		// Width over height is measured at 1000 by 560, about 1.786. The window is set back to 800
		// by 480 before the assertion, so a failing check still leaves the usual size for the
		// other tests.
		final float shape = onGame(() -> menu.getScreenWidth() / menu.getScreenHeight());
		resizeWindow(800, 480);
		assertEquals(1000 / 560f, shape, 1e-3);
	}

	private static void resizeWindow(final int width, final int height) throws Exception {
		onGame(() -> Gdx.graphics.setWindowedMode(width, height));
		// The resize counts as done once the reported width matches, within 5 seconds.
		waitFor("the resize", 5, () -> Gdx.graphics.getWidth() == width);
	}

	@Test
	public void theTextHelperWrapsAfterAWordLongerThanTheLineAndSkipsColourMarkers() throws Exception {
		final LDTextHelper helper = get(game, "fTextHelper");
		final LDText area = helper.convert("ABCDEFGHIJKLMNOPQRSTUVWXYZ HI"), marked = helper.convert("#FF0000FFAB");
		// A 26-letter word longer than the line followed by a short one, and a text of a colour
		// marker and two letters. Both get shadow 1 so the shadow pass runs.
		area.shadow = marked.shadow = 1;
		// the first wrap, then the batch's colour after each shadowed text
		final String drawn = onGame(() -> {
			final LDSpriteBatch batch = menu.getSpriteBatch();
			batch.begin();
			batch.setColor(Color.WHITE);
			helper.drawTextArea(batch, area, new Rectangle(0, 0, 200, 200), 0, 41);
			// libGDX Color.toString gives rrggbbaa in hex, so white reads ffffffff.
			final String afterArea = batch.getColor().toString();
			helper.drawText(batch, marked, 0, 0, false);
			batch.end();
			return ((int[]) get(helper, "lines"))[0] + " " + afterArea + " " + batch.getColor();
		});
		// The expected 26, the long word's length, puts the first wrap after that word and before
		// HI.
		assertEquals("26 ffffffff ffffffff", drawn);
	}

	private static void touchSprite(LDSprite sprite, boolean down) throws Exception {
		// A point 10 units in from the sprite's corner, projected through the menu camera, with y
		// turned to count from the top as the touch coordinates do.
		final com.badlogic.gdx.math.Vector3 p = camera.project(new com.badlogic.gdx.math.Vector3(sprite.getX() + 10, sprite.getY() + 10, 0));
		touch((int) p.x, com.badlogic.gdx.Gdx.graphics.getHeight() - (int) p.y, down);
	}
}
