/*
 * Contract for a banner ad service: it keeps an ID, starts advertising, and shows, hides or
 * removes its view.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIAdmob {
	
	void initializeAds();
	public String getID();
	public void setID(String id);
	public void startAdvertising();
	// Conectors AdMob
	public Object getAdView();
	public void showAdView();
	public void hideAdView();
	void removeAdView();
	public boolean areAdsRemoved();
	
}
