/*
 * Shows one image loaded from a file, centred and animated by a tween timeline, then frees it and
 * reports the end. The constructor wires a screen listener that replaces the height on resize,
 * shifts the camera after resize, pause and resume, and draws the sprite on every update. A custom
 * modifier exposes the sprite's scale and alpha to the tween. Calling start() runs the timeline,
 * and when the modifier stops it disposes the texture and sprite and then calls the splash
 * listener's onEnd.
 */
package com.taldalor.engine.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Texture;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.modifiers.LDCustomModifier;
import com.taldalor.engine.modifiers.LDModifier;
import com.taldalor.engine.modifiers.interfaces.LDIModifierListener;
import com.taldalor.engine.screens.interfaces.LDIScreenListener;
import com.taldalor.engine.screens.interfaces.LDISplashScreenListener;
import com.taldalor.engine.utils.LDSize;

public class LDSplashScreen extends LDScreen {

	/**
	 * Kept in a field so resize() can send it the AFTER_RESIZE event once the base class has
	 * resized.
	 */
	private final LDIScreenListener fScreenListener;
	private LDSprite splashSprite;

	/**
	 * Drives the animation; its get and set map the tween's SCALE and ALPHA channels onto the
	 * sprite.
	 */
	private LDCustomModifier fScaleCustomModifier;

	public LDSplashScreen(String fileName, final float screenHeight, SplashEffectType effectType,
			final LDISplashScreenListener splashListener) {
		super();

		fScreenListener = new LDIScreenListener() {
			@Override
			public boolean onResize(LDSize size) {
				// The base screen receives screenHeight from the constructor in place of the
				// height it passed in.
				size.height = screenHeight;
				return true;
			}

			@Override
			public void onEvent(LDIScreenListener.ScreenEventType type) {
				switch (type) {
					case AFTER_RESIZE:
					case RESUME:
					case PAUSE:
						// Shifts the camera by half the screen size towards negative x and y;
						// update() then recomputes combined, which onUpdate uses as the
						// projection.
						pOrthographicCamera.translate(-pHalfWidth, -pHalfHeight);
						pOrthographicCamera.update();
						break;
					default:
						//Do nothing
						break;
				}
			}

			@Override
			public void onUpdate(float aSecondsElapsed) {
				// Draw the sprites...
				pSpriteBatch.setProjectionMatrix(pOrthographicCamera.combined);
				// The projection is set before begin, so the single draw in this batch uses the
				// shifted camera.
				pSpriteBatch.begin();
				splashSprite.draw(pSpriteBatch);
				pSpriteBatch.end();
			}
		};
		setScreenListener(fScreenListener);

		// This screen owns the texture, and onStop disposes it together with the sprite.
		final Texture splash = new Texture(fileName);
		// Linear filtering for both minifying and magnifying, because the scale runs from 8 down
		// to 0.
		splash.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		splashSprite = new LDSprite(splash);
		splashSprite.setAtCenter();

		fScaleCustomModifier = new LDCustomModifier(
				LDIModifierListener.class) {

			// Tween type indexes for the two channels, taken from the modifier enum and passed to
			// Tween.set and Tween.to on this modifier.
			final int scaleIndex = LDModifier.ModifierType.SCALE.index, alphaIndex = LDModifier.ModifierType.ALPHA.index;

			@Override
			public void onStart(Object objectID) {
			}

			@Override
			public void onStop(Object objectID) {
				// Runs when the timeline stops: frees the texture first, then the sprite, and only
				// then tells the listener.
				splashSprite.getTexture().dispose();
				splashSprite.dispose();

				splashListener.onEnd();
			}

			@Override
			public Timeline getTimeline(Object objectID) {
				// Stays null for an effect type without a case; SCALE_IN_OUT_FADE is the only type
				// declared.
				Timeline timeline = null;
				switch (effectType) {
					case SCALE_IN_OUT_FADE:
						// Lasts 3 seconds in all: start at scale 8 and alpha 0, wait 0.5 s, shrink
						// to scale 1 while fading in over 0.5 s, hold 1.5 s, then shrink to 0
						// while fading out over 0.5 s (0.5 + 0.5 + 1.5 + 0.5 = 3).
						timeline = Timeline.createSequence()
								.push(Tween.set(this, scaleIndex).target(8f))
								.push(Tween.set(this, alphaIndex).target(0f))
								.pushPause(0.5f)
								.beginParallel()
								.push(Tween.to(this, scaleIndex, 0.5f)
										.target(1f))
								.push(Tween.to(this, alphaIndex, 0.5f)
										.target(1f))
								.end()
								.pushPause(1.5f)
								.beginParallel()
								.push(Tween.to(this, scaleIndex, 0.5f)
										.target(0f))
								.push(Tween.to(this, alphaIndex, 0.5f)
										.target(0f))
								.end();
						break;
				}

				return timeline;
			}

			@Override
			public float get(LDModifier.ModifierType modifierType) {
				float valueToReturn = 0f;

				switch (modifierType) {
					case SCALE:
						// SCALE reads the X scale only; an unhandled type gives 0.
						valueToReturn = splashSprite.getScaleX();
						break;
					case ALPHA:
						valueToReturn = splashSprite.getColor().a;
						break;
					default:
						break;
				}

				return valueToReturn;
			}

			@Override
			public void set(LDModifier.ModifierType modifierType, float value) {
				switch (modifierType) {
					case SCALE:
						splashSprite.setScale(value);
						break;
					case ALPHA:
						splashSprite.setAlpha(value);
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Fired after super.resize, so the shift applies to the camera as the base class leaves
		// it.
		fScreenListener.onEvent(LDIScreenListener.ScreenEventType.AFTER_RESIZE);
	}

	public void start() {
		// getTimeline, onStart and onStop here never read their object id, so null is enough.
		fScaleCustomModifier.start(null);
	}

	// Inner Classes
	public enum SplashEffectType {
		SCALE_IN_OUT_FADE;
	}

}
