/*
 * Defines a single no-argument click callback for menu screens.
 */
package com.taldalor.engine.screens.interfaces;

public interface LDIMenuScreenListener {

    void onClick();
}
