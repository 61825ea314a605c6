/*
 * STAND-IN: this class stands in for the platform services behind ActionResolver (ads, the
 * sign-in game service, analytics, the store rating dialog and the game controllers), which a
 * desktop has none of. No ad is ever available and the rating dialog fails; analytics calls are
 * printed; the game service signs in and keeps the best score of each board in memory.
 */
package com.taldalor.superblam.desktop;

import java.util.Map;
import java.util.TreeMap;

import com.taldalor.engine.utils.interfaces.LDIChartBoostListener;
import com.taldalor.engine.utils.interfaces.LDIMobileCoreListener;
import com.taldalor.engine.utils.interfaces.LDITappxListener;
import com.taldalor.engine.utils.interfaces.LDIVoteListener;
import com.taldalor.superblam.ActionResolver;

public class DesktopActionResolver implements ActionResolver {

	private final Map<Integer, Integer> fBestScores = new TreeMap<Integer, Integer>();
	private volatile boolean fSignedIn;
	private LDIMobileCoreListener fOfferWallListener;
	private LDIChartBoostListener fChartBoostDelegate;

	private static void print(String line) {
		System.out.println("[stand-in] " + line);
	}

	// Ads: none on desktop
	@Override public void initializeAds() { }
	@Override public String getID() { return null; }
	@Override public void setID(String id) { }
	@Override public void startAdvertising() { }
	@Override public Object getAdView() { return null; }
	@Override public void showAdView() { }
	@Override public void hideAdView() { }
	@Override public void removeAdView() { }
	@Override public boolean areAdsRemoved() { return false; }
	@Override public void setCBDelegate(LDIChartBoostListener delegate) { fChartBoostDelegate = delegate; }
	@Override public void cacheInterstitial() { }
	@Override public boolean hasCachedInterstitial() { return false; }
	@Override public void cacheMoreApps() { }
	@Override public void showMoreApps() { }
	@Override public void refreshOffers() { }
	@Override public void setOfferWallListener(LDIMobileCoreListener delegate) { fOfferWallListener = delegate; }
	@Override public boolean isOfferwallReady() { return false; }
	@Override public boolean isStickeeReady() { return false; }
	@Override public boolean isStickeeShowingOffers() { return false; }
	@Override public boolean isStickeeShowing() { return false; }
	@Override public void showStickee() { }
	@Override public void hideStickee() { }
	@Override public void setStickeezReadyListener(LDIMobileCoreListener delegate) { }
	@Override public boolean isVideoAdAvailable() { return false; }
	@Override public void playAd() { }

	@Override
	public void showOfferwall() {
		if (fOfferWallListener != null) fOfferWallListener.onConfirmation(LDIMobileCoreListener.MobileCoreType.FAIL);
	}

	@Override
	public void showInterstitial() {
		if (fChartBoostDelegate != null) fChartBoostDelegate.onConfirmation("DEFAULT", LDIChartBoostListener.ChartBoostActions.FAIL);
	}

	@Override
	public void showTappxInterstitial(LDITappxListener delegate) {
		delegate.onAction(LDITappxListener.TappxActions.FAILED);
	}

	// Game service
	@Override
	public void loginGS() {
		fSignedIn = true;
		print("signed in to the game service");
	}

	@Override public boolean isSignedInGS() { return fSignedIn; }

	@Override
	public synchronized void submitScoreGS(int scoreID, int hiScore) {
		final Integer best = fBestScores.get(scoreID);
		if (best == null || hiScore > best) fBestScores.put(scoreID, hiScore);
		print("score " + hiScore + " submitted to board " + scoreID);
	}

	@Override
	public synchronized void getLeaderboardGS() {
		print("leaderboard " + fBestScores);
	}

	@Override public void unlockAchievementGS(int achievementID) { print("achievement " + achievementID); }
	@Override public void getAchievementsGS() { }
	@Override public GSType getGameServiceType() { return GSType.NONE; }

	// Analytics
	@Override public void sendEvent(String category, String action, String label, long value) { print("event " + category + " " + action + " " + label + " " + value); }
	@Override public void sendTiming(String category, long timingValue, String name, String label) { print("timing " + category + " " + timingValue + " " + name + " " + label); }
	@Override public void sendScreenName(String screenName) { print("screen " + screenName); }
	@Override public void sendSocial(String network, String action, String target) { print("social " + network + " " + action + " " + target); }
	@Override public void sendException(String screenName, boolean fatal) { print("exception " + screenName + " " + fatal); }

	// Device
	@Override public String getAppId() { return "com.taldalor.superblam"; }
	@Override public String getAppType() { return DESKTOP; }
	@Override public String getAppVersion() { return "1.0"; }
	@Override public String getDeviceModel() { return "DESKTOP"; }
	@Override public boolean isTablet() { return false; }
	@Override public boolean is(DeviceType deviceType) { return false; }
	@Override public void setKeepScreenOn() { }
	@Override public void setKeepScreenOff() { }

	@Override
	public void showVoteDialog(LDIVoteListener delegate) {
		delegate.onDialogResult(LDIVoteListener.VoteDialogResult.FAIL);
	}

	// Game controllers: none
	@Override public void startControllers() { }
	@Override public boolean isButtonXPressed() { return false; }
	@Override public boolean isButtonAPressed() { return false; }
	@Override public boolean isUpPressed() { return false; }
	@Override public boolean isDownPressed() { return false; }
	@Override public boolean isLeftPressed() { return false; }
	@Override public boolean isRightPressed() { return false; }
	@Override public float getXAxis() { return 0; }
	@Override public float getYAxis() { return 0; }
}
