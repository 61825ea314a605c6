package com.taldalor.engine.managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.itemexplosion.LDItemExplosionData;
import com.taldalor.engine.screens.LDGameScreen;
import com.taldalor.engine.utils.LDItemsPool;
import com.taldalor.engine.utils.LDPool;

/**
 * Clase controladora de animaciones de elementos de un juego.
 * <p> Habitualmente cuando se pegan cuadrados en los juegos como SuperMario Bros. los cuadrados, los "?"
 * lanzan animaciones de explosión que hacen que los items se vean diferenciados o simplemente que se visualice
 * que algo ha pasado.
 *
 * @param <T> el enumerado que representa a los sprites
 */
public class LDItemExplosionManager<T extends Enum<T>> implements LDIUpdaterListener {

    // control de colisiones
    private final LDCollisionManager fCollisionManager;

    // control de pantalla
    private final LDSpriteManager<?> fSpriteManager;

    // items para dibujar
    private final Array<LDISprite> fDeadItemsDraw;

    // Pool de sprites animados para la muerte de los items
    private final LDItemsPool<T> fAnimatedSpritePool;

    // explosion items
    private final LDPool<LDItemExplosionData<T>> fItemsExplosion;

    // activos
    private final Array<LDItemExplosionData<T>> fActiveItems;

    /**
     * Inicializaciones necesarias para que funcione correctamente el controlador
     * de la animación de explosión de los cuadros del juego.
     *
     * @param gameScreen pantalla de juego
     * @param collisionManager control de colisiones
     * @param spriteManager control de sprites
     */
    public LDItemExplosionManager(LDGameScreen<?, ?, ?, ?, ?, ?> gameScreen,
                                  LDCollisionManager collisionManager,
                                  LDSpriteManager<?> spriteManager) {
        fCollisionManager = collisionManager;
        fSpriteManager = spriteManager;
        fDeadItemsDraw = new Array<LDISprite>(LDISprite.class);
        // items muertos
        fAnimatedSpritePool = new LDItemsPool<T>() {
            @Override
            protected void onAnimationEnd(LDISprite sprite, Object object) {
                // A finished collect animation leaves the draw list by itself.
                fDeadItemsDraw.removeValue(sprite, true);
            }
        };
        // explosion items
        fItemsExplosion = new LDPool<LDItemExplosionData<T>>() {
            @Override
            protected LDItemExplosionData<T> newObject() {
                // Every pooled item shares the collision manager and the actor's collision data.
                return new LDItemExplosionData<T>(fCollisionManager, fCollisionManager.getActorCollisionData());
            }
        };
        fActiveItems = new Array<LDItemExplosionData<T>>(LDItemExplosionData.class);
        // Unordered removal moves the last item into the freed slot, which onUpdate relies on.
        fActiveItems.ordered = false;
        // The manager registers itself for updates, so callers must not add it again.
        gameScreen.addToUpdatePool(this);
    }

    /**
     * Método para hacer la explosión de un item.
     *
     * @param rectangle el rectángulo original del cual salir
     * @param angleRadians el ángulo inicial en radianes
     * @param velocityX la velocidad en X inicial
     * @param velocityY la velocidad en Y inicial
     * @param spriteType el tipo de sprite con el que se renderizará
     */
    public void doItemExplosion(LDRectangle rectangle, float angleRadians,
                                float velocityX, float velocityY, T spriteType) {
        LDItemExplosionData<T> ied;

        ied = fItemsExplosion.obtain();
        ied.setup(rectangle, angleRadians, velocityX, velocityY, spriteType);
        fActiveItems.add(ied);
    }

    /**
     * Items de explosión activos; se devuelve el arreglo interno.
     *
     * @return el array activo
     */
    public Array<LDItemExplosionData<T>> getActiveItems(){
        // The live internal array is returned. Changing it alters what onUpdate processes.
        return fActiveItems;
    }

    /**
    * Actualiza los items activos; los que terminan se quitan y, si fueron recolectados,
    * lanzan su animación de explosión.
    *
    * @param secondsElapsed los segundos para el cálculo de las animaciones y transiciones
    */
    @Override
    public void onUpdate(float secondsElapsed) {
        LDAnimatedSprite explosion;
        LDItemExplosionData<T> ied;
        float w,h,w1,h1,xdev,ydev;


        for (int i = 0; i < fActiveItems.size; i++) {
            ied = fActiveItems.items[i];
            // onUpdate returns true when the item has finished.
            if (ied.onUpdate(secondsElapsed)) {
                removeItemFromUpdate(ied);
                // The slot is revisited because unordered removal moved the last item into it.
                i--;
                // si fue recolectado, se lanza la explosión de recolección
                if (ied.isCollected) {
                    // The flag is cleared so the pooled object does not carry it into its next
                    // use.
                    ied.isCollected = false;
                    // explosión que sale
                    explosion = ied.getExplosionItemSprite().getItemCollectedExplosionSprite();
                    if(explosion!=null) {
                        // we need to readjust to the center using an offset
                        TextureRegion tr = explosion.getTextureRegion();
                        w = tr.getRegionWidth();
                        h = tr.getRegionHeight();
                        w1 = ied.getRectangle().width;
                        h1 = ied.getRectangle().height;
                        // This centres the explosion on the item. For example, a 32×32 explosion
                        // over a 16×16 item shifts 8 px left and 8 px down, and a smaller
                        // explosion shifts right and up.
                        xdev = (w - w1) * 0.5f;
                        ydev = (h - h1) * 0.5f;
                        ied.location.x -= xdev;
                        ied.location.y -= ydev;
                        // se añade a los items que se renderizan en el dead draw
                        explosion = fAnimatedSpritePool.obtain(explosion, ied.getType());
                        // The pooled animation is restarted from its first frame.
                        explosion.reset();
                        explosion.location.set(ied.location);
                        fDeadItemsDraw.add(explosion);
                    }
                }
            }
        }

    }

    /**
     * Dibuja los items muertos.
     */
    public void renderDeadItems() {
        LDISprite sprite;

        for (int i = 0; i < fDeadItemsDraw.size; i++) {
            sprite = fDeadItemsDraw.items[i];
            fSpriteManager.draw(sprite, sprite.getSprite().location);
        }
    }

    /**
     * Quita un item de la colección activa.
     * @param item el item que necesita ser quitado de la colección
     */
    public void removeItemFromUpdate(LDItemExplosionData<T> item){
        // Removal is by identity, and the item then returns to the pool for reuse by
        // doItemExplosion.
        fActiveItems.removeValue(item, true);
        fItemsExplosion.free(item);
    }

}
