/*
 * Engine-named subclass of gdx-pay's PurchaseManagerConfig that adds no members.
 */
package com.taldalor.engine.iap;

import com.badlogic.gdx.pay.PurchaseManagerConfig;

public class LDPurchaseManagerConfig extends PurchaseManagerConfig {
}
