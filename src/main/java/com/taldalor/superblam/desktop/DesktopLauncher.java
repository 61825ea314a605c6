/*
 * Desktop entry point: main builds the game with a desktop action resolver and opens it with the
 * settings from configuration, which the test driver also reuses.
 */
package com.taldalor.superblam.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taldalor.superblam.MainGame;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		new Lwjgl3Application(new MainGame(new DesktopActionResolver()), configuration());
	}

	public static Lwjgl3ApplicationConfiguration configuration() {
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Super Blam");
		config.setWindowedMode(800, 480);
		// Caps the frame rate at 60 while the window has focus.
		config.setForegroundFPS(60);
		return config;
	}
}
