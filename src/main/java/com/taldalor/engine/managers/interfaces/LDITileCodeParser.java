package com.taldalor.engine.managers.interfaces;

/**
 * Reads the code of a tile.
 */
public interface LDITileCodeParser {

	/**
	 * @return true when the code holds a part this parser handles
	 */
	boolean parseCode(int index, String code);
}
