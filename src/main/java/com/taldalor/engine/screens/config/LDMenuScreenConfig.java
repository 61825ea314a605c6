package com.taldalor.engine.screens.config;

import com.badlogic.gdx.Gdx;
import com.taldalor.engine.screens.interfaces.LDIMenuScreenListener;

public class LDMenuScreenConfig {

	public final LDIMenuScreenListener[] menuListeners;
	public final String[] textureFileNames;
	public final String titleFileName;
	public final String copyrightFileName;
	public final float margin;
	public final float screenHeight;
	public final float titleTopMargin;
	public final float menuCenter;
	public final float titleCenter;

	public LDMenuScreenConfig(LDIMenuScreenListener[] aMenuListeners, String[] aTextureFileNames, String aTitleFileName,
			String aCopyrightFileName, float aMargin, float aScreenHeight, float aTitleTopMargin, float aMenuCenter) {
		this(aMenuListeners, aTextureFileNames, aTitleFileName, aCopyrightFileName, aMargin, aScreenHeight,
		        aTitleTopMargin, aMenuCenter, 0.5f);
	}

	public LDMenuScreenConfig(LDIMenuScreenListener[] aMenuListeners, String[] aTextureFileNames, String aTitleFileName,
	        String aCopyrightFileName, float aMargin, float aScreenHeight, float aTitleTopMargin, float aMenuCenter,
			float aTitleCenter) {
		super();

		menuListeners = aMenuListeners;
		textureFileNames = aTextureFileNames;
		titleFileName = aTitleFileName;
		copyrightFileName = aCopyrightFileName;
		margin = aMargin;
		screenHeight = aScreenHeight;
		titleTopMargin = aTitleTopMargin;
		menuCenter = aMenuCenter;
		titleCenter = aTitleCenter;
		
		// Logged through Gdx.app.debug with an empty tag, so the line appears only when the
		// application's log level includes debug.
		Gdx.app.debug("", "*** HEIGHT: " + screenHeight);
	}
}
