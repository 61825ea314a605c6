/*
 * Callback that reports an OK or FAIL outcome to the caller.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIMobileCoreListener {

	public enum MobileCoreType {OK, FAIL};
	
	void onConfirmation(MobileCoreType type);
}
