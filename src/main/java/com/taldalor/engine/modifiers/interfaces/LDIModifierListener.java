package com.taldalor.engine.modifiers.interfaces;

/**
 * Told when a modifier starts and when its timeline completes.
 */
public interface LDIModifierListener {

	void onStart(Object param);

	void onStop(Object param);
}
