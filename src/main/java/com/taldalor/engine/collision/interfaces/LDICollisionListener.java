/*
 * Answers, per tile id and collision direction, whether a collision occurs and which type applies.
 */
package com.taldalor.engine.collision.interfaces;

import com.taldalor.engine.managers.LDCollisionManager;

public interface LDICollisionListener {
	
	boolean collidesWith(int tileId, LDCollisionManager.CollisionDirection direction);
	
	LDCollisionManager.CollisionTileType getCollisionType(int tileId, LDCollisionManager.CollisionDirection direction);
}
