/*
 * Contract for sending analytics hits: events with a numeric value, timings, screen names, social
 * actions, and exceptions marked fatal or not.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIGoogleAnalytics {
    public void sendEvent(String category, String action, String label, long value);
    public void sendTiming(String category, long timingValue, String name, String label);
    public void sendScreenName(String screenName);
    public void sendSocial(String network, String action, String target);
    public void sendException(String screenName, boolean fatal);
}
