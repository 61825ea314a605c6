package com.taldalor.superblam;

import static com.taldalor.superblam.GameDriver.*;
import static org.junit.Assert.*;


import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.screens.LDMenuScreen;
import com.taldalor.engine.utils.LDWindow;

/**
 * The back key on the menu: it closes an open window, otherwise it runs the exit chain and quits.
 */
public class MenuBackKeyTest {

	@Test
	public void backClosesTheWindowThenQuits() throws Exception {
		start();
		final LDMenuScreen menu = (LDMenuScreen) screen();
		final LDWindow window = get(LDResourcesManager.getEngine(), "fWindow");
		sleep(1);
		clickSprite(menu.getOrthographicCamera(), menu.getButtonSprite(3));
		assertTrue(window.isVisible());
		key(Keys.BACK, true);
		assertFalse(window.isVisible());
		assertFalse(calls.contains("offerwall"));
		// no offer wall: the game waits for the interstitial that falls back on it
		holdInterstitial = true;
		key(Keys.BACK, true);
		sleep(0.5);
		assertTrue(calls.contains("interstitial"));
		assertFalse(hasEnded());
		holdInterstitial = false;
		onGame(() -> {
			resolver.showInterstitial();
			return null;
		});
		for (int i = 0; i < 100 && !hasEnded(); i++) sleep(0.1);
		assertTrue(hasEnded());
		assertTrue(calls.contains("offerwall"));
		assertTrue(calls.contains("tappx"));
	}
}
