/*
 * Video ad contract: check whether an ad is available, and play one.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIVungle {

	boolean isVideoAdAvailable();
	void playAd();

	
}
