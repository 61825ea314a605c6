/*
 * Callback that receives interstitial events: loaded, failed, opened, closed, clicked.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDITappxListener {

	enum TappxActions {LOADED, FAILED, OPENED, CLOSED, CLICKED};
	
	void onAction(TappxActions action);
}
