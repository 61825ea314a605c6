/*
 * Declares how a game screen supplies its layer configuration for a level number.
 */
package com.taldalor.engine.screens.config.interfaces;

import com.taldalor.engine.screens.config.LDLayersConfig;

public interface LDIGameScreenConfig {

    LDLayersConfig.LDLayerConfig getLayersConfig(int level);

}
