/*
 * Checks, when the ad object has an ad view, that the app id equals the decoded id from getId;
 * without an ad view the check counts as passed. On a match it sets the decoded ads id on the ad
 * object and starts advertising only if getID returns that same value. A failed comparison or a
 * changed read-back creates an LDResourcesManager with a null argument, which the package-private
 * getter exposes. isEqual reports the comparison result.
 */
package com.taldalor.engine.utils;

import com.badlogic.gdx.utils.Base64Coder;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.utils.interfaces.LDIAdmob;
import com.taldalor.engine.utils.interfaces.LDIGeneric;

public abstract class LDTestPackage {
    private LDResourcesManager resourcesManager;
    private final boolean isAndroidOrIos;
	private final boolean result;

    public LDTestPackage(final LDIGeneric generic, final LDIAdmob adMob) {
        isAndroidOrIos = adMob.getAdView() != null;
        result = isAndroidOrIos ? generic.getAppId().equals(Base64Coder.decodeString(getId())) : true;
        // On a passed check the manager stays null unless the ad id read-back below differs.
        resourcesManager = result ? null : new LDResourcesManager(null);
        if (result && isAndroidOrIos) {
            if (adMob.getAdView() != null) {
                final String adModEncoded = getAdsId();
                adMob.setID(Base64Coder.decodeString(adModEncoded));
                if (!adMob.getID().equals(Base64Coder.decodeString(adModEncoded))) {
                    resourcesManager = new LDResourcesManager(null);
                } else {
                    adMob.startAdvertising();
                }
            }
        }
    }

    public boolean isEqual() {
        return result;
    }

    LDResourcesManager getResourcesManager() {
        return resourcesManager;
    }

    protected abstract String getId();

    protected abstract String getAdsId();
}
