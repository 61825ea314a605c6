package com.taldalor.engine.graphics;

/**
 * Animation of a tile: its key frame is the id of the tile to show, tileIndex + frame * offsetX.
 */
public class LDTileAnimation extends LDAnimation {

	public final int tileIndex;
	public final int offsetX;

	public LDTileAnimation(LDAnimation.AnimationType type, float frameDuration, int tileIndex, int frames, int offsetX) {
		super(frames, 0, frameDuration, type);
		this.tileIndex = tileIndex;
		this.offsetX = offsetX;
	}

	@Override
	public int updateKeyFrameIndex(float stateTime) {
		return tileIndex + super.updateKeyFrameIndex(stateTime) * offsetX;
	}
}
