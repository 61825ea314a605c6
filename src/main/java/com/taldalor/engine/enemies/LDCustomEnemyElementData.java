/*
 * Mutable per-enemy state stored in an element's customData; LDEnemyData fills in direction, turns
 * and lifes.
 */
package com.taldalor.engine.enemies;

import com.taldalor.engine.objects.LDCustomElementData;

public class LDCustomEnemyElementData extends LDCustomElementData{
	public int direction;
	public int turns;
	public int lifes;
	public float damagedTime;
	public int rotation;
	public float fallingSpeed;
	public float fallingZoom;
	public float fallingBrightness;
}
