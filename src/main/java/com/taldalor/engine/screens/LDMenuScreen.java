package com.taldalor.engine.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.taldalor.engine.LDEngine;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.modifiers.LDCustomModifier;
import com.taldalor.engine.modifiers.LDModifier;
import com.taldalor.engine.modifiers.interfaces.LDIModifierListener;
import com.taldalor.engine.screens.config.LDMenuScreenConfig;
import com.taldalor.engine.screens.interfaces.LDIMenuScreenListener;
import com.taldalor.engine.screens.interfaces.LDIScreenListener;
import com.taldalor.engine.utils.LDSize;

public class LDMenuScreen extends LDScreen {

	private final LDMenuScreenConfig fMenuScreenConfig;
	/**
	 * Number of buttons, taken from textureFileNames, so menuListeners needs at least this many
	 * entries.
	 */
	private final int fMenuSize;
	private final LDSprite[] fSprite;
	private final LDSprite fTitle;
	private final LDSprite fCopyright;
	/**
	 * Height of the whole button column, margins included; it is split evenly to space the
	 * buttons.
	 */
	private final float menuHeight;
	private final LDIScreenListener fScreenListener;

	public LDMenuScreen(LDMenuScreenConfig menuScreenConfig) {
		this.fMenuScreenConfig = menuScreenConfig;
		fMenuSize = menuScreenConfig.textureFileNames.length;
		fSprite = new LDSprite[fMenuSize];
		fTitle = new LDSprite(new Texture(menuScreenConfig.titleFileName));
		fTitle.setAlpha(0.0f);
		fCopyright = new LDSprite(new Texture(menuScreenConfig.copyrightFileName));
		fCopyright.setAlpha(0.0f);
		float height = 0.0f;
		float spriteHeight;
		for (int i = 0; i < fMenuSize; ++i) {
			Texture texture = new Texture(menuScreenConfig.textureFileNames[i]);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			fSprite[i] = getSpriteAsButton(texture, fMenuScreenConfig.menuListeners[i]);
			fSprite[i].setAlpha(0.0f);
			spriteHeight = fSprite[i].getHeight();
			// Each button after the first adds its own height times margin as a gap, so three
			// buttons 40 high with margin 0.5 sum to 40 + 60 + 60 = 160.
			height += spriteHeight + (i == 0 ? 0.0f : fSprite[i].getHeight() * menuScreenConfig.margin);
		}
		menuHeight = height;
		// Buttons are spaced by the average slot, 160 / 3 ≈ 53.3 in that example, not by each
		// button's own height.
		final float step = menuHeight / fMenuSize;
		float x;
		// menuCenter is the fraction of the column that sits below the vertical middle of the
		// screen; 0.5 centres it.
		float y = pHalfHeight - menuHeight * menuScreenConfig.menuCenter;
		// Walks the array from its end so the last button is lowest and index 0 is on top, each
		// one centred horizontally.
		for (int i = 0; i < fMenuSize; ++i) {
			x = pHalfWidth - fSprite[fMenuSize - i - 1].getWidth() * 0.5f;
			fSprite[fMenuSize - i - 1].setPosition(x, y);
			y += step;
		}
		fScreenListener = new LDIScreenListener() {

			@Override
			public void onUpdate(float secondsElapsed) {
				pSpriteBatch.setProjectionMatrix(pOrthographicCamera.combined);
				pSpriteBatch.begin();
				onBackUpdate(secondsElapsed);
				fTitle.draw(pSpriteBatch);
				fCopyright.draw(pSpriteBatch);
				for (int i = 0; i < fMenuSize; ++i) {
					fSprite[i].draw(pSpriteBatch, fSprite[i].isDisabled() ? 0.1f : 1.0f);
				}
				onFrontUpdate(secondsElapsed);
				pSpriteBatch.end();
			}

			@Override
			public boolean onResize(LDSize size) {
				// Reporting the configured height and returning true makes LDScreen.resize take
				// its scaled branch, sized from screenHeight.
				size.height = fMenuScreenConfig.screenHeight;
				return true;
			}

			@Override
			public void onEvent(ScreenEventType type) {
				float x;
				float step = menuHeight / fMenuSize;
				// Recomputed here because resize has changed pHalfHeight since the constructor
				// ran.
				float y = pHalfHeight - menuHeight * fMenuScreenConfig.menuCenter;
				// With no buttons this loop body never runs, so no event does anything, not even
				// title placement or texture release.
				for (int i = 0; i < fMenuSize; ++i) {
					switch (type) {
						case SHOW:
							fSprite[i].activateTouchListener(pOrthographicCamera);
							break;
						case HIDE:
							// HIDE releases each button texture. The title and copyright textures
							// go after the last button, and onExit runs then, only on desktop.
							fSprite[i].getTexture().dispose();
							fSprite[i].dispose();
							if (i == fMenuSize - 1) {
								fTitle.getTexture().dispose();
								fCopyright.getTexture().dispose();
								if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
									onExit();
								}
							}
							break;
						case AFTER_RESIZE:
							// LDScreen.resize can move the camera and change its viewport without
							// updating its matrices, so the update happens here.
							pOrthographicCamera.update();
							x = pHalfWidth - fSprite[fMenuSize - i - 1].getWidth() * 0.5f;
							fSprite[fMenuSize - i - 1].setPosition(x, y);
							y += step;
							if (i == 0) {
								x = pHalfWidth - fTitle.getWidth() * 0.5f;
								// Centred horizontally, with the title's midpoint titleTopMargin
								// below the top edge.
								fTitle.setPosition(x, pHeight - (fMenuScreenConfig.titleTopMargin + fTitle.getHeight() * 0.5f));
								x = pWidth * fMenuScreenConfig.titleCenter - fCopyright.getWidth() * 0.5f;
								fCopyright.setPosition(x, fCopyright.getHeight() * 0.5f);
							}
							break;
					}
				}
			}
		};
		setScreenListener(fScreenListener);
	}

	@Override
	public void resize(int stageWidth, int stageHeight) {
		super.resize(stageWidth, stageHeight);
		// Must follow super.resize, which sets the sizes and camera that the new layout reads.
		fScreenListener.onEvent(LDIScreenListener.ScreenEventType.AFTER_RESIZE);
	}

	/**
	 * Called inside the open batch before anything else is drawn.
	 */
	public void onBackUpdate(float secondsElapsed) {
	}

	/**
	 * Called inside the batch after the buttons, so it draws over them.
	 */
	public void onFrontUpdate(float secondsElapsed) {
	}

	@Override
	public void onBackKey() {
	}

	/**
	 * Called only on desktop, once HIDE has released every texture.
	 */
	public void onExit() {
	}

	/**
	 * Disabled buttons draw faint, take 0.1 alpha on touch and do not fire onClick.
	 */
	public void setDisabled(boolean disabled) {
		for (int i = 0; i < fMenuSize; ++i) {
			fSprite[i].setDisabled(disabled);
		}
	}

	/**
	 * index must lie in 0 to fMenuSize - 1, or the array access throws.
	 */
	public LDSprite getButtonSprite(int index) {
		return fSprite[index];
	}

	/**
	 * Uses 0.5 alpha while pressed and 1.0 after release.
	 */
	public static LDSprite getSpriteAsButton(Texture texture, final LDIMenuScreenListener listener) {
		return getSpriteAsButton(new TextureRegion(texture), 0.5f, 1.0f, listener);
	}

	public static LDSprite getSpriteAsButton(Texture texture, final float downAlpha, final float upAlpha,
			final LDIMenuScreenListener listener) {
		return getSpriteAsButton(new TextureRegion(texture), downAlpha, upAlpha, listener);
	}

	public static LDSprite getSpriteAsButton(TextureRegion texture, final float downAlpha, final float upAlpha,
			final LDIMenuScreenListener listener) {
		return new LDSprite(texture) {
			// True from a touchDown on this sprite until its touchUp or drag-out; a release counts
			// as a click only while it is set.
			private boolean downOver;

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				setAlpha(isDisabled() ? 0.1f : downAlpha);
				Gdx.app.debug("LDMenuScreen", "touchDown()");
				downOver = true;
				return true;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if (!isDragged() && downOver) {
					setAlpha(isDisabled() ? 0.1f : downAlpha);
				}
				Gdx.app.debug("LDMenuScreen", "touchDragged()");
				return true;
			}

			@Override
			public boolean touchDraggedOut(int screenX, int screenY, int pointer) {
				if (downOver) {
					setAlpha(isDisabled() ? 0.1f : upAlpha);
				}
				// Clearing the flag stops the later touchUp from firing onClick, so sliding off a
				// button cancels the press.
				downOver = false;
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				if (downOver) {
					setAlpha(isDisabled() ? 0.1f : upAlpha);
				}
				// onClick fires only when the press began here and the button is still enabled on
				// release.
				if (!isDisabled() && downOver) {
					listener.onClick();
				}
				Gdx.app.debug("LDMenuScreen", "touchUp()");
				downOver = false;
				return true;
			}

			@Override
			public boolean isActive() {
				return !isDisabled();
			}
		};
	}

	public void start(final LDEngine engine) {
		new LDCustomModifier(LDIModifierListener.class) {
			final int alphaIndex = LDModifier.ModifierType.ALPHA.index;
			@Override
			public void onStop(Object loadData) {
			}

			@Override
			public void onStart(Object loadData) {
				// The screen becomes current as the tween starts, while every sprite is still
				// transparent.
				engine.setScreen(LDMenuScreen.this);
			}

			@Override
			public Timeline getTimeline(Object loadData) {
				// Sets alpha to 0, then tweens it to 1 over a duration of 1.0 in the tween
				// engine's time units.
				return Timeline.createSequence()
					.push(Tween.set(this, alphaIndex).target(0.0f))
					.beginSequence()
					.push(Tween.to(this, alphaIndex, 1.0f).target(1.0f))
					.end();
			}

			@Override
			public float get(LDModifier.ModifierType type) {
				float alpha;
				switch (type) {
					case ALPHA:
						// The title's alpha stands for the whole menu, since set gives every
						// sprite the same value.
						alpha = fTitle.getColor().a;
						break;
					default:
						alpha = 0.0f;
				}
				return alpha;
			}

			@Override
			public void set(LDModifier.ModifierType type, float value) {
				switch (type) {
					case ALPHA:
						for (int i = 0; i < fMenuSize; ++i) {
							fSprite[i].setAlpha(value);
						}
						fTitle.setAlpha(value);
						fCopyright.setAlpha(value);
						break;
				}
			}
		}.start(null);
	}

}
