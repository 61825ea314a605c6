/*
 * Turns a grouped layer configuration into the lookup tables a game screen uses: a flat array of
 * layers addressed by each layer's own index, plus one array of those indexes per group. The
 * constructor walks the seven groups of LDLayersConfig in turn, and a group that has no layers
 * leaves its index field null. getObjectLayerIndex later searches the object group by layer type.
 * LDLayersConfig.LDLayerConfig.buildGameScreenConfig creates instances of this class.
 */
package com.taldalor.engine.screens.config;

import com.taldalor.engine.screens.LDScreen;
import com.taldalor.engine.screens.config.LDLayersConfig.LDLayer;
import com.taldalor.engine.utils.LDLocation2D;

public class LDGameScreenConfig {

	public final boolean isLandscape;
	public final int screenSizeInTiles, layerCount;
	public final boolean hasInternalTMX;
	public final LDLayersConfig layersConfig;
	/**
	 * Indexed by LDLayer.index rather than by position within a group; a slot whose index no layer
	 * uses stays null.
	 */
	public final LDLayer[] layers;
	public final String fileTMXName;
	public final LDScreen gameScreen;
	/**
	 * Created with its default value here; nothing in this class sets it.
	 */
	public final LDLocation2D actorInitLocation;

	// Layer indexes
	public final int[] backgroundLayer;
	/**
	 * The clouds group and both parallax groups hold one-element rows, one row per layer, while
	 * the fixed groups and the object group hold plain index arrays.
	 */
	public final int[][] cloudsLayer;
	public final int[][] parallaxLayersBehindMainActor;
	public final int[] fixedLayersBehindMainActor;
	public final int[] objectLayers;
	public final int[] fixedLayersBeforeMainActor;
	public final int[][] parallaxLayersBeforeMainActor;

	public LDGameScreenConfig(LDScreen aLDGameScreen, boolean aIsLandscape, int aScreenSizeInTiles,
	        String aFileTMXName, boolean aHasInternalTMX, LDLayersConfig aLayersConfig, int aLayerCount) {
		isLandscape = aIsLandscape;
		screenSizeInTiles = aScreenSizeInTiles;
		layersConfig = aLayersConfig;
		fileTMXName = aFileTMXName;
		hasInternalTMX = aHasInternalTMX;
		layerCount = aLayerCount;
		// Sized from aLayerCount, so every layer.index below must lie between 0 and aLayerCount -
		// 1, or the assignment throws ArrayIndexOutOfBoundsException. Example: source layers with
		// indexes 0 and 2 plus one null entry give a length of 3, and slot 1 stays null.
		layers = new LDLayer[layerCount];
		gameScreen = aLDGameScreen;
		
		// Actor Init Location
		actorInitLocation = new LDLocation2D();

		// Background Layer
		if (aLayersConfig.hasBackgroundLayer) {
			// This local layerCount shadows the field, which keeps aLayerCount; the same holds in
			// each block below.
			int layerCount = aLayersConfig.backgroundLayer.layerCount;
			backgroundLayer = new int[layerCount];
			for (int i = 0; i < layerCount; i++) {
				LDLayer layer = aLayersConfig.backgroundLayer.layers[i];
				backgroundLayer[i] = layer.index;
				// If two layers share an index, the slot keeps the one written last.
				layers[layer.index] = layer;
			}
		} else {
			backgroundLayer = null;
		}

		// Clouds Layer
		if (aLayersConfig.hasCloudsLayer) {
			int layerCount = aLayersConfig.cloudsLayer.layerCount;
			cloudsLayer = new int[layerCount][];
			for (int i = 0; i < layerCount; i++) {
				LDLayer layer = aLayersConfig.cloudsLayer.layers[i];
				cloudsLayer[i] = new int[] { layer.index };
				layers[layer.index] = layer;
			}
		} else {
			cloudsLayer = null;
		}

		// Parallax Behind Main Actor
		if (aLayersConfig.hasParallaxLayersBehindMainActor) {
			int layerCount = aLayersConfig.parallaxLayersBehindMainActor.layerCount;
			parallaxLayersBehindMainActor = new int[layerCount][];
			for (int i = 0; i < layerCount; i++) {
				LDLayer layer = aLayersConfig.parallaxLayersBehindMainActor.layers[i];
				parallaxLayersBehindMainActor[i] = new int[] { layer.index };
				layers[layer.index] = layer;
			}
		} else {
			parallaxLayersBehindMainActor = null;
		}

		// Fixed Behind Main Actor
		if (aLayersConfig.hasFixedLayersBehindMainActor) {
			int layerCount = aLayersConfig.fixedLayersBehindMainActor.layerCount;
			fixedLayersBehindMainActor = new int[layerCount];
			for (int i = 0; i < layerCount; i++) {
				LDLayer layer = aLayersConfig.fixedLayersBehindMainActor.layers[i];
				fixedLayersBehindMainActor[i] = layer.index;
				layers[layer.index] = layer;
			}
		} else {
			fixedLayersBehindMainActor = null;
		}

		// Object Layers
		if (aLayersConfig.hasObjectLayers) {
			int layerCount = aLayersConfig.objectLayers.layerCount;
			objectLayers = new int[layerCount];
			for (int i = 0; i < layerCount; i++) {
				LDLayer layer = aLayersConfig.objectLayers.layers[i];
				objectLayers[i] = layer.index;
				layers[layer.index] = layer;
			}
		} else {
			objectLayers = null;
		}

		// Fixed Before Main Actor
		if (aLayersConfig.hasFixedLayersBeforeMainActor) {
			int layerCount = aLayersConfig.fixedLayersBeforeMainActor.layerCount;
			fixedLayersBeforeMainActor = new int[layerCount];
			for (int i = 0; i < layerCount; i++) {
				LDLayer layer = aLayersConfig.fixedLayersBeforeMainActor.layers[i];
				fixedLayersBeforeMainActor[i] = layer.index;
				layers[layer.index] = layer;
			}
		} else {
			fixedLayersBeforeMainActor = null;
		}

		// Parallax Before Main Actor
		if (aLayersConfig.hasParallaxLayersBeforeMainActor) {
			int layerCount = aLayersConfig.parallaxLayersBeforeMainActor.layerCount;
			parallaxLayersBeforeMainActor = new int[layerCount][];
			for (int i = 0; i < layerCount; i++) {
				LDLayer layer = aLayersConfig.parallaxLayersBeforeMainActor.layers[i];
				parallaxLayersBeforeMainActor[i] = new int[] { layer.index };
				layers[layer.index] = layer;
			}
		} else {
			parallaxLayersBeforeMainActor = null;
		}
	}

	public int getObjectLayerIndex(LDLayer.Type aType) {
		int result = -1;
		// Reads the object group straight from layersConfig, so objectLayers must be non-null.
		// buildGameScreenConfig always supplies one, possibly empty, and an empty group gives -1.
		int layerNum = layersConfig.objectLayers.layers.length;
		for (int i = 0; i < layerNum; i++) {
			// Returns the index of the first object layer of the given type in source order; when
			// several layers share a type, the later ones are never found.
			if (layersConfig.objectLayers.layers[i].type == aType) {
				result = layersConfig.objectLayers.layers[i].index;
				break;
			}
		}

		return result;
	}
}
