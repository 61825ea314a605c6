/*
 * Engine-named subclass of gdx-pay's Offer that adds no members.
 */
package com.taldalor.engine.iap;

import com.badlogic.gdx.pay.Offer;

public class LDOffer extends Offer {
}
