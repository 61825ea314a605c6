/*
 * Adapts gdx-pay purchase callbacks to an LDIPurchaseObserver for the single SKU given at
 * construction, turning install, restore and purchase outcomes into onOk, onError, onCancel or
 * onNothingToRestore calls tagged with a Type. Restore and purchase transactions count only when
 * their identifier equals that SKU.
 */
package com.taldalor.engine.iap;

import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class LDPurchaseObserver implements PurchaseObserver {	
    //--- Private Attributes ---
    private final LDIPurchaseObserver	fPo;
    private final String				fSKU;
    //--- Constructors ---
    public LDPurchaseObserver ( LDIPurchaseObserver po, String SKU) {
        fPo = po;
        fSKU = SKU;
    }
    //--- Public Methods ---

    @Override
    public void handleInstall(){
        fPo.onOk(LDIPurchaseObserver.Type.INSTALL);
    }

    @Override
    public void handleInstallError(Throwable e){
        fPo.onError(LDIPurchaseObserver.Type.INSTALL, e.getMessage());
    }

    @Override
    public void handleRestore(Transaction[] transactions){
        // Reports RESTORE once, on the first transaction matching the SKU; an empty array or no
        // match falls through to onNothingToRestore.
        for(Transaction t:transactions){
            if(checkTransaction(t.getIdentifier())){
                fPo.onOk(LDIPurchaseObserver.Type.RESTORE);
                return;
            }
        }
        fPo.onNothingToRestore();
    }

    @Override
    public void handleRestoreError(Throwable e){
        String m = e.getMessage();
        // A message such as Failed "Item unavailable" code 5 is reduced to the text between its
        // first two quotes, Item unavailable; a message without quotes becomes ERROR.
        if(m.indexOf('"')!=-1)
            m = m.split("\"")[1];
        else
            m = "ERROR";	
        fPo.onError(LDIPurchaseObserver.Type.RESTORE, m);	
    }

    @Override
    public void handlePurchase(Transaction transaction){
        // A transaction for any other SKU produces no callback at all.
        if(checkTransaction(transaction.getIdentifier()))
            fPo.onOk(LDIPurchaseObserver.Type.PURCHASE);
    }

    @Override
    public void handlePurchaseError(Throwable e){
        String m = e.getMessage();
        if(m.indexOf('"')!=-1)
            m = m.split("\"")[1];
        else
            m = "ERROR";        
        fPo.onError(LDIPurchaseObserver.Type.PURCHASE, m);
    }


    @Override
    public void handlePurchaseCanceled(){
        fPo.onCancel();
    }
    //--- Protected, package & private methods ---
    protected boolean checkTransaction(String ID){
        return fSKU.equals(ID);
    }
}
