/*
 * Polling contract for a game controller: button and direction states, plus two analog axis
 * values.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIGameController {

	void startControllers();

	boolean isButtonXPressed();
	boolean isButtonAPressed();
	boolean isUpPressed();
	boolean isDownPressed();
	boolean isLeftPressed();
	boolean isRightPressed();
	float getXAxis();
	float getYAxis();
	
}
