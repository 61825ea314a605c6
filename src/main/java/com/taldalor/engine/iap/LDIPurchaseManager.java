/*
 * Marks the engine's purchase manager type, adding nothing to gdx-pay's PurchaseManager.
 */
package com.taldalor.engine.iap;

import com.badlogic.gdx.pay.PurchaseManager;

public interface LDIPurchaseManager extends PurchaseManager {
}
