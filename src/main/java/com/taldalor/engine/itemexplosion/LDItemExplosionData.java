package com.taldalor.engine.itemexplosion;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.taldalor.engine.collision.LDCollisionData;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.itemexplosion.interfaces.LDIExplosionItemSprite;
import com.taldalor.engine.managers.LDCollisionManager;
import com.taldalor.engine.utils.LDLocation2D;

/**
 * Holds the data needed to update and render a single item of an explosion.
 * 
 * Most needed data is set on the {@link #setup} method.
 */
public class LDItemExplosionData<T extends Enum<T>> implements Pool.Poolable {
    //--- Private constants ---
    private static final int BOUNCES_TO_BE_STOPPED = 50;
    private static final int BOUNCES_BEFORE_CAN_BE_COLLECTED = 1;
    private static final float ITEMS_FALL_SPEED = 4.0f;
    /**
     * Seconds before an item starts blinking.
     */
    private static final float SECONDS_BEFORE_BLINK = 1.75f;
    /**
     * Seconds before the item is actually removed to avoid it to keep bouncing around.
     */
    private static final float SECONDS_BEFORE_REMOVE = 3.5f;
    //--- Public attributes ---
    public boolean isCollected = false;
    public final LDLocation2D location = new LDLocation2D();
    //--- Private attributes ---
    private final LDCollisionManager fCollisionManager;
    private final LDCollisionData fActorCollisionData;
    private float fAlpha = 1f;
    private float fSpeedX;
    private float fSpeedY;
    private T fType;
    private LDRectangle fRectangle;
    private boolean fCanBeCollected = false;
    private int fBounceCount = 0;
    private float fTimeToRemove = 0.0f;
    private float fOldTimeToRemove = 0.0f;
    private float fBlinkTime = 0.25f;
    //--- Constructor ---
    public LDItemExplosionData(LDCollisionManager collisionManager, LDCollisionData collisionData) {
        fCollisionManager = collisionManager;
        fActorCollisionData = collisionData;
    }
    //--- Public methods ---
    /**
     * This must be called for every object obtained from the pool.
     */
    public void setup(LDRectangle rectangle, float angleRadians, float velocityX, float velocityY, T type) {
        location.x = rectangle.getCenterX();
        location.y = rectangle.y+(rectangle.height*0.5f);

        fSpeedX = MathUtils.cos(angleRadians)*velocityX;
        fSpeedY = MathUtils.sin(angleRadians)*velocityY;

        fType = type;

        TextureRegion reg = ((LDISprite)type).getTextureRegion();
        fRectangle = new LDRectangle(0, 0, reg.getRegionWidth(), reg.getRegionHeight());
    }
    public T getType() {
        return fType;
    }
    public float getSpeedX() {
        return fSpeedX;
    }
    public float getSpeedY() {
        return fSpeedY;
    }
    public LDRectangle getRectangle() {
        return fRectangle;
    }
    public boolean onUpdate(final float secondsElapsed) {

        boolean remove = false;

        if (fBounceCount > BOUNCES_TO_BE_STOPPED) {
            fTimeToRemove += secondsElapsed;

            // If time to remove is greater than limit, the item must be
            // removed to avoid bouncing forever arround the scene.
            if (fTimeToRemove > SECONDS_BEFORE_REMOVE) {
                return true;
            }
            // Blink before removing.
            else if (fTimeToRemove > SECONDS_BEFORE_BLINK) {
                if (fTimeToRemove - fOldTimeToRemove > fBlinkTime) {
                    fOldTimeToRemove = fTimeToRemove;
                    fBlinkTime -= 0.02f;
                    fAlpha = 1f - fAlpha;
                }
            }
        }

        float dx = fSpeedX * secondsElapsed * ITEMS_FALL_SPEED;
        float x = location.x + dx;
        float dy = fSpeedY * secondsElapsed * ITEMS_FALL_SPEED;
        final float y = location.y + dy;

        int xDir, yDir;

        if (fSpeedX < 0) {
            xDir = -1;
        } else if (fSpeedX > 0) {
            xDir = 1;
        } else {
            xDir = 0;
        }

        if (fSpeedY < 0) {
            yDir = -1;
        } else {
            yDir = 0;
        }

        boolean bottom = false;
        boolean leftRight = false;

        fRectangle.setPosition(x, location.y);

        if (xDir != 0) {
            leftRight = fCollisionManager.testItemCollision(fRectangle, xDir, 0);
        }
        // If there is collision, don't apply the velocity.
        if (leftRight) {
            x = location.x;
        }

        fRectangle.setPosition(x, y);

        if (yDir != 0) {
            bottom = fCollisionManager.testItemCollision(fRectangle, 0, yDir);
        }

        // Fall.
        if (!bottom) {
            location.y = y;
            fSpeedY -= 2.4f;
        } else {
            fSpeedY = -fSpeedY * 0.5f;
            fSpeedX *= 0.9f;

            location.y = (int) location.y;
            fBounceCount++;

            // After bouncing, the item can be collected.
            if (fBounceCount >= BOUNCES_BEFORE_CAN_BE_COLLECTED) {
                fCanBeCollected = true;
            }
        }

        // Left and right.
        if (leftRight) {
            fSpeedX = -fSpeedX * 0.5f;
            location.x = (int) location.x;
            fBounceCount++;

            // After bouncing, the item can be collected.
            if (fBounceCount >= BOUNCES_BEFORE_CAN_BE_COLLECTED) {
                fCanBeCollected = true;
            }
        } else {
            location.x = x;
        }

        // Test if the player collects the item.
        if (fCanBeCollected &&
                fRectangle.overlaps(fActorCollisionData.actorRectangleCopy) &&
                getExplosionItemSprite().itemCanBeCollected(fType)) {

            getExplosionItemSprite().onItemCollected(fType, fRectangle);
            isCollected = true;
            remove = true;
        } else {
            remove = (location.y < 0);
        }

        return remove;
    }
    @SuppressWarnings("unchecked")
    public LDIExplosionItemSprite<T> getExplosionItemSprite() {
        return (LDIExplosionItemSprite<T>) fType;
    }
    public float getAlpha() {
        return fAlpha;
    }
    @Override
    public void reset() {
        isCollected = false;
        fCanBeCollected = false;
        fBounceCount = 0;
        fTimeToRemove = 0.0f;
        fOldTimeToRemove = 0.0f;

        fAlpha = 1f;
        fBlinkTime = 0.25f;
    }
}
