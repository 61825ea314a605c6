/*
 * Contract for app details and platform helpers: app ID, type, version and device model, plus iOS
 * device checks, an Android vote dialog and desktop screen-awake toggles.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIGeneric {

	// Basic App Info
	public static final String IOS = "IOS";
	/**
	 * Platform name constants that callers can compare against.
	 */
	public static final String ANDROID = "ANDROID";
	public static final String TVOS = "TVOS";
	public static final String WEB = "WEB";
	public static final String DESKTOP = "DESKTOP";	
	
	public String getAppId();
	public String getAppType();
	public String getAppVersion();
	public String getDeviceModel();
	public boolean isTablet();
	// iOS only Functions
	enum DeviceType { IPAD, IPOD, IPHONE }
	/**
	 * Tests whether the running device is the given iOS device kind.
	 */
	boolean is(DeviceType deviceType);

	// Android only functions
	public void showVoteDialog(LDIVoteListener delegate);

	// Desktop Only Functions
	void setKeepScreenOn();
	/**
	 * Counterpart of setKeepScreenOn.
	 */
	void setKeepScreenOff();
}
