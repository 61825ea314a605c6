/*
 * Bundles one actor's inputs and outputs for a tile collision check. Position, velocity and the
 * tile count to test are held by reference. The actor rectangle is rebuilt into three distinct
 * LDRectangle objects, and LDCollidesOn records on which sides a collision was found.
 */
package com.taldalor.engine.collision;

import com.badlogic.gdx.math.Vector2;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.utils.LDIntVector2;
import com.taldalor.engine.utils.LDLocation2D;

public class LDCollisionData {

	/**
	 * Flags for hits up, down, left and right and for standing on a movable platform; reset clears
	 * all five before a new check.
	 */
	public class LDCollidesOn {

		private boolean fUp, fDown, fRight, fLeft, fMovablePlatform;

		public void reset() {
			fUp = fDown = fRight = fLeft = fMovablePlatform = false;
		}

		public boolean up() {
			return fUp;
		}

		public boolean down() {
			return fDown;
		}

		public boolean right() {
			return fRight;
		}

		public boolean left() {
			return fLeft;
		}

		public boolean getIsOverPlatform() {
			return fMovablePlatform;
		}

		public void setUp(boolean up) {
			fUp = up;
		}

		public void setDown(boolean down) {
			fDown = down;
		}

		public void setRight(boolean right) {
			fRight = right;
		}

		public void setLeft(boolean left) {
			fLeft = left;
		}

		public void setIsOverPlatform(boolean isOver) {
			fMovablePlatform = isOver;
		}
	}

	public final LDLocation2D mainActorPosition;
	public final LDRectangle actorRectangle, actorFollowRectangle;
	public final Vector2 velocity;
	public final LDCollidesOn collidesOn;
	public final Vector2 velocityAdjust;
	public final LDIntVector2 tilesToTest;
	public final LDRectangle actorRectangleCopy;

	public LDCollisionData(LDLocation2D mainActorPosition,
			LDRectangle actorRectangle, Vector2 velocity,
			LDIntVector2 tilesToTest) {
		this.mainActorPosition = mainActorPosition;
		// These are separate objects, so adjusting one during a test leaves the other two as they
		// were.
		this.actorRectangle = new LDRectangle(actorRectangle);
		this.actorFollowRectangle = new LDRectangle(actorRectangle);
		this.velocity = velocity;
		this.collidesOn = new LDCollidesOn();
		// Starts as a zero vector.
		this.velocityAdjust = new Vector2();
		this.tilesToTest = tilesToTest;
		this.actorRectangleCopy = new LDRectangle(actorRectangle);
	}

}
