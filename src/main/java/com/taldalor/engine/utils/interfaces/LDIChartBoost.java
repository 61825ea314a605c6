/*
 * Contract for an ad service that caches interstitial and more-apps ads before showing them, and
 * reports to a delegate.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIChartBoost {
	
	// Delegate
	void setCBDelegate(LDIChartBoostListener delegate);
	
    // Interstitial
    void cacheInterstitial();
    void showInterstitial();
    boolean hasCachedInterstitial();
    
    // More Apps
    void cacheMoreApps();
    void showMoreApps();
}
