/*
 * Defines a single no-argument callback for the end of a splash screen.
 */
package com.taldalor.engine.screens.interfaces;

public interface LDISplashScreenListener {

    void onEnd();
}
