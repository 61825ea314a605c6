/*
 * Runs the audio manager on a headless application whose audio service is a dynamic proxy. Music
 * and sounds made by that proxy throw on any call after their dispose, so a second release of a
 * track, or a call on an unloaded one, shows up as an exception. Exceptions thrown on other
 * threads are collected through the default uncaught exception handler and checked at the end of a
 * test.
 */
package com.taldalor.engine.managers;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taldalor.engine.managers.config.LDAudioConfig;
import com.taldalor.engine.managers.interfaces.LDIAudio;

/**
 * The audio manager on a device whose music and sounds fail any call made after their dispose.
 */
public class LDAudioManagerTest {

	private static HeadlessApplication app;
	private static final List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());

	/** The files of the game's menu music and click sound. */
	enum Track implements LDIAudio<Track> {
		MENU, CLICK;

		/**
		 * Stored per constant for the LDIAudio contract; both constants serve as music and sound
		 * keys in manager().
		 */
		private int index;

		@Override
		public Track[] getValues() {
			return values();
		}

		@Override
		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public int getIndex() {
			return index;
		}
	}

	@BeforeClass
	public static void device() {
		app = new HeadlessApplication(new ApplicationAdapter() { });
		// The audio service itself is created with false, so disposing it never blocks later
		// calls. Only the music and sounds it returns are created with true.
		Gdx.audio = proxy(Audio.class, false);
		// Replaced so an exception on a thread other than the test's is recorded instead of lost.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
	}

	@AfterClass
	public static void end() {
		app.exit();
	}

	/** Music and sounds from the device refuse every call after their dispose. */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final boolean released) {
		// A one-element array, so the handler lambda can change the flag.
		final boolean[] disposed = { false };
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
			if (disposed[0]) throw new IllegalStateException(method.getName() + " after dispose");
			// The flag changes only after the dispose call has passed the check above, so a first
			// dispose succeeds and any later call throws.
			if (method.getName().equals("dispose")) disposed[0] = released;
			if (method.getName().equals("newMusic") || method.getName().equals("newSound")) return proxy(method.getReturnType(), true);
			final Class<?> r = method.getReturnType();
			// Primitive return types need a non-null default, since returning null for them would
			// fail when unboxed. Every other type gets null.
			if (r == boolean.class) return false;
			if (r == float.class) return 0f;
			if (r == long.class) return 0L;
			return r == int.class ? (Object) 0 : null;
		});
	}

	private static LDAudioManager<Track, Track> manager() {
		return new LDAudioManager<Track, Track>(Track.MENU, Track.MENU,
				new LDAudioConfig(LDAudioManager.AudioFormat.MP3, LDAudioManager.AudioFormat.MP3, "data/afx/music/", "data/afx/sfx/"));
	}

	@Test
	public void anUnloadedSoundIsNotReleasedAgain() {
		final LDAudioManager<Track, Track> audio = manager();
		// Dispose must skip the unloaded sound, or that sound's proxy throws on its second
		// dispose.
		audio.loadAllSounds();
		audio.unloadSound(Track.CLICK);
		audio.dispose();
	}

	@Test
	public void unloadingThePlayingMusicLeavesNothingToPauseOrFade() throws Exception {
		final LDAudioManager<Track, Track> audio = manager();
		audio.loadMusic(Track.MENU, true);
		audio.playMusic(Track.MENU, 1f);
		audio.unloadMusic(Track.MENU);
		audio.pauseMusic();
		audio.resumeMusic();
		audio.setMusicVolume(0.5f);
		// With the music unloaded, its volume reads as 0 whatever was set.
		assertEquals(0, audio.getMusicVolume(), 0);
		audio.fadeMusic(0, 1, 100);
		// Gives the fade time to run before the collected failures are checked.
		Thread.sleep(500);
		assertEquals("[]", failures.toString());
	}
}
