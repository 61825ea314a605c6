/*
 * Holds the collision type a tile has on each of four sides, plus a fallback, and looks one up by
 * direction.
 */
package com.taldalor.engine.collision;

import com.taldalor.engine.managers.LDCollisionManager;

public class LDCollisionTileData {

	/**
	 * The fields are fixed after construction and may all hold the same value, as in the
	 * all-NO_COLLIDES instance.
	 */
	public final LDCollisionManager.CollisionTileType upType, downType, leftType, rightType,
			noneType;

	public LDCollisionTileData(final LDCollisionManager.CollisionTileType upType,
			final LDCollisionManager.CollisionTileType downType, final LDCollisionManager.CollisionTileType leftType,
			final LDCollisionManager.CollisionTileType rightType, final LDCollisionManager.CollisionTileType noneType) {
		this.upType = upType;
		this.downType = downType;
		this.leftType = leftType;
		this.rightType = rightType;
		this.noneType = noneType;
	}

	/**
	 * DOWN, LEFT, RIGHT and UP map to their own field; any other direction value gets noneType.
	 */
	public LDCollisionManager.CollisionTileType getCollisionTileType(
			final LDCollisionManager.CollisionDirection collisionDirection) {
		LDCollisionManager.CollisionTileType type;
		switch (collisionDirection) {
		case DOWN:
			type = downType;
			break;
		case LEFT:
			type = leftType;
			break;
		case RIGHT:
			type = rightType;
			break;
		case UP:
			type = upType;
			break;
		default:
			type = noneType;
			break;
		}
		return type;
	}

}
