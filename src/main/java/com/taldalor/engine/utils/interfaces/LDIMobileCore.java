/*
 * Contract for an offerwall and a stickee ad unit: readiness checks, show and hide calls, and
 * listeners that receive outcomes.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIMobileCore {

	// Offerwall
	void showOfferwall();
	void refreshOffers();
	void setOfferWallListener(LDIMobileCoreListener delegate);
	boolean isOfferwallReady();
	
	
	// Stickee
	boolean isStickeeReady();
	boolean isStickeeShowingOffers();
	boolean isStickeeShowing();
	void showStickee();
	void hideStickee();
	void setStickeezReadyListener(LDIMobileCoreListener delegate);
	
}
