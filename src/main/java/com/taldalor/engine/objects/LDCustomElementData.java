package com.taldalor.engine.objects;

/**
 * Free state a game keeps in an element's customData.
 */
public class LDCustomElementData {
	public float fCustomTag1;
	public int iCustomTag3;
}
