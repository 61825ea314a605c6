package com.taldalor.superblam;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.screens.LDScreen;
import com.taldalor.engine.screens.config.LDGameScreenConfig;
import com.taldalor.engine.utils.interfaces.LDITappxListener;
import com.taldalor.engine.utils.interfaces.LDIVoteListener;
import com.taldalor.superblam.desktop.DesktopActionResolver;
import com.taldalor.superblam.desktop.DesktopLauncher;

/**
 * Starts the game as the desktop launcher does (with its own preferences folder and no audio
 * device) and lets a test act on the render thread and wait for the game to get somewhere.
 */
public final class GameDriver {

	public static DesktopActionResolver resolver;
	/** The platform calls the game made, one line each. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static File preferences;
	/** While set, an interstitial stays open and unanswered, as a device's stays until closed. */
	public static volatile boolean holdInterstitial;
	private static volatile boolean ended;

	private GameDriver() { }

	/** Starts the game with the given preferences and waits for its menu. */
	public static synchronized void start(final String... keyValues) throws Exception {
		if (resolver != null) return;
		preferences = Files.createTempDirectory("prefs").toFile();
		final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n");
		for (int i = 0; i < keyValues.length; i += 2)
			xml.append("<entry key=\"").append(keyValues[i]).append("\">").append(keyValues[i + 1]).append("</entry>\n");
		Files.write(new File(preferences, "com.taldalor.superblam").toPath(), xml.append("</properties>\n").toString().getBytes("UTF-8"));
		resolver = new DesktopActionResolver() {
			@Override
			public void showVoteDialog(LDIVoteListener delegate) {
				calls.add("vote");
				super.showVoteDialog(delegate);
			}

			@Override
			public void submitScoreGS(int board, int score) {
				calls.add("submit " + score);
				super.submitScoreGS(board, score);
			}

			@Override
			public void getLeaderboardGS() {
				calls.add("leaderboard");
				super.getLeaderboardGS();
			}

			@Override
			public void showOfferwall() {
				calls.add("offerwall");
				super.showOfferwall();
			}

			@Override
			public void showInterstitial() {
				calls.add("interstitial");
				if (!holdInterstitial) super.showInterstitial();
			}

			@Override
			public void showTappxInterstitial(LDITappxListener delegate) {
				calls.add("tappx");
				super.showTappxInterstitial(delegate);
			}
		};
		final Lwjgl3ApplicationConfiguration config = DesktopLauncher.configuration();
		config.setPreferencesConfig(preferences.getAbsolutePath(), FileType.Absolute);
		config.disableAudio(true);
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				new Lwjgl3Application(new MainGame(resolver), config);
				ended = true;
			}
		});
		thread.setDaemon(true);
		thread.start();
		waitFor("the menu", 30, () -> screen() != null && screen().getClass().getSuperclass().getSimpleName().equals("LDMenuScreen"));
	}

	/** The level screen in play, once the engine has switched to it. */
	public static MainGameScreen level() throws Exception {
		return onGame(new Callable<MainGameScreen>() {
			@Override
			public MainGameScreen call() {
				return screen() instanceof MainGameScreen ? (MainGameScreen) screen() : null;
			}
		});
	}

	/** Something a test changes in a new level before it is shown. */
	public interface Setup {
		void on(MainGameScreen level) throws Exception;
	}

	/**
	 * Loads a level as its level key does, but with the actor starting at the given world point
	 * instead of the map's ACTOR object, and waits for the actor's arrival.
	 */
	public static MainGameScreen startLevel(final int index, final float x, final float y, final Setup... setup) throws Exception {
		final MainGameScreen next = onGame(() -> {
			final LDScreen old = screen();
			final MainGameScreen s = new MainGameScreen(index);
			final LDGameScreenConfig config = get(s, "pGameScreenConfig");
			config.actorInitLocation.set(x, y);
			for (Setup step : setup) step.on(s);
			LDResourcesManager.getEngine().setScreen(s);
			old.dispose();
			return s;
		});
		waitFor("the actor", 10, () -> !(Boolean) get(next, "outTeletransporter"));
		return next;
	}

	public static boolean hasEnded() {
		return ended;
	}

	public static LDScreen screen() {
		return LDResourcesManager.getInstance() == null ? null : LDResourcesManager.getInstance().getActiveScreen();
	}

	/** Runs the call on the render thread and returns its result. */
	public static <T> T onGame(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					result.set(call.call());
				} catch (Throwable e) {
					failure.set(e);
				}
				done.countDown();
			}
		});
		if (!done.await(20, java.util.concurrent.TimeUnit.SECONDS)) throw new AssertionError("the game did not answer");
		if (failure.get() instanceof Error) throw (Error) failure.get();
		if (failure.get() != null) throw (Exception) failure.get();
		return result.get();
	}

	/** Waits, checking on the render thread, until the condition holds. */
	public static void waitFor(String what, double seconds, final Callable<Boolean> condition) throws Exception {
		final long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			if (Gdx.app != null && !ended && Boolean.TRUE.equals(onGame(condition))) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static void sleep(double seconds) throws InterruptedException {
		Thread.sleep((long) (seconds * 1000));
	}

	/** A key press or release, as the window would deliver it. */
	public static void key(final int keycode, final boolean down) throws Exception {
		onGame(new Callable<Object>() {
			@Override
			public Object call() {
				if (down) Gdx.input.getInputProcessor().keyDown(keycode);
				else Gdx.input.getInputProcessor().keyUp(keycode);
				return null;
			}
		});
	}

	/** A mouse click at a point of the window, in window pixels from the top left. */
	public static void click(final int x, final int y) throws Exception {
		touch(x, y, true);
		touch(x, y, false);
	}

	/** A click on a point of the world seen through the camera. */
	public static void clickWorld(final OrthographicCamera camera, final float x, final float y) throws Exception {
		final Vector3 p = onGame(new Callable<Vector3>() {
			@Override
			public Vector3 call() {
				return camera.project(new Vector3(x, y, 0));
			}
		});
		click((int) p.x, Gdx.graphics.getHeight() - (int) p.y);
	}

	/** A click on the middle of a sprite. */
	public static void clickSprite(OrthographicCamera camera, LDSprite sprite) throws Exception {
		clickWorld(camera, sprite.getX() + sprite.getWidth() * 0.5f, sprite.getY() + sprite.getHeight() * 0.5f);
	}

	public static void touch(final int x, final int y, final boolean down) throws Exception {
		onGame(new Callable<Object>() {
			@Override
			public Object call() {
				if (down) Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
				else Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
				return null;
			}
		});
	}

	public static void drag(final int x, final int y) throws Exception {
		onGame(new Callable<Object>() {
			@Override
			public Object call() {
				return Gdx.input.getInputProcessor().touchDragged(x, y, 0);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object target, String name) throws Exception {
		return (T) field(target.getClass(), name).get(target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				final Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
