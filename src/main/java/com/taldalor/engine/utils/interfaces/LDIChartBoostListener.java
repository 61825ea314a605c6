/*
 * Callbacks that let a listener approve ad requests and displays per named location and ad type,
 * and receive confirmations of ad actions.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIChartBoostListener {

	enum ChartBoostTypes {INTERSTITIAL, MOREAPPS, REWARDEDVIDEO};
	enum ChartBoostActions {CACHE, CLICK, SHOW, HIDE, FAIL};
	
	boolean shouldDisplay(String location, ChartBoostTypes type);
	boolean shouldRequest(String location, ChartBoostTypes type);
	void onConfirmation(String location, ChartBoostActions action);
}
