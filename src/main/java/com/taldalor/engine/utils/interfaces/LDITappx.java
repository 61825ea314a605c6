/*
 * Shows an interstitial and reports its events to the given listener.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDITappx {

	void showTappxInterstitial(LDITappxListener delegate);
	
}
