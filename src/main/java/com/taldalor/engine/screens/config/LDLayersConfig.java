/*
 * Describes the layers of a game screen in two shapes. An LDLayerConfig built with the public
 * constructor holds the full, unsorted list of LDLayer entries plus screen settings. Its
 * buildGameScreenConfig sorts those entries by type into seven groups, wraps each group in a
 * group-only LDLayerConfig, bundles the groups in an LDLayersConfig and hands that to a new
 * LDGameScreenConfig. LDLayersConfig records the seven groups and whether each has any layer, and
 * LDLayer carries a layer's index, type and adjustable x and y speeds.
 */
package com.taldalor.engine.screens.config;

import com.taldalor.engine.screens.LDScreen;

public class LDLayersConfig {

	public final boolean hasBackgroundLayer;
	public final LDLayerConfig backgroundLayer;
	public final boolean hasCloudsLayer;
	public final LDLayerConfig cloudsLayer;
	public final boolean hasParallaxLayersBehindMainActor;
	public final LDLayerConfig parallaxLayersBehindMainActor;
	public final boolean hasFixedLayersBehindMainActor;
	public final LDLayerConfig fixedLayersBehindMainActor;
	public final boolean hasObjectLayers;
	public final LDLayerConfig objectLayers;
	public final boolean hasFixedLayersBeforeMainActor;
	public final LDLayerConfig fixedLayersBeforeMainActor;
	public final boolean hasParallaxLayersBeforeMainActor;
	public final LDLayerConfig parallaxLayersBeforeMainActor;

	public LDLayersConfig(LDLayerConfig aBackgroundLayer, LDLayerConfig aCloudsLayer,
	        LDLayerConfig aParallaxLayersBehindMainActor, LDLayerConfig aFixedLayersBehindMainActor,
	        LDLayerConfig aObjectLayers, LDLayerConfig aFixedLayersBeforeMainActor,
	        LDLayerConfig aParallaxLayersBeforeMainActor) {
		super();

		backgroundLayer = aBackgroundLayer;
		cloudsLayer = aCloudsLayer;
		parallaxLayersBehindMainActor = aParallaxLayersBehindMainActor;
		fixedLayersBehindMainActor = aFixedLayersBehindMainActor;
		objectLayers = aObjectLayers;
		fixedLayersBeforeMainActor = aFixedLayersBeforeMainActor;
		parallaxLayersBeforeMainActor = aParallaxLayersBeforeMainActor;

		// All seven groups must be non-null, because each layers array is dereferenced here. An
		// empty group yields false, which makes LDGameScreenConfig leave that group's index field
		// null.
		hasBackgroundLayer = aBackgroundLayer.layers.length != 0;
		hasCloudsLayer = aCloudsLayer.layers.length != 0;
		hasParallaxLayersBehindMainActor = aParallaxLayersBehindMainActor.layers.length != 0;
		hasFixedLayersBehindMainActor = aFixedLayersBehindMainActor.layers.length != 0;
		hasObjectLayers = aObjectLayers.layers.length != 0;
		hasFixedLayersBeforeMainActor = aFixedLayersBeforeMainActor.layers.length != 0;
		hasParallaxLayersBeforeMainActor = aParallaxLayersBeforeMainActor.layers.length != 0;
	}

	/**
	 * One layer: index is its slot in LDGameScreenConfig.layers, type decides its group in
	 * buildGameScreenConfig, and the two speeds are its only mutable state.
	 */
	public static class LDLayer {

		public final int index;
		/**
		 * Changeable through the setters after the configuration is built; no code in this file
		 * reads them.
		 */
		private float fSpeedX, fSpeedY;
		public final Type type;

		public LDLayer(int aIndex, float aSpeedX, float aSpeedY, Type aType) {
			super();

			index = aIndex;
			fSpeedX = aSpeedX;
			fSpeedY = aSpeedY;
			type = aType;
		}

		// Getters & Setters
		public float getSpeedX() {
			return fSpeedX;
		}

		public void setSpeedX(float speedX) {
			fSpeedX = speedX;
		}

		public float getSpeedY() {
			return fSpeedY;
		}

		public void setSpeedY(float speedY) {
			fSpeedY = speedY;
		}

		// Enums
		public enum Type {
			/**
			 * Eleven types folded into seven groups by buildGameScreenConfig: MAIN_BEHIND goes to
			 * the fixed-behind group, MAIN_BEFORE and FX_BEFORE to fixed-before, and the four
			 * OBJECT_ types to the object group.
			 */
			BACKGROUND,
			CLOUDS,
			PARALLAX_BEHIND,
			PARALLAX_BEFORE,
			MAIN_BEHIND,
			MAIN_BEFORE,
			FX_BEFORE,
			OBJECT_ITEMS,
			OBJECT_DYNAMICS,
			OBJECT_ENEMIES,
			OBJECT_TRIGGERS;
		}
	}

	public static class LDLayerConfig {

		public final LDLayer[] layers;
		public final int layerCount;
		/**
		 * These four fields are set only by the public constructor; group configs built by the
		 * private one leave them at false, 0 and null.
		 */
		private boolean isLandscape;
		private int screenSizeInTiles;
		private String fileTMXName;
		private boolean hasInternalTMX;
		public final LDScreen gameScreen;

		/**
		 * Used only by buildGameScreenConfig to wrap one group; layerCount follows the array
		 * length, so an empty array gives 0.
		 */
		private LDLayerConfig(LDLayer[] aLayers, LDScreen aGameScreen) {
			super();

			layers = aLayers;
			layerCount = aLayers.length;
			gameScreen = aGameScreen;
		}

		public LDLayerConfig(LDScreen aGameScreen, LDLayer[] aLayers, boolean aIsLandscape, int aScreenSizeInTiles,
		        String aFileTMXName, boolean aHasInternalTMX) {
			super();

			layers = aLayers;
			layerCount = aLayers.length;
			isLandscape = aIsLandscape;
			screenSizeInTiles = aScreenSizeInTiles;
			fileTMXName = aFileTMXName;
			hasInternalTMX = aHasInternalTMX;
			gameScreen = aGameScreen;
		}

		public LDGameScreenConfig buildGameScreenConfig() {
			// Works in two passes: the first counts layers per group so each group array is sized
			// exactly, and the second fills them while keeping source order within each group.
			// Example: source [BACKGROUND, null, MAIN_BEHIND, OBJECT_ITEMS, FX_BEFORE] gives
			// counts 1, 0, 0, 1, 1, 1, 0 in field order, so the clouds group and both parallax
			// groups get empty arrays.
			int backgroundLayerCounter = 0, cloudsLayerCounter = 0, parallaxLayersBehindMainActorCounter = 0, fixedLayersBehindMainActorCounter = 0, objectLayersCounter = 0, fixedLayersBeforeMainActorCounter = 0, parallaxLayersBeforeMainActorCounter = 0;

			// Compute the numbers of layers of each type
			for (LDLayersConfig.LDLayer layer : layers) {
				// Both passes skip null entries, yet these entries still count in the
				// layers.length passed on at the end.
				if (layer != null) {
					// Each of the eleven types has a case here. The second switch must map types
					// to the same groups, or a group counter would run past its array.
					switch (layer.type) {
					case BACKGROUND:
						backgroundLayerCounter++;
						break;
					case CLOUDS:
						cloudsLayerCounter++;
						break;
					case PARALLAX_BEHIND:
						parallaxLayersBehindMainActorCounter++;
						break;
					case MAIN_BEHIND:
						fixedLayersBehindMainActorCounter++;
						break;
					case OBJECT_DYNAMICS:
					case OBJECT_ENEMIES:
					case OBJECT_ITEMS:
					case OBJECT_TRIGGERS:
						objectLayersCounter++;
						break;
					case MAIN_BEFORE:
					case FX_BEFORE:
						fixedLayersBeforeMainActorCounter++;
						break;
					case PARALLAX_BEFORE:
						parallaxLayersBeforeMainActorCounter++;
						break;
					}
				}
			}

			// Initialise the new layers
			LDLayersConfig.LDLayer[] bgLayers = new LDLayer[backgroundLayerCounter];
			LDLayersConfig.LDLayer[] clLayers = new LDLayer[cloudsLayerCounter];
			LDLayersConfig.LDLayer[] plbmLayers = new LDLayer[parallaxLayersBehindMainActorCounter];
			LDLayersConfig.LDLayer[] fixedLayersBehindMainActor = new LDLayer[fixedLayersBehindMainActorCounter];
			LDLayersConfig.LDLayer[] objectLayers = new LDLayer[objectLayersCounter];
			LDLayersConfig.LDLayer[] fixedLayersBeforeMainActor = new LDLayer[fixedLayersBeforeMainActorCounter];
			LDLayersConfig.LDLayer[] parallaxLayersBeforeMainActor = new LDLayer[parallaxLayersBeforeMainActorCounter];

			// Reset counters
			backgroundLayerCounter = cloudsLayerCounter = fixedLayersBeforeMainActorCounter = fixedLayersBehindMainActorCounter = objectLayersCounter = parallaxLayersBeforeMainActorCounter = parallaxLayersBehindMainActorCounter = 0;

			// Assign layers to the new layers
			for (LDLayer layer : layers) {
				if (layer != null) {
					switch (layer.type) {
					case BACKGROUND:
						bgLayers[backgroundLayerCounter++] = layer;
						break;
					case CLOUDS:
						clLayers[cloudsLayerCounter++] = layer;
						break;
					case PARALLAX_BEHIND:
						plbmLayers[parallaxLayersBehindMainActorCounter++] = layer;
						break;
					case MAIN_BEHIND:
						fixedLayersBehindMainActor[fixedLayersBehindMainActorCounter++] = layer;
						break;
					case OBJECT_DYNAMICS:
					case OBJECT_ENEMIES:
					case OBJECT_ITEMS:
					case OBJECT_TRIGGERS:
						objectLayers[objectLayersCounter++] = layer;
						break;
					case MAIN_BEFORE:
					case FX_BEFORE:
						fixedLayersBeforeMainActor[fixedLayersBeforeMainActorCounter++] = layer;
						break;
					case PARALLAX_BEFORE:
						parallaxLayersBeforeMainActor[parallaxLayersBeforeMainActorCounter++] = layer;
						break;
					}
				}
			}

			// Background Layers
			LDLayerConfig bgLayersConfig = new LDLayerConfig(bgLayers, gameScreen);

			// Clouds Layers
			LDLayerConfig clLayersConfig = new LDLayerConfig(clLayers, gameScreen);

			// Parallax Layers behind the main actor
			LDLayerConfig plbmLayersConfig = new LDLayerConfig(plbmLayers, gameScreen);

			// Fixed Layers behind the main actor
			LDLayerConfig fplbmLayersConfig = new LDLayerConfig(fixedLayersBehindMainActor, gameScreen);

			// Object Layers
			LDLayerConfig olConfig = new LDLayerConfig(objectLayers, gameScreen);

			// Fixed Layers Before Main Actor
			LDLayerConfig fixedLayersBeforeMainActorConfig = new LDLayerConfig(fixedLayersBeforeMainActor, gameScreen);

			// Parallax Layers Before Main Actor
			LDLayerConfig parallaxLayersBeforeMainActorConfig = new LDLayerConfig(parallaxLayersBeforeMainActor,
			        gameScreen);

			// Create a new Game Screen Configuration with the new layers
			LDLayersConfig layersConfig = new LDLayersConfig(bgLayersConfig, clLayersConfig, plbmLayersConfig,
			                fplbmLayersConfig, olConfig, fixedLayersBeforeMainActorConfig,
			                parallaxLayersBeforeMainActorConfig);

			// layers.length, null entries included, sizes LDGameScreenConfig.layers, so every
			// layer index must be below it; in the example above, a length of 5 allows indexes 0
			// to 4.
			return new LDGameScreenConfig(gameScreen, isLandscape, screenSizeInTiles, fileTMXName, hasInternalTMX,
			                layersConfig, layers.length);
		}
	}
}
