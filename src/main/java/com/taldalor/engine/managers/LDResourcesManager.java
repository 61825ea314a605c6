/*
 * Static access point to the engine. The constructor stores the engine and itself in static
 * fields, so both getters return null until an instance is built, and the latest construction
 * wins.
 */
package com.taldalor.engine.managers;

import com.taldalor.engine.LDEngine;
import com.taldalor.engine.screens.LDScreen;

public class LDResourcesManager {

	private static LDEngine fEngine;
	private static LDResourcesManager fInstance;

	public LDResourcesManager(LDEngine engine) {
		fEngine = engine;
		fInstance = this;
	}
	
	public static LDResourcesManager getInstance() {
		return fInstance;
	}
	
	public static LDEngine getEngine() {
		return fEngine;
	}

	public LDScreen getActiveScreen() {
		return (LDScreen) fEngine.getScreen();
	}

}
