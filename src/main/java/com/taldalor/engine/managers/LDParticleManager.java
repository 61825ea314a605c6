/*
 * Emits, updates and draws simple circle particles, with one pool per ParticleType whose new
 * objects are clones of that type's template. emit takes a particle from the pool, sets its
 * position, duration and direction, and adds it to an unordered live list. onUpdate is registered
 * with the game screen in the constructor and advances scale, transparency and position. draw
 * renders each live particle with blending and returns the ones that have ended to their pool, so
 * a particle is drawn once more after it ends.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.taldalor.engine.graphics.LDColor;
import com.taldalor.engine.graphics.LDShapeRenderer;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.screens.LDGameScreen;
import com.taldalor.engine.utils.LDPool;

public class LDParticleManager implements LDIUpdaterListener {

    private final LDShapeRenderer fShapeRenderer = new LDShapeRenderer();
	private final OrthographicCamera fCamera;

	/**
	 * One pool per enum constant, created up front in the constructor.
	 */
	private final ArrayMap<ParticleType, LDPool<LDParticleData>> fParticlePools;
	private final Array<LDParticleData> fParticles;

    public LDParticleManager(LDGameScreen<?,?,?,?,?,?> gameScreen, OrthographicCamera camera) {
		fCamera = camera;
		fParticlePools = new ArrayMap<ParticleType, LDPool<LDParticleData>>(ParticleType.class, LDPool.class);
        ParticleType[] pTypes = ParticleType.values();
        for (int i = 0; i < pTypes.length; i++) {
            final ParticleType type = pTypes[i];
            fParticlePools.put(type, new LDPool<LDParticleData>() {
                @Override
                protected LDParticleData newObject() {
                    // Clones whatever template the type holds when the pool needs a new object.
                    // After configType, pooled particles keep their old end values and colour,
                    // though reset gives them the new start values.
                    return type.particleData.clone();
                }
            });
        }
		fParticles = new Array<LDParticleData>(LDParticleData.class);
		// Unordered removal swaps the last particle into the freed slot in constant time; draw
		// accounts for this.
		fParticles.ordered = false;
        gameScreen.addToUpdatePool(this);
    }

	public void configType(ParticleType type, float fromScale, float toScale, float randomScale, float fromTransparency, float toTransparency, LDColor color) {
		type.setup(fromScale, toScale, randomScale, fromTransparency, toTransparency, color);
	}

    public void emit(ParticleType type, float x, float y, float duration) {
		emit(type, x, y, duration, 0, 0);
    }

	public void emit(ParticleType type, float x, float y, float duration, float xDir) {
		emit(type, x, y, duration, xDir, 0);
	}

	/**
	 * xDir is added to x on every update, independent of elapsed time.
	 */
	public void emit(ParticleType type, float x, float y, float duration, float xDir, float yDir) {
		LDParticleData pData = fParticlePools.get(type).obtain();
		pData.set(x, y, duration, xDir, yDir);
		fParticles.add(pData);
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		for (int i = 0; i < fParticles.size; i++) {
			LDParticleData pData = fParticles.items[i];
			ParticleType type = pData.type;
			switch (type) {
				case SMOKE:
					// Alpha takes the transparency from before this step's change; scale and
					// transparency then advance by elapsed time, and y grows by a random amount
					// between 0 and 0.33.
					pData.color.a = pData.fromTransparency;
					pData.fromScale += pData.stepScale * secondsElapsed;
					pData.fromTransparency += pData.stepTransparency * secondsElapsed;
					pData.y += MathUtils.random(0.33f);
					pData.x += pData.xDir;
					break;
			}
		}
	}

	public void draw() {
		// The camera is updated before its combined matrix is read, so this frame's camera moves
		// apply.
		fCamera.update();
        fShapeRenderer.setProjectionMatrix(fCamera.combined);
		// Blending lets each particle's colour alpha show as translucency.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        fShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = 0; i < fParticles.size; i++) {
			LDParticleData pData = fParticles.items[i];
			ParticleType type = pData.type;
			switch (type) {
				case SMOKE:
					fShapeRenderer.setColor(pData.color);
					// The current scale is used as the circle's radius.
					fShapeRenderer.circle(pData.x, pData.y, pData.fromScale);
					if (pData.hasEnded()) {
						// unordered removal moves the last particle into slot i, so check it again
						fParticles.removeIndex(i);
						fParticlePools.get(type).free(pData);
						--i;
					}
					break;
			}
		}
        fShapeRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
    }

	public enum ParticleType {

		SMOKE(5, 9, 3, 0.4f, 0, new LDColor(0.8f, 0.8f, 0.8f, 1f));

		float fromScale;
		float toScale;
		float fromTransparency;
		float toTransparency;
		float randomScale;
		float xDir;
		float yDir;
		LDColor color;
		LDParticleData particleData;

		ParticleType(float fromScale, float toScale, float randomScale, float fromTrans, float toTrans, LDColor color) {
			setup(fromScale, toScale, randomScale, fromTrans, toTrans, color);
		}

		public void setup(float fromScale, float toScale, float randomScale, float fromTrans, float toTrans, LDColor color) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.fromTransparency = fromTrans;
			this.toTransparency = toTrans;
			this.randomScale = randomScale;
			this.color = color;
			this.particleData = new LDParticleData(this);
		}

		public void setXDir(float xDir) {
			this.xDir = xDir;
		}

		public void setYDir(float yDir) {
			this.yDir = yDir;
		}
	}
}
