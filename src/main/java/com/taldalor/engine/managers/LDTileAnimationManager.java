/*
 * Builds tile animations from tile codes while a map is parsed, then swaps the animated tiles on
 * each update. parseCode reads the fourth comma-separated field as an eight-digit code and records
 * an animation for tiles with more than one frame. finishParse trims the list and caches its
 * backing array, and it must run before update. update asks each animation for its frame at the
 * given state time and writes it into the map through the tiled map manager.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.graphics.LDAnimation;
import com.taldalor.engine.graphics.LDTileAnimation;
import com.taldalor.engine.managers.interfaces.LDITileCodeParser;

public class LDTileAnimationManager implements LDITileCodeParser {

	private final Array<LDTileAnimation> fAnimations;
	/**
	 * Backing array cached by finishParse; null before it.
	 */
	private LDTileAnimation[] fAnim;
	
	private final LDTiledMapManager<?,?,?,?,?,?> fTiledMapManager;

	public LDTileAnimationManager(LDTiledMapManager<?,?,?,?,?,?> tiledMapManager) {
		fTiledMapManager = tiledMapManager;
		fAnimations = new Array<LDTileAnimation>(LDTileAnimation.class);
	}

	public void update(float stateTime) {
		LDTileAnimation anim;
		for (int i = 0; i < fAnimations.size; i++) {
			anim = fAnim[i];
			fTiledMapManager.setTile(anim.tileIndex, anim.updateKeyFrameIndex(stateTime));
		}
	}

	@Override
	public boolean parseCode(int index, String code) {
		if (code == null) return false;
		String[] anims = code.split(",");
		if (anims.length < 4) return false;
		if (anims[3].length() > 0) {
			// animation code: 2 digits type, 2 digits frames, 2 digits fps, 2 digits offset
			String anim = anims[3];
			// The field needs at least four digits, and eight when frames exceed 1; otherwise
			// substring or parseInt throws.
			final int frames = Integer.parseInt(anim.substring(2, 4));

			if (frames > 1) {
				String typeText = anim.substring(0, 2);
				String fpsText = anim.substring(4, 6);
				float fps = Float.parseFloat(fpsText);

				// An fps of 00 falls back to 10, which keeps 1 / fps finite.
				if (fps == 0) fps = 10;

				final int offsetX = Integer.parseInt(anim.substring(6, 8)) + 1;

				final float frameDuration = (1 / fps);
				LDAnimation.AnimationType type = LDAnimation.AnimationType.NORMAL;
				switch (Integer.parseInt(typeText)) {
				case 0:
					// Type 00 adds no animation but still reports the code as handled.
					return true;
				case 1:
					break;
				case 2:
					type = LDAnimation.AnimationType.ALEATORY;
					break;
				case 3:
					type = LDAnimation.AnimationType.REVERSED;
					break;
				case 4:
					type = LDAnimation.AnimationType.PINGPONG;
					break;
				case 5:
					type = LDAnimation.AnimationType.ONCE;
					break;
				default:
					// Any other type value throws Error, which aborts the parse.
					throw new Error("Undefined value in LDTiledAnimationManager::parse");
				}

				LDTileAnimation value = new LDTileAnimation(type, frameDuration, index, frames, offsetX);

				fAnimations.add(value);
			}
		}
		return true;
	}

	public void finishParse() {
		// Trims the backing array to the animation count before it is cached.
		fAnimations.shrink();
		fAnim = fAnimations.items;
	}
}
