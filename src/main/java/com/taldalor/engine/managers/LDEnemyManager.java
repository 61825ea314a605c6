package com.taldalor.engine.managers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.taldalor.engine.collision.LDCollisionData;
import com.taldalor.engine.enemies.LDCustomEnemyElementData;
import com.taldalor.engine.enemies.LDEnemyData;
import com.taldalor.engine.enemies.LDEnemyData.EnemyAction;
import com.taldalor.engine.enemies.LDEnemyData.EnemyDeadType;
import com.taldalor.engine.entities.interfaces.LDIEnemySpriteControl;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.graphics.LDShapeRenderer;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.managers.interfaces.LDIEnemyCodeParser;
import com.taldalor.engine.objects.LDElement;
import com.taldalor.engine.objects.LDItemsObject;
import com.taldalor.engine.objects.LDItemsRectangle;
import com.taldalor.engine.utils.LDLocation2D;

/**
 * Controlador de los enemigos. La clase está optimizada
 * para aprovechar lo máximo el rendimiento. Y todos los
 * enemigos van de izquierda a derecha o viceversa siempre
 * y cuando puedan caminar :)
 *
 * @param <T> el enumerado que representa los tipos de sprites
 */
public class LDEnemyManager<T extends Enum<T>> implements LDIEnemyCodeParser,
		LDIUpdaterListener {

    // código de tipo de enemigo: no cae
    private static final int ENEMY_NO_FALLS = 2;

    // tipo de enemigo : flyer
    private static final int ENEMY_FLY = 3;

    // tipo de enemigo : boss
    private static final int ENEMY_BOSS = 10;

    // gravity constant del juego
    public static final float GRAVITY = 0.3125f;

    // multiplicador para la caida de los cuerpos
    public static final float MULT_FACTOR_FALL = 40f;

    // multiplicador para la velocidad de movimiento horizontal
    private static final float MULT_FACTOR_RUN = 30f;

    // distancia de ataque al jugador
    private static final float ATTACK_DISTANCE = 56f;

    // si el actor está cayendo
    private boolean fIsFalling;

    // referencia al enumerado externo de tipo de sprite
    private final LDISpriteType<T> fEnemyType;

    // arreglo de datos de enemigos para las hojas de enemigos
    private final Array<LDEnemyData<T>> fEnemyData;

    // arreglo de datos de enemigos (al terminar de parsear el nivel)
    private LDEnemyData<T>[] fEnemyDataItems;

    // el objeto enemigo (del mapa del nivel)
    private final LDItemsObject<T> fObjectEnemies;

    // referencia a la lista de elementos de enemigos (dentro del objeto)
    private final Array<LDElement<T>> fEnemiesElements;

    // references
    private LDSpriteManager<T> fSpriteManager;
    private LDCollisionManager fCollisionManager;

    /**
     * Constructor. En este punto se referencia el objeto del mapa
     * que corresponde a los enemigos y el enumerado externo que contiene
     * todas las hojas de textura de sprites para los enemigos, estos datos
     * se recopilarán y se prepararán para cada objeto enemigo dentro del
     * objeto del mapa.
     *
     * @param enemyType el enumerado que representa los tipos de sprites
     * @param objectEnemies el objeto enemigo en el mapa
     */
    public LDEnemyManager(LDISpriteType<T> enemyType, LDItemsObject<T> objectEnemies) {
        // referencia al enumerado externo de texturas
        fEnemyType = enemyType;

        // colección genérica (no se conoce aún el tamaño en esta etapa)
        fEnemyData = new Array<LDEnemyData<T>>(LDEnemyData.class);

        // referencia al objeto con los tiles enemigos
        fObjectEnemies = objectEnemies;
        // The element list is the ENEMY group of the map object. It stays null when no enemy
        // object is given.
        if (objectEnemies != null)
            fEnemiesElements = ((LDItemsObject) fObjectEnemies).get((Enum) LDEnemyData.EnemyType.ENEMY);
        else
            fEnemiesElements = null;
    }

    /**
     * Método útil para establecer el controlador de pintado en general.
     *
     * @param spriteManager el controlador de pintado en general
     */
    public void setSpriteManager(LDSpriteManager<T> spriteManager) {
        // Only the first non-null manager is kept. Later calls are ignored.
        if (fSpriteManager == null)
            fSpriteManager = spriteManager;
    }

    /**
     * Método útil para establecer el controlador de colisiones en general.
     *
     * @param collisionManager el controlador de colisiones en general
     */
    public void setCollisionManager(LDCollisionManager collisionManager) {
        // Only the first non-null manager is kept. Later calls are ignored.
        if (fCollisionManager == null)
            fCollisionManager = collisionManager;
    }

    /**
     * Método propio del enemy controller para parsear el código de los enemigos
     *
     * @param index el índice donde se encuentra el enemigo en la capa
     * @param code el código del enemigo
     * @param allLifes si se usan todas las vidas o no (la mitad de vidas)
     * @return true si este método requiere ser llamado al finalizar el parseo de toda la capa
     */
    @Override
    public boolean parseCode(int index, String code, boolean allLifes) {
        LDEnemyData<T> edata;       // objeto enemigo temporal que luego se añade al arreglo de enemigos
        String _direccion;          // texto para obtener la dirección de un enemigo
        int dir;                    // entero con la dirección de un enemigo (0 o 1)
        T enemyAtack;               // el tipo de ataque del enemigo (o null)
        T enemyGyre;                // el tipo de giro del enemigo (o null)
        T enemyDead;                // el tipo de muerte del enemigo (o null)
        T enemyRun;                 // el tipo de carrera del enemigo (o null)
        LDIEnemySpriteControl spriteControl;
        boolean result;

        // This method always returns false, so it never asks to be called again after the layer is
        // parsed.
        result = false;
        if (code != null) {
            String[] enemies = code.split(",");     // el tercer campo es el tipo de enemigo
            String data;
            // The type field needs at least 10 characters, or the substrings below throw
            // StringIndexOutOfBoundsException.
            if (enemies.length > 2 && enemies[2].length() > 0) {    // el formato del tipo de enemigo es el siguiente:
                // <tipo><dirección><grupo (2)><vueltas antes de caer (2)><vidas (2)>(*)
                // <[run];[atack];[gyre];[dead]:<tipo de muerte>>(*)      (*) = carácter que se ignora
                data = enemies[2];
                // The fields are read by fixed position: chars 0, 1, 2-3, 4-5 and 6-7, then char 8
                // is skipped. The sprites run from char 9 up to, but not including, the last char.
                String _tipo = data.substring(0, 1);            // tipo
                _direccion = data.substring(1, 2);              // dirección
                String group = data.substring(2, 4);            // grupo
                String _vueltas = data.substring(4, 6);         // vueltas caer
                String _vidas = data.substring(6, 8);           // vidas
                String _sprites = data.substring(9, data.length() - 1);     // sprites
                // Non-digit characters in any numeric field throw NumberFormatException.
                int tipo = Integer.parseInt(_tipo);
                int direccion = Integer.parseInt(_direccion);   // puede ser: 0 ó 1
                // This inverts the direction digit: 0 becomes 1 and 1 becomes 0.
                dir = 1 - direccion;
                int vueltas = Integer.parseInt(_vueltas);
                int vidas = Integer.parseInt(_vidas);
                // At least four ';' fields are required. The fourth always holds ":deadType", so
                // split never drops it as a trailing empty string.
                String[] sprites = _sprites.split(";");
                // el cuarto elemento contiene el sprite de muerte y el tipo de muerte
                String[] spriteType = sprites[3].split(":");
                sprites[3] = spriteType[0];
                // The dead type name is upper-cased before lookup; for example, "fall" becomes
                // FALL. An unknown name throws IllegalArgumentException.
                EnemyDeadType deadType = EnemyDeadType.valueOf(spriteType[1].toUpperCase());
                // An empty sprite name leaves that action without a sprite type (null).
                if (sprites[0].length() == 0)
                    enemyRun = null;
                else
                    enemyRun = fEnemyType.get(sprites[0], group);
                if (sprites[1].length() == 0)
                    enemyAtack = null;
                else
                    enemyAtack = fEnemyType.get(sprites[1], group);
                if (sprites[2].length() == 0)
                    enemyGyre = null;
                else
                    enemyGyre = fEnemyType.get(sprites[2], group);
                if (sprites[3].length() == 0)
                    enemyDead = null;
                else
                    enemyDead = fEnemyType.get(sprites[3], group);
                // busca en el mapa los elementos anteriormente adjuntos que coincidan con ese índice
                IntArray items = new IntArray(fEnemiesElements.size);
                for (int i = 0; i < fEnemiesElements.size; i++) {
                    if (index == fEnemiesElements.get(i).tileIndex)
                        items.add(i);
                }
                // Order is not kept, so a removal may move the last entry into the freed slot.
                items.ordered = false;
                items.shrink();
                // Without allLifes, lives are halved by shift: 5 becomes 2, 2 becomes 1, and 1
                // stays 1.
                if (!allLifes && vidas > 1)
                    vidas >>= 1;
                // The type digit is stored plus one. Digit 1 becomes ENEMY_NO_FALLS (2), digit 2
                // becomes ENEMY_FLY (3), and digit 9 becomes ENEMY_BOSS (10).
                edata = new LDEnemyData<T>(
                        enemyRun, enemyAtack, enemyGyre, enemyDead,
                        tipo + 1, deadType,
                        items, fEnemiesElements,
                        dir, vueltas, vidas);
                spriteControl = edata.getGenericType(EnemyAction.RUN).getEnemySpriteControl();
                edata.setEnemySpriteControl(spriteControl);
                fEnemyData.add(edata);
            }
        }
        return result;
    }

    /**
     * Termina el parseo de enemigos y compacta los datos para optimizar el uso de memoria.
     */
    public void finishParse() {
        // Shrinking makes items.length equal size. The loops iterate fEnemyDataItems.length, so
        // leftover null slots would be dereferenced.
        fEnemyData.shrink();
        // This must run before onUpdate or any draw method, because the array is null until then.
        // Enemies parsed after this call are not seen.
        fEnemyDataItems = fEnemyData.items;
    }

    /**
     * Actualiza el movimiento, las caídas y las colisiones de los enemigos con el actor.
     * <p>La velocidad está regulada por los multiplicadores de carrera y de caída.
     *
     * @param deltaTime el tiempo transcurrido entre ciclo y ciclo
     */
    @Override
    public void onUpdate(float deltaTime) {
        LDEnemyData<T> data;
        LDItemsRectangle<T> item;           // referencia a un rectángulo
        int id;                             // identificador de item (el índice donde está dentro del arreglo del mapa)
        LDCustomEnemyElementData ced;       // referencia a información adicional a los datos del enemigo en el mapa
        float fallQuantity;                 // cantidad de caida en pixeles
        float moveX;                        // cantidad de movimiento en X
        boolean pocaDistancia;              // el actor quedó detrás del enemigo a más de la distancia de ataque
        boolean canFly;                     // el enemigo puede volar o no
        boolean isBoss;                     // el enemigo es de tipo boss o no
        LDLocation2D location;
        LDRectangle enemyRect;
        LDCollisionData actorData;

        // The collision manager must be set before the first update.
        actorData = fCollisionManager.getActorCollisionData();
        for (int i = 0; i < fEnemyDataItems.length; i++) {
            data = fEnemyDataItems[i];
            // Each entry encodes state. A value of 0 or more is a live id, optionally with the
            // 0x40000000 damaged flag. A negative value is a dead id stored as -id.
            for (int index = 0; index < data.items.size; index++) {
                id = data.items.items[index];
                // Id 0 cannot be marked dead by negation, since -0 is 0. For that id, membership
                // in deadItems decides instead.
                if (id >= 0 && (id != 0 || !data.deadItems.contains(0))) {
                    // enemigo dañado: parpadea durante un segundo
                    if ((0x40000000 & id) != 0) {
                        // The mask strips the flag bits to recover the plain element index.
                        id &= 0x0FFFFFFF;
                        item = data.getRectangleElement(id);
                        ced = (LDCustomEnemyElementData) item.customData;
                        ced.damagedTime += deltaTime;
                        // After one second the flag is cleared by storing the plain id, and the
                        // enemy is forced visible.
                        if (ced.damagedTime > 1f) {
                            data.items.items[index] = id;
                            ced.damagedTime = 0f;
                            ced.iCustomTag3 = 1;
                        } else {
                            // Visibility toggles every 0.05 s. draw() hides the enemy while
                            // iCustomTag3 is 0.
                            if ((ced.fCustomTag1 += deltaTime) > 0.05f) {
                                ced.fCustomTag1 = 0f;
                                ced.iCustomTag3 = 1 - ced.iCustomTag3;
                            }
                            continue;
                        }
                    }
                    item = data.getRectangleElement(id);
                    ced = (LDCustomEnemyElementData) item.customData;
                    location = item.location;
                    enemyRect = data.updateActiveRectLocation(id, location, -1);
                    // Flyers skip the ground test entirely.
                    canFly = data.type == ENEMY_FLY;
                    isBoss = data.type == ENEMY_BOSS;
                    if (!canFly && !fCollisionManager.testEnemyCollision(data, id, false, (ced.turns > 1))) {
                        // comprobación para saber si sigue cayendo o no.
                        if (data.type != ENEMY_NO_FALLS) {
                            // turns counts frames without support before falling starts. Until it
                            // reaches 0, or always for ENEMY_NO_FALLS, the enemy only turns
                            // around.
                            ced.turns--;
                            if (ced.turns <= 0) {
                                // Speed grows by GRAVITY each frame. At 60 fps, the first frame
                                // falls 0.3125 * 40 / 60 ≈ 0.21 px. From the fifth frame (speed
                                // 1.5625) the fall exceeds 1 px.
                                ced.fallingSpeed += GRAVITY;
                                fallQuantity = ced.fallingSpeed * deltaTime * MULT_FACTOR_FALL;
                                if (fallQuantity <= 1f) {
                                    location.y -= fallQuantity;
                                } else {
                                    // Falls over 1 px are stepped one pixel at a time so ground is
                                    // detected at the exact row. For example, 2.5 px takes steps
                                    // at i2 = 1 and 2, moving 2 px.
                                    location.y = (int) location.y;
                                    for (float i2 = 1f; i2 < fallQuantity; i2++) {
                                        // The rectangle moves before the test, and location
                                        // follows only when that pixel is free.
                                        enemyRect.y -= 1f;
                                        if (fCollisionManager.testEnemyCollision(data, id, false, false)) {
                                            ced.fallingSpeed = 0f;
                                            break;
                                        }
                                        location.y -= 1f;
                                        // Each pixel step can crush the actor, unless this enemy
                                        // is already dead.
                                        if (data.getSpriteType(id) != EnemyAction.DEAD) {
                                            // el enemigo cayó sobre el actor, entonces el actor recibe daño
                                            if (actorData.actorFollowRectangle.overlaps(enemyRect)) {
                                                LDISpriteType<T> type = data.getGenericType(EnemyAction.RUN);
                                                type.onEnemyDamagedTheActor(data, id);
                                            }
                                        }
                                    }
                                }
                                // A falling enemy does not move horizontally this frame.
                                continue;
                            }
                        }
                        // se voltea
                        ced.direction = -ced.direction;
                        if (data.hasGyreSprite)
                            data.setActiveSprite(id, EnemyAction.GYRE);
                        else
                            data.setActiveSprite(id, EnemyAction.RUN);
                    } else if (ced.fallingSpeed != 0f) {
                        ced.fallingSpeed = 0f;
                        location.y = (int) location.y;
                    } else {
                        if (data.hasAttackSprite) {
                            if (actorData.actorRectangleCopy.overlaps(data.collisionRect)) {
                                // The actor is behind the enemy by more than ATTACK_DISTANCE. For
                                // example, when moving left (direction < 0), that means actor x >
                                // enemy x + 56.
                                pocaDistancia = ((ced.direction < 0 && actorData.actorFollowRectangle.x > location.x + ATTACK_DISTANCE) ||
                                        (ced.direction > 0 && actorData.actorFollowRectangle.x < location.x - ATTACK_DISTANCE + actorData.actorFollowRectangle.width));
                                if (pocaDistancia) {
                                    // el actor quedó detrás: se voltea hacia el otro lado
                                    ced.direction = -ced.direction;
                                    if (data.hasGyreSprite)
                                        data.setActiveSprite(id, EnemyAction.GYRE);
                                    else
                                        data.setActiveSprite(id, EnemyAction.RUN);
                                } else {
                                    if (actorData.actorFollowRectangle.overlaps(enemyRect)) {
                                        if (data.getSpriteType(id) != EnemyAction.ATTACK) {
                                            // The attack flips direction only when it starts, not
                                            // on every frame while it is already attacking.
                                            ced.direction = -ced.direction;
                                            data.setActiveSprite(id, EnemyAction.ATTACK);
                                        }
                                    }
                                }
                            }
                        }
                        // comprueba si el actor cae sobre el enemigo o lo toca
                        if (actorData.actorRectangleCopy.overlaps(enemyRect)) {
                            // Stomp test. Take an enemy top of 100, copy y 98 and follow y 103,
                            // giving actorY2 102. Then 98 < 102, 98 <= 100 and 102 >= 96, so the
                            // enemy is smashed. The 4 px is the tolerance.
                            float actorY = (int) actorData.actorRectangleCopy.y;
                            float actorY2 = (int) actorData.actorFollowRectangle.y - 1;
                            float enemyY = enemyRect.y + enemyRect.height + actorData.velocityAdjust.y;
                            if (actorData.actorFollowRectangle.overlaps(enemyRect)) {
                                LDISpriteType<T> type = data.getGenericType(EnemyAction.RUN);
                                // fIsFalling is one flag shared by all enemies, set from earlier
                                // contacts in this or previous frames.
                                if (actorY < actorY2 && fIsFalling && actorY <= enemyY && actorY2 >= enemyY - 4f) {
                                    // si lo puede matar, ya verá
                                    if (type.canActorKillEnemy(data, id)) {
                                        // PLANETTO SMASHES THE ENEMY!!!!
                                        int lifes = ced.lifes - 1;
                                        ced.lifes = lifes;
                                        if (lifes <= 0) {
                                            type.onActorKillsEnemy(data, id);
                                            data.setActiveSprite(id, EnemyAction.DEAD);
                                            // A negative speed lifts the body first. 5 / 0.3125
                                            // gives 16 frames before it starts dropping.
                                            ced.fallingSpeed = -5f;
                                            ced.fallingZoom = 1f;
                                            ced.fallingBrightness = 1f;
                                            if (ced.rotation == 0)
                                                ced.rotation = MathUtils.random(-8, 8);
                                            else
                                                ced.rotation = -ced.rotation;
                                            data.deadItems.add(id);
                                            // Negating the id marks the enemy dead for update and
                                            // draw. Id 0 relies on deadItems instead.
                                            data.items.items[index] = -id;
                                        } else {
                                            type.onActorDamagedEnemy(data, id);
                                            // Setting the flag starts the one-second blink handled
                                            // at the top of the loop.
                                            id |= 0x40000000;
                                            data.items.items[index] = id;
                                        }
                                        continue;
                                    }
                                } else {
                                    // el enemigo daña al actor si el enemigo no está muerto
                                    if (data.getSpriteType(id) != EnemyAction.DEAD && !type.isActorDamaged())
                                        type.onEnemyDamagedTheActor(data, id);
                                }
                                // Touching the follow rectangle always ends the actor's falling
                                // state.
                                fIsFalling = false;
                            } else if (actorY < actorY2)
                                fIsFalling = true;
                        }
                    }
                    // ajusta el rectángulo en Y antes de la prueba de movimiento
                    enemyRect.y += 1f;
                    // primero realiza colisión previa con el movimiento respectivo
                    moveX = (MULT_FACTOR_RUN * ((ced.direction * deltaTime))) * (canFly ? (2) : (isBoss ? 6 : 1));
                    enemyRect.x += moveX;
                    // si choca al moverse, se voltea
                    if (fCollisionManager.testEnemyCollision(data, id, true, false)) {
                        ced.direction = -ced.direction;
                        if (data.hasGyreSprite)
                            data.setActiveSprite(id, EnemyAction.GYRE);
                        else
                            data.setActiveSprite(id, EnemyAction.RUN);
                    } else {
                        location.x += moveX;
                    }
                } else if (data.deadType == LDEnemyData.EnemyDeadType.FALL) {
                    // enemigo muerto con tipo de caida FALL
                    id = -id;
                    item = data.getRectangleElement(id);
                    location = item.location;
                    ced = (LDCustomEnemyElementData) item.customData;
                    ced.fallingSpeed += GRAVITY;
                    // Zoom and brightness change per frame, not per second. They cap at 1.5 zoom
                    // and 0.5 brightness.
                    if (ced.fallingZoom < 1.5f)
                        ced.fallingZoom += 0.03f;
                    if (ced.fallingBrightness > 0.5f)
                        ced.fallingBrightness -= 0.01f;
                    fallQuantity = ced.fallingSpeed * deltaTime * MULT_FACTOR_FALL;
                    location.y -= fallQuantity;
                    // The body is removed once fully below y = 0.
                    if (location.y < -item.rectangle.height) {
                        data.removeDeadEnemy(index, id);
                        // Decrementing index revisits this slot, since the removal fills it with
                        // another entry.
                        index--;
                    }
                }
            }
        }
    }

    /**
     * Dibuja los enemigos vivos; los que parpadean por daño se omiten en los ciclos invisibles.
     */
    public void draw() {
        LDEnemyData<T> data;
        LDElement<T> item;          // referencia a un elemento
        int id;                     // identificador de item (el índice donde está dentro del arreglo del mapa)
        LDCustomEnemyElementData ced;     // referencia a información adicional a los datos del enemigo en el mapa
        boolean tocado;

        for (int i = 0; i < fEnemyDataItems.length; i++) {
            data = fEnemyDataItems[i];
            for (int index = 0; index < data.items.size; index++) {
                id = data.items.items[index];
                // Id 0 is dead when deadItems holds it, as in update.
                if (id < 0 || (id == 0 && data.deadItems.contains(0)))
                    continue;
                // The damaged flag must be read before masking, because masking clears it.
                tocado = (0x40000000 & id) != 0;
                id &= 0x0FFFFFFF;
                item = fEnemiesElements.get(id);
                ced = (LDCustomEnemyElementData) item.customData;
                // Blinking enemies are skipped on the invisible half of each 0.05 s toggle.
                if (tocado && ced.iCustomTag3 == 0) {
                    continue;
                }
                // A negative direction draws the sprite mirrored.
                fSpriteManager.draw(data.getSprite(id), item.location, ced.direction < 0);
            }
        }
    }

    /**
     * Rutina para pintar a los enemigos muertos.
     */
    public void deadDraw() {
        LDEnemyData<T> data;
        LDCustomEnemyElementData ced;     // referencia a información adicional a los datos del enemigo en el mapa
        LDElement<T> item;          // referencia a un elemento

        for (int i = 0; i < fEnemyDataItems.length; i++) {
            data = fEnemyDataItems[i];
            for (int index = 0; index < data.deadItems.size; index++) {
                int id = data.deadItems.items[index];
                item = fEnemiesElements.get(id);
                ced = (LDCustomEnemyElementData) item.customData;
                // Brightness is set per body and restored to 1, so later draws are unaffected.
                fSpriteManager.setBrightness(ced.fallingBrightness);
                fSpriteManager.draw(data.getSprite(id), item.location, ced.fallingZoom, ced.rotation, ced.direction < 0);
                fSpriteManager.setBrightness(1f);
            }
        }
    }

    /**
     * Método que dibuja los rectángulos que se aprecian en el debugDraw.
     *
     * @param shapeRenderer el manejador de línea para el debug
     */
    public void debugDraw(LDShapeRenderer shapeRenderer) {
        LDEnemyData<T> data;
        LDItemsRectangle<T> item;
        int id;

        for (int i = 0; i < fEnemyDataItems.length; i++) {
            data = fEnemyDataItems[i];
            for (int index = 0; index < data.items.size; index++) {
                id = data.items.items[index];
                // Dead entries are included too: the negation and the damaged flag are both
                // undone.
                if (id < 0)
                    id = -id;
                id &= 0x0FFFFFFF;
                item = (LDItemsRectangle<T>) fEnemiesElements.get(id);
                shapeRenderer.rect(item.rectangle);
            }
        }
    }

}
