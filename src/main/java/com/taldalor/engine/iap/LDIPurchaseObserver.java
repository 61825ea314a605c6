/*
 * Callback contract for store results, where Type tells whether an install, restore or purchase
 * produced the call.
 */
package com.taldalor.engine.iap;

public interface LDIPurchaseObserver {
    //--- Types & Constants ---
    enum Type {
        INSTALL,
        RESTORE,
        PURCHASE
    }
    //--- Public Methods ---	
    void onOk(Type type);
    void onError(Type type, String error);
    void onCancel ();
    void onNothingToRestore();
}
