/*
 * Declares no methods of its own; it only combines the nine LDI interfaces it extends, so the game
 * can hold one implementing object that answers every call those interfaces declare, whatever
 * platform supplies it.
 */
package com.taldalor.superblam;

import com.taldalor.engine.utils.interfaces.LDIAdmob;
import com.taldalor.engine.utils.interfaces.LDIChartBoost;
import com.taldalor.engine.utils.interfaces.LDIGameController;
import com.taldalor.engine.utils.interfaces.LDIGameServices;
import com.taldalor.engine.utils.interfaces.LDIGeneric;
import com.taldalor.engine.utils.interfaces.LDIGoogleAnalytics;
import com.taldalor.engine.utils.interfaces.LDIMobileCore;
import com.taldalor.engine.utils.interfaces.LDITappx;
import com.taldalor.engine.utils.interfaces.LDIVungle;

public interface ActionResolver extends
							LDIAdmob, 
							LDIGameServices,
							LDIGoogleAnalytics, 
							LDIChartBoost, 
							LDIMobileCore,
							LDIGeneric,
							LDIVungle,
							LDITappx,
							LDIGameController{	

}
