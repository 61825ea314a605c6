package com.taldalor.engine.managers.interfaces;

/**
 * Reads the enemy part of a tile code.
 */
public interface LDIEnemyCodeParser {

	/**
	 * @param allLifes
	 *            false halves the lives of the enemy
	 * @return true when the code holds an enemy
	 */
	boolean parseCode(int index, String code, boolean allLifes);
}
