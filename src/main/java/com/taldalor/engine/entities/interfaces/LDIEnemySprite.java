package com.taldalor.engine.entities.interfaces;

import com.taldalor.engine.enemies.LDEnemyData;

/**
 * Links an actor sprite to enemies: kill checks, damage callbacks both ways, and the margins used
 * when the sprite serves as a shield.
 */
public interface LDIEnemySprite<E extends Enum<E>> {

	/*
	 * Returns true if in this time of the spriteType's life, it can kill this LDEnemyData.
	 */
	public boolean canActorKillEnemy(LDEnemyData<E> enemy, int id);

	/*
	 * Executes when this sprite actor damaged an enemy that is still alive.
	 */
	public void onActorDamagedEnemy(LDEnemyData<E> enemy, int id);

	/*
	 * Executes when this sprite actor killed an enemy.
	 */
	public void onActorKillsEnemy(LDEnemyData<E> enemy, int id);

	/*
	 * Left margin for using as shield
	 */
	public int getLeftMargin();

	/*
	 * Right margin for using as shield
	 */
	public int getRightMargin();

	/*
	 * Top margin for using as shield
	 */
	public int getTopMargin();

	/*
	 * Bottom margin for using as shield
	 */
	public int getBottomMargin();

	/*
	 * Executes when an enemy damaged the actor.
	 */
	public void onEnemyDamagedTheActor(LDEnemyData<E> enemy, int id);

}
