/*
 * Runs one playable level of a side-scrolling platform game on top of LDGameScreen. The engine
 * calls onEvent for lifecycle changes, onUpdate once per frame, and the touch and key callbacks
 * for input. onUpdate integrates the actor's velocity and scrolls the camera. It then picks the
 * actor animation from a set of state flags, draws map layers, platforms, items, enemies and the
 * HUD, and finally runs the collision test that sets up the next frame. The nested enums are the
 * engine's type parameters, and their callbacks reach the screen through the static
 * fMainGameScreen. Screen changes go through reload, which fades out and then builds a new screen
 * or opens the menu.
 */
package com.taldalor.superblam;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.taldalor.engine.collision.LDCollisionData;
import com.taldalor.engine.enemies.LDCustomEnemyElementData;
import com.taldalor.engine.enemies.LDEnemyData;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.entities.LDAttachedSprite;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.entities.interfaces.LDIEnemySpriteControl;
import com.taldalor.engine.entities.interfaces.LDISpriteGroupType;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.graphics.LDColor;
import com.taldalor.engine.graphics.LDHaze;
import com.taldalor.engine.graphics.LDQuadColor;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.graphics.LDShapeRenderer;
import com.taldalor.engine.interfaces.LDIDrawLayerCallback;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.itemexplosion.LDItemExplosionData;
import com.taldalor.engine.managers.LDAudioManager;
import com.taldalor.engine.managers.LDCollisionManager;
import com.taldalor.engine.managers.LDEnemyManager;
import com.taldalor.engine.managers.LDItemExplosionManager;
import com.taldalor.engine.managers.LDParticleManager;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.managers.LDTiledMapManager;
import com.taldalor.engine.managers.config.LDAudioConfig;
import com.taldalor.engine.managers.interfaces.LDIAudio;
import com.taldalor.engine.modifiers.LDModifier;
import com.taldalor.engine.objects.LDCustomElementData;
import com.taldalor.engine.objects.LDDynamicObject;
import com.taldalor.engine.objects.LDDynamicRectangle;
import com.taldalor.engine.objects.LDDynamicRectangleGroup;
import com.taldalor.engine.objects.LDElement;
import com.taldalor.engine.objects.interfaces.LDIDynamicType;
import com.taldalor.engine.objects.interfaces.LDIItemElementType;
import com.taldalor.engine.screens.LDGameScreen;
import com.taldalor.engine.screens.LDMenuScreen;
import com.taldalor.engine.screens.config.LDLayersConfig;
import com.taldalor.engine.screens.interfaces.LDIMenuScreenListener;
import com.taldalor.engine.screens.interfaces.LDIScreenListener;
import com.taldalor.engine.triggers.LDTriggersData;
import com.taldalor.engine.triggers.interfaces.LDITileTriggerCallbackType;
import com.taldalor.engine.triggers.interfaces.LDITriggerReceptorType;
import com.taldalor.engine.utils.LDIntVector2;
import com.taldalor.engine.utils.LDLocation2D;
import com.taldalor.engine.utils.LDText;
import com.taldalor.engine.utils.LDTextHelper;
import com.taldalor.engine.utils.LDWindow;
import com.taldalor.engine.utils.interfaces.LDIGeneric;
import com.taldalor.engine.utils.interfaces.LDIMobileCoreListener;

import java.util.EnumSet;

/**
 * The six type arguments bind the engine's generic collision-tile, item, platform, zone-trigger,
 * tile-trigger and sprite types to the enums declared at the end of this class, so the base screen
 * can call back into them by constant.
 */
public class MainGameScreen extends LDGameScreen<MainGameScreen.TileCollision, MainGameScreen.ItemType,
                                                MainGameScreen.PlatformType, MainGameScreen.ZoneTriggerReceptor,
                                                MainGameScreen.TileTriggerReceptor, MainGameScreen.SpriteType>
{
    /**
     * fDamagedTask reschedules itself every TIME_DAMAGED_BLINK seconds until fBlinkCount passes
     * this value. goDamaged starts the count at 1, so one hit gives about 30 ticks × 0.075 s =
     * 2.25 s of flicker. No new damage is applied during that time, because goDamaged only acts
     * when fBlinkCount is 0.
     */
    private static final int BLINKS = 30;
    /**
     * Each *_POINTS value is added to fLevelScore through addPointsToRender, and the matching
     * *_ZOOM is the scale of the floating text spawned at the pickup. All of them, and the 1000
     * per heart in the end tally, are multiples of 10, so fLevelScoreAnim, stepping up by 10,
     * lands exactly on fLevelScore while points are being added.
     */
    private static final int COFRE_POINTS = 1000;
    private static final float COFRE_POINTS_ZOOM = 1.25f;
    /**
     * Inside the PEPSI trigger zone the insert prompt appears only when fCoinsScore is at least
     * this value. touchDown then takes 50 coins and sets fLife to 6.
     */
    private static final int COINS_FOR_PEPSI = 50;
    private static final int COIN_POINTS = 300;
    private static final float COIN_POINTS_ZOOM = 1.0f;
    /**
     * Character order handed, together with the 16×16 FONTSHUD sheet, to the HUD LDTextHelper
     * created in onEvent(SHOW). Scores, the pause label and the i18n hints are all converted
     * through it.
     */
    static final String FONT_HUD_LETTERS = "ABCDEFGHIJKLMN\u00D1OPQRSTUVWXYZ0123456789.,:;-/\u00A1!\u00BF?";
    /**
     * Character order for the 8×10 FONTS sheet used by fTextConverter, which only builds the
     * floating score texts.
     */
    private static final String FONT_LETTERS = "ABCDEFGHIJKLMN\u00D1OPQRSTUVWXYZ.,?\u00BF!\u00A1-:..........0123456789";
    /**
     * Slot count for fGolosinasHUD. The constructor allocates that array with a literal 5, so the
     * two must stay equal or the HUD loops index past its end.
     */
    private static final int GOLOSINAS_IN_HUD = 5;
    /**
     * Number of grey heart outlines in the end-of-level scores window. calcGolosinasHUD and the
     * PEPSI purchase both cap fLife at 6, so the coloured hearts never outnumber these outlines.
     */
    private static final int HEARTS_IN_HUD = 6;
    private static final boolean INTERNAL_TMX = true;
    private static final int ITEM_POINTS = 100;
    private static final float ITEM_POINTS_ZOOM = 0.75f;
    private static final int KEY_POINTS = 5000;
    private static final float KEY_POINTS_ZOOM = 1.5f;
    private static final int KILL_POINTS = 500;
    private static final float KILL_POINTS_ZOOM = 1.25f;
    private static final boolean LANDSCAPE = true;
    /**
     * In the air the x cap is the larger of this value and the current |vx|. A running jump
     * therefore keeps its speed but cannot accelerate past it, while a standing jump can still
     * reach 1.575. On the ground the cap is LIMIT_X_SPEED.
     */
    private static final float LIMIT_HALF_X_SPEED = 1.5749999f;
    private static final float LIMIT_X_SPEED = 2.25f;
    /**
     * Terminal vertical velocity; both fall integrators clamp to it. onUpdate also treats
     * fVelocity.y at this value as the sign of a long fall when it chooses the ACTORJUMP and
     * ACTORFLOOR animations.
     */
    private static final float LIMIT_Y_SPEED = -10.0f;
    /**
     * Gravity removes MULT_FACTOR_FALL × fGravity = 1200 / 16 = 75 from fDirY per second.
     * MULT_FACTOR_JUMP scales the first-frame bounce in goEnemyKill. MULT_FACTOR_PLATFORM moves
     * platforms 80 × secondsElapsed units per frame, about 1.33 at 60 fps.
     */
    private static final float MULT_FACTOR_FALL = 1200.0f;
    private static final float MULT_FACTOR_JUMP = 20.0f;
    private static final float MULT_FACTOR_PLATFORM = 80.0f;
    private static final float MULT_FACTOR_RUN = 60.0f;
    /**
     * Seconds the ACTORSTAND animation must run before onUpdate switches the actor to ACTORBORED.
     */
    private static final float SECONDS_TO_GET_BORED = 10.0f;
    private static final float TIME_DAMAGED_BLINK = 0.075f;
    /**
     * Batch alpha used for the actor during the hidden half of each blink.
     */
    private static final float TRANSPARENCY_BLINK = 0.25f;
    /**
     * The nested enums hold no reference to a screen, so every callback they forward goes through
     * this field. The constructor overwrites it, which means only the most recently built screen
     * receives enum callbacks.
     */
    private static MainGameScreen fMainGameScreen;
    private static final int SCREEN_HEIGHT_IN_TILES;

    /**
     * Static initialization runs in text order. This block assigns MORE_IOS_TILES and
     * SCROLL_X_LIMIT before their declarations, which Java allows for plain assignments.
     * SCREEN_HEIGHT_IN_TILES is 20 when the resolver reports a tablet and 16 otherwise.
     * MORE_IOS_TILES is 4 only for the IPOD device type. MainGame.getActionResolver() must already
     * return a resolver when this class is first used.
     */
    static
    {
        final int iosTiles = 4;
        int screenTiles;

        if (MainGame.getActionResolver().isTablet() == true)
        {
            screenTiles = 4;
        }
        else
        {
            screenTiles = 0;
        }

        screenTiles += 16;
        SCREEN_HEIGHT_IN_TILES = screenTiles;

        MORE_IOS_TILES = MainGame.getActionResolver().is(LDIGeneric.DeviceType.IPOD) == false ? 0 : iosTiles;

        SCROLL_X_LIMIT = 160.0f;
    }

    private static final int MORE_IOS_TILES;
    /**
     * Screen x at which the actor stops moving and the camera scrolls instead. It starts at 160,
     * and AFTER_RESIZE sets it to pHalfWidth. An initializer on this declaration would run after
     * the static block and overwrite its value.
     */
    private static float SCROLL_X_LIMIT;

    /**
     * Finger x anchor for the swipe pad. touchDown stores it, and touchDragged moves it each time
     * a direction change fires.
     */
    private int centerX;
    private boolean dragged;
    private LDSprite exitButton;
    /**
     * Two hitboxes offset by 6 and 10 px. goLeft and goRight copy the matching one into
     * fCollisionData.actorRectangle whenever the facing changes.
     */
    private LDRectangle fActorRectangleLeft;
    private LDRectangle fActorRectangleRight;
    /**
     * 0 means no blink is in progress. goDamaged sets it to 1 and fDamagedTask counts it up. While
     * it is non-zero, the shock stars are drawn, jump sounds are muted and goDamaged does nothing.
     */
    private int fBlinkCount;
    /**
     * Hit areas in the coordinates touchDown receives, built in AFTER_RESIZE from pWidth.
     * fButtonBVisual is the circle actually painted for the jump button.
     */
    private Rectangle fButtonB;
    private Circle fButtonBVisual;
    private Rectangle fButtonLeft;
    private Rectangle fButtonRight;
    private LDText fCofreCollectedPoints;
    private LDText fCoinCollectedPoints;
    /**
     * Coins collected in this level. Coin pickups raise it by one, and the PEPSI purchase lowers
     * it by 50.
     */
    private int fCoinsScore;
    private LDText fCoinsText;
    private LDText fCollectItems;
    private LDText fCollectItems2;
    private LDCollisionData fCollisionData;
    /**
     * Returned by getRectangle. SHOW makes it pWidth × 144 at the origin, and AFTER_RESIZE keeps
     * its width equal to pWidth.
     */
    private Rectangle fControlsRect;
    private LDDynamicObject<PlatformType> fDynamicElements;
    private LDText fFinalText;
    /**
     * Starts at the stored global record on SHOW. The end tally moves fLevelScore into it 200
     * points at a time.
     */
    private int fGlobalScore;
    private LDText fGlobalScoreText;
    /**
     * Computed by paintGolosinasHUD on the first draw and reused afterwards, so it does not follow
     * later resizes.
     */
    private LDLocation2D fGolosinasHUDLocation;
    private float fGolosinasHUDWidth;
    private LDTextHelper fHUDTextConverter;
    private LDText fItemCollectedPoints;
    private LDItemExplosionManager<SpriteType> fItemExplosionManager;
    private LDText fJumpMore;
    private LDText fJumpMore2;
    private LDText fJumpOverEnemy;
    private LDText fJumpOverEnemy2;
    private LDText fJumpOverEnemy3;
    private LDText fKeyCollectedPoints;
    private LDText fKillEnemyPoints;
    /**
     * fLevelScore jumps as soon as points are awarded. fLevelScoreAnim trails it by 10 per update
     * tick and is the value paintPointsHUD shows, so a 500-point kill counts up over 50 ticks.
     */
    private int fLevelScore;
    private int fLevelScoreAnim;
    private LDText fLevelScoreText;
    /**
     * Set by goDamaged. paintLifeHUD draws CORAZONEXPLOSION after the last heart until that
     * animation reaches its last frame.
     */
    private boolean fLoseLife;
    private LDSprite fNewRecord;
    private LDText fNotEnoughCoins2Text;
    private LDText fNotEnoughCoinsText;
    private LDParticleManager fParticleManager;
    private LDWindow fScoresWindow;
    private LDShapeRenderer fShapeRenderer;
    private LDLocation2D fSpritePosition;
    /**
     * Current actor animation, drawn by pSpriteManager each frame. onUpdate's state chain, the
     * blink task and the teleport, vending, death and kill handlers all reassign it.
     */
    private SpriteType fSpriteType;
    private LDText fTestIt;
    private LDText fTestIt2;
    private LDTextHelper fTextConverter;
    /**
     * Per-tile collision classes for map 0. They are loaded lazily in SHOW or by getCollisionType,
     * whichever runs first.
     */
    private TileCollision[] fTileCollision;
    private LDWindow fWorkInProgressWindow;
    private boolean isWorkInProgress;
    private LDSprite pauseButton;
    private LDText pauseText;
    /**
     * State for the PEPSI sequence. pepsiRect is the trigger rectangle handed over by
     * TileTriggerReceptor.onEnter, pepsiLocation is the thrown can's position, and pepsiCan holds
     * the can's zoom, spin, fall speed and brightness.
     */
    private LDCustomEnemyElementData pepsiCan;
    private LDLocation2D pepsiLocation;
    private LDRectangle pepsiRect;
    private LDSprite playButton;
    /**
     * Drag distance in pixels that flips direction in swipe mode. Automatic sensitivity gives 20.
     * Otherwise the value is 10 / (s / 100), truncated: s = 50 gives 20, s = 100 gives 10 and s =
     * 30 gives 33. With s = 0 the float division yields Infinity, which the int cast turns into
     * Integer.MAX_VALUE.
     */
    private final int PIXELS_TO_CHANGE_DIRECTION = GlobalData.isPadSensitivityAutomatic? 20 : (int)(10 / (GlobalData.getPadSensitivity() / 100.0f));
    /**
     * Stored volume of 0–100, scaled to the 0–1 range that playMusic takes.
     */
    private final float MUSIC_VOLUME = GlobalData.getMusicVolume() / 100.0f;
    /**
     * platforms lists the moving containers stepped by updatePlatforms. backPlatforms are tile
     * sets drawn before the actor, and frontPlatforms are drawn after it, both through the two
     * renderPlatforms overloads.
     */
    private final EnumSet<PlatformType> platforms = EnumSet.of(PlatformType.VPLATFORM, PlatformType.HPLATFORM);
    private final EnumSet<PlatformType> backPlatforms =
            EnumSet.of(PlatformType.VPLATFORMTILE, PlatformType.HPLATFORMTILE);
    private final EnumSet<PlatformType> frontPlatforms =
            EnumSet.of(PlatformType.VPLATFORMFRONTTILE, PlatformType.HPLATFORMFRONTTILE);
    /**
     * The collectable types are the SpriteType constants from ICECREAM to SPAGHETTI in declaration
     * order, 14 of them. fGolosinasHUD stores indexes into the array form. Inserting or reordering
     * constants in that range therefore changes both the set and the meaning of stored indexes.
     */
    private final EnumSet<SpriteType> fItemGolosinas = EnumSet.range(SpriteType.ICECREAM, SpriteType.SPAGHETTI);
    private final SpriteType[] fItemGolosinasArray = fItemGolosinas.toArray(new SpriteType[0]);

    /**
     * Counts offer-wall confirmations; the listener refreshes the offers on every fifth one.
     */
    private int refreshOffersCount = 0;
    /**
     * After an extra life, a heart is drawn over the actor. Its zoom shrinks by 0.05 per frame
     * from 1.5, so it disappears after 30 frames.
     */
    private boolean fHasGotOneLife = false;
    private float fGotOneLifeZoom = 1.5f;
    /**
     * Enemy id of the last kill. onEnemyDamagedTheActor ignores contacts from that id, so the
     * enemy just stomped cannot also hurt the actor.
     */
    private int fLastEnemyId = -1;
    /**
     * fDamaged requests damage handling in onUpdate. fAutoClearDamaged marks damage from an enemy,
     * which fDamagedTask clears at the end of the blink. Spike damage leaves it false and is
     * cleared by TileTriggerReceptor.onExit instead, so standing on spikes costs another heart
     * after each blink cycle.
     */
    private boolean fDamaged = false;
    private boolean fAutoClearDamaged = false;
    private boolean fActorVisible = true;

    /**
     * fForcedJump marks a scripted vertical move, either knockback or a kill bounce, that the
     * normal animation chain must not override. fEnemyKilled marks a bounce off an enemy. Ground
     * contact clears both.
     */
    private boolean fForcedJump = false;
    private boolean fEnemyKilled = false;

    /**
     * Self-rescheduling blink timer started by goDamaged. Each run toggles fActorVisible. The
     * final run restores visibility and, for enemy damage, clears fDamaged.
     */
    private Timer.Task fDamagedTask = new Timer.Task()
    {
        @Override
        public void run()
        {
            // The post-increment means the test sees the old count. Starting from 1, runs that see
            // 1 through 29 keep blinking, and the run that sees 30 ends the cycle.
            if (fBlinkCount++ < BLINKS)
            {
                Gdx.app.debug("", "BLINK: " + fBlinkCount);

                // Outside the knockback hop, the sprite is reset to ACTORSTAND on every tick,
                // leaving onUpdate to pick the running or jumping animation again.
                if (fForcedJump == false)
                {
                    fSpriteType = SpriteType.ACTORSTAND;
                }

                fActorVisible = !fActorVisible;
                Timer.instance().scheduleTask(fDamagedTask, TIME_DAMAGED_BLINK);
            }
            else
            {
                fBlinkCount = 0;
                fActorVisible = true;

                // Only enemy damage clears itself here. Spike damage stays set, so the next
                // onUpdate finds fBlinkCount at 0 and runs goDamaged again.
                if (fAutoClearDamaged == true)
                {
                    fDamaged = false;
                    fAutoClearDamaged = false;
                }
            }
        }
    };

    /**
     * fDirX is -1, 0 or 1 and also records facing. fDirY is the vertical rate added into
     * fVelocity.y each frame and lowered by gravity. A jump sets it to 21, so at 60 fps the
     * velocity first rises by 0.35 per frame while fDirY drops by 1.25 per frame.
     */
    private float fDirX = 0.0f;
    private float fDirY = 0.0f;
    private boolean fOnJump = false;
    private boolean fOnFall = false;
    private Vector2 fVelocity = new Vector2();
    /**
     * fSpeedX is horizontal acceleration per second. fFriction is the ground deceleration, which
     * onUpdate replaces with 2.5 in the air.
     */
    private final float fSpeedX = 3.75f;
    private final float fGravity = 1 / 16.0f;
    private final float fFriction = 7.5f;
    private boolean fMoveX = false;
    boolean fSetYpos = false;
    boolean fZoom = false;
    /**
     * Used only on level 0 and set by ZoneTriggerReceptor.beforeTrigger. true draws the actor
     * before the front map layer; false draws it after that layer.
     */
    private boolean fDrawActorBack = true;
    /**
     * Latch that makes the footstep sound play once per pass through run frame 3.
     */
    private boolean fFootStepPlaying = false;
    private boolean isNewRecord = false;
    /**
     * Kills in a row without touching anything. Each extra kill adds another 500 in
     * onActorKillsEnemy. Collisions, footsteps and smoke emission reset it.
     */
    private int fContinuousKills = 0;

    /**
     * Both teleport flags start true, so a level opens with the ACTORIMPORT arrival, and
     * inTeletransporter ends when that animation reaches its last frame. outTeletransporter is set
     * by the TELETRANSPORTER trigger and drives the exit and the score tally.
     * fIsTeletransporterActive gates that trigger.
     */
    private boolean outTeletransporter = true;
    private boolean inTeletransporter = true;
    private boolean fIsTeletransporterActive = true;
    /**
     * The vending steps run in this order: inPepsi inside the zone, inPepsiTouchAllowed when there
     * are enough coins, inPepsiTouch during the insert animation, and inPepsiThrow while the can
     * falls.
     */
    private boolean inPepsi = false;
    private boolean inPepsiTouchAllowed = false;
    private boolean inPepsiTouch = false;
    private boolean inPepsiThrow = false;
    /**
     * yPepsiInsert bobs the insert sprite between 0 and 8 by 0.25 per frame. zPepsiHand pulses the
     * hint between 0.7 and 1.0 by 0.0125 per frame.
     */
    private float yPepsiInsert = 0;
    private float zPepsiHand = 1.0f;
    private float yPepsiInsertDir = 0.25f;
    private float zPepsiHandDir = -0.0125f;
    /**
     * Death runs in three stages: isAngelusTime while the rising animation plays, isGameOver once
     * it leaves the screen, and isDead after onUpdate has moved the actor out of play and paused.
     */
    private boolean isAngelusTime = false;
    private boolean isGameOver = false;
    private boolean isArrebatoDone = false;
    /**
     * Holds the actor start on SHOW, and the camera position (y less 32) on PAUSE and game over.
     * AFTER_RESIZE uses it to rebuild the camera and actor offsets.
     */
    private float sx = 160f;
    private float sy = 80f;
    /**
     * Millisecond timestamp of the last resume. doPause converts the span since then into played
     * seconds.
     */
    private long time = TimeUtils.millis();
    /**
     * Accumulated frame time passed to the tile animation manager.
     */
    private float renderTime = 0;
    /**
     * End-tally timing. scoresTime collects frame time until it passes scoresTimeout. That timeout
     * starts at 1 s, becomes 0.5 s per heart, is 0 while points transfer, and is 3 s before
     * leaving.
     */
    private float scoresTime = 0;
    private float lastHeartTime = 0;
    private float scoresTimeout = 1;
    /**
     * fScoreUpdateTime paces fLevelScoreAnim. jumpElapsedTime keeps how long the jump animation
     * ran before a landing.
     */
    private float fScoreUpdateTime = 0;
    private float jumpElapsedTime = 0;
    /**
     * Together these slide the level 0 arrow 2 px every 0.01 s.
     */
    private float chooseArrowTime = 0;
    private int chooseArrowMove = 0;
    /**
     * Vertical velocity of the previous frame, saved before the collision test zeroes fVelocity.y.
     * This lets the landing check still see how fast the actor fell.
     */
    private float lastYVelocity = 0;
    private boolean isActorBored = false;
    /**
     * Eight light factors passed to the map renderer. Index 7 is also used to tint the sprites
     * drawn with the batch.
     */
    private float[] dayLight = new float[] {1, 1, 1, 1, 1, 0.9f, 0.8f, 1};
    /**
     * While fCanEmitSmoke holds, a smoke puff is emitted every 0.06 s.
     */
    private boolean fCanEmitSmoke = false;
    private float fEmitSmokeSecondsElapsed = 0.0f;
    private boolean isDead = false;
    private boolean isPaused = false;
    /**
     * Set while reload is switching screens, so repeated calls do nothing.
     */
    private boolean reentry = false;

    private final ActionResolver fActionResolver;
    private LDAudioManager<Music, Sound> fAudioManager;

    /**
     * Floating score texts. ordered is false, so removeIndex moves the last element into the freed
     * slot, and updatePoints steps its index back to visit that element.
     */
    private final Array<LDText> fPointTexts;

    private final int fLevelIndex;
    private LDRectangle pepsiTouchRect;
    /**
     * Five indexes into fItemGolosinasArray, with -1 for an item already collected.
     */
    private final int[] fGolosinasHUD;
    private final MasterKey masterKey;
    private final LDHaze fHaze;

    /**
     * Hearts, kept between 0 and 6.
     */
    private int fLife;

    private LDSprite fFacebook;
    private LDSprite fGooglePlus;
    private LDSprite fTwitter;
    private LDSprite fGooglePlay;

    /**
     * Sets up audio, HUD state, the master key and the link sprites. Objects that depend on the
     * map wait for onEvent(SHOW).
     */
    public MainGameScreen(int levelIndex)
    {
        super(levelIndex, PlatformType.HPLATFORM, ZoneTriggerReceptor.HIDEWALL01, ItemType.ITEMCOIN,
                                                        TileTriggerReceptor.SPIKE, SpriteType.ACTORBORED,
                                                        GlobalData.isHard());
        fActionResolver = MainGame.getActionResolver();
        fActionResolver.setOfferWallListener(new LDIMobileCoreListener()
        {
            @Override
            public void onConfirmation(LDIMobileCoreListener.MobileCoreType type)
            {
                // The fifth confirmation makes the count 5, which passes > 4; the offers are
                // refreshed and the count restarts from 0.
                if (++refreshOffersCount > 4)
                {
                    fActionResolver.refreshOffers();
                    refreshOffersCount = 0;
                }
            }
        });

        fAudioManager = new
                LDAudioManager<Music, Sound>(Music.WORLD1, Sound.GETCOIN,
                                        new LDAudioConfig(LDAudioManager.AudioFormat.MP3,
                                                        LDAudioManager.AudioFormat.MP3,
                                                        "data/afx/music/", "data/afx/sfx/"));

        final Music levelMusic = Music.WORLD1;

        fAudioManager.setMusicEnabled(levelMusic, GlobalData.isMusicLoopEnabled,
                                    GlobalData.isMusicEnabled);

        fAudioManager.setSoundEnabled(GlobalData.isSoundEnabled);

        // Level music is loaded and started only for levels above 0; level 0 starts none here. All
        // sounds are loaded either way.
        if (levelIndex > 0 && GlobalData.isMusicEnabled == true)
        {
            fAudioManager.loadMusic(levelMusic, GlobalData.isMusicLoopEnabled);
            fAudioManager.playMusic(levelMusic, MUSIC_VOLUME);
        }

        fAudioManager.loadAllSounds();

        fPointTexts = new Array<LDText>(LDText.class);
        fPointTexts.ordered = false;

        fLevelIndex = levelIndex;

        // Must run before the key check below, which reads fLevelIndex through this static field,
        // and before any enum callback can arrive.
        fMainGameScreen = this;

        pepsiTouchRect = new LDRectangle();
        pepsiTouchRect.width = 128.0f;
        pepsiTouchRect.height = 128.0f;

        fGolosinasHUD = new int[5];
        // With fLife still 0, this call adds no sound or heart and leaves fLife at 1. The fLife =
        // 3 below replaces that value.
        calcGolosinasHUD();

        // The key shares the MASTERKEY sprite's location object rather than holding its own.
        // showMasterKey and the bobbing in onUpdate therefore move that same object.
        masterKey = new MasterKey(SpriteType.MASTERKEY.getSprite().location);

        // A key already recorded for this level or a later one counts as collected, e.g. max key
        // level 3 while on level 2.
        if (GlobalData.getMaxKeyLevel() >= fMainGameScreen.fLevelIndex)
        {
            masterKey.isCollected = true;
        }

        // The haze runs from the first clear colour, fully transparent, to the second at 60 %
        // opacity.
        final LDQuadColor qColor = getClearColor();
        final LDColor a = new LDColor(qColor.col1);
        final LDColor b = new LDColor(qColor.col2);

        a.a = 0.0f;
        b.a = 0.6f;

        fHaze = new LDHaze(a, b, SpriteType.ONEPIXELWHITE.getTextureRegion());

        fLife = 3;

        // Four link sprites for the work-in-progress window. Each onClick opens an external page
        // through Gdx.net and reports the click as handled. Their touch listeners are switched off
        // in onClose and HIDE.
        fFacebook = new LDSprite(new Texture("data/facebook.png"))
        {
            @Override
            public boolean onClick()
            {
                Gdx.net.openURI("https://www.facebook.com/example.studio");

                return true;
            }
        };

        fGooglePlus = new LDSprite(new Texture("data/googleplus.png"))
        {
            @Override
            public boolean onClick()
            {
                Gdx.net.openURI("https://plus.google.com/000000000000000000000");

                return true;
            }
        };

        fTwitter = new LDSprite(new Texture("data/twitter.png"))
        {
            @Override
            public boolean onClick()
            {
                Gdx.net.openURI("https://twitter.com/ExampleStudio");

                return true;
            }
        };

        fGooglePlay = new LDSprite(SpriteType.GOOGLEPLAYICON)
        {
            @Override
            public boolean onClick()
            {
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=" +
                                        MainGame.getActionResolver().getAppId());

                return true;
            }
        };

        fFacebook.setScale(0.6f, 0.6f);
        fGooglePlus.setScale(0.6f, 0.6f);
        fTwitter.setScale(0.6f, 0.6f);
        fGooglePlay.setScale(0.6f, 0.6f);

        // On level 7 the exit stays shut until a COLIFLORRUN is killed; onActorKillsEnemy then
        // sets this flag back to true.
        if (levelIndex == 7)
        {
            fIsTeletransporterActive = false;
        }
    }

    /**
     * Builds the MOLINILLO attached sprite and registers it with pTileAttachmentManager under the
     * constant's name. Its timeline drives the ROTATE modifier through get and set, which read and
     * write pSprite's rotation whatever modifier type they are given.
     */
    private void loadAttachedSprites(int level)
    {
        final LDAttachedSprite molinillo = new LDAttachedSprite(SpriteType.MOLINILLO)
        {
            private final int rotateIndex = LDModifier.ModifierType.ROTATE.index;

            @Override
            public void onStart(Object param)
            {
            }

            @Override
            public void onStop(Object param)
            {
            }

            @Override
            public Timeline getTimeline(Object target)
            {
                // Every pass sets the rotation to 360 and tweens it to 0, a full turn that starts
                // where the previous one ended. The first turn lasts a random 1–1.5 s, and the
                // next ones last 1, 1, 1.25, 1.5, 1.75 and 2 s. A 3 s swing to 25 and a 1 s return
                // follow. repeat(-1, 0) loops all of this with no delay.
                return Timeline.createSequence().
                        push(Tween.set(target, rotateIndex).target(360)).beginSequence().
                        push(
                                Tween.to(target, rotateIndex, MathUtils.random(0.5f) + 1.0f).target(0)
                                        .ease(Quad.IN)
                        ).
                        push(Tween.set(target, rotateIndex).target(360)).
                        push(
                                Tween.to(target, rotateIndex, 1.0f).target(0)
                                        .ease(Linear.INOUT)
                        ).
                        push(Tween.set(target, rotateIndex).target(360)).
                        push(
                                Tween.to(target, rotateIndex, 1.0f).target(0)
                                        .ease(Linear.INOUT)
                        ).
                        push(Tween.set(target, rotateIndex).target(360)).
                        push(
                                Tween.to(target, rotateIndex, 1.25f).target(0)
                                        .ease(Linear.INOUT)
                        ).
                        push(Tween.set(target, rotateIndex).target(360)).
                        push(
                                Tween.to(target, rotateIndex, 1.5f).target(0)
                                        .ease(Linear.INOUT)
                        ).
                        push(Tween.set(target, rotateIndex).target(360)).
                        push(
                                Tween.to(target, rotateIndex, 1.75f).target(0)
                                        .ease(Linear.INOUT)
                        ).
                        push(Tween.set(target, rotateIndex).target(360)).
                        push(
                                Tween.to(target, rotateIndex, 2.0f).target(0)
                                        .ease(Linear.INOUT)
                        ).
                        push(Tween.set(target, rotateIndex).target(360)).
                        push(
                                Tween.to(target, rotateIndex, 3.0f).target(25)
                                        .ease(Quad.OUT)
                        ).
                        push(Tween.to(target, rotateIndex, 1.0f).target(0).ease(Quad.IN)

                        ).
                        push(Tween.set(target, rotateIndex).target(360)).
                        repeat(-1, 0);
            }

            @Override
            public float get(LDModifier.ModifierType type)
            {
                return pSprite.getRotation();
            }

            @Override
            public void set(LDModifier.ModifierType type, float value)
            {
                pSprite.setRotation(value);
            }
        };

        pTileAttachmentManager.attach(SpriteType.MOLINILLO.name(), molinillo);
    }

    /**
     * Damage is ignored while already damaged, during the vending insert, while teleporting in or
     * out, and from the enemy just killed. Otherwise this only raises fDamaged with auto-clear.
     * goDamaged, on the next onUpdate, takes the heart and starts the blink.
     */
    private void onEnemyDamagedTheActor(SpriteType type, LDEnemyData<SpriteType> enemyData, int id)
    {
        if (fDamaged == false && inPepsiTouch == false &&
            outTeletransporter == false && inTeletransporter == false &&
            fLastEnemyId != id)
        {
            fDamaged = true;
            fAutoClearDamaged = true;
            fAudioManager.playSound(Sound.HURT);
        }
    }

    /**
     * Handles a hit that does not kill. fEnemyKilled makes onUpdate run goEnemyKill, so the actor
     * still bounces, and four random items burst from the enemy.
     */
    private void onActorDamagedEnemy(SpriteType type, LDEnemyData<SpriteType> enemyData, int id)
    {
        fEnemyKilled = true;
        fForcedJump = false;

        doItemsExplosion(enemyData.getRectangle(id));

        if (type == SpriteType.COLIFLORRUN)
        {
            fAudioManager.playSound(Sound.DAMAGEDENEMY);
        }
    }

    /**
     * Adds 500 plus a combo bonus. additionalPoints is fContinuousKills × 500 taken before the
     * increment, so three kills in a row give 500, 1000 and 1500. Killing COLIFLORRUN instead adds
     * KEY_POINTS for 5500, reopens the exit and leaves the combo count unchanged. Clearing
     * fDamaged drops any damage registered in the same frame.
     */
    private void onActorKillsEnemy(SpriteType type, LDEnemyData<SpriteType> enemyData, int id)
    {
        final int additionalPoints;

        fLastEnemyId = id;
        fEnemyKilled = true;
        fForcedJump = false;
        fDamaged = false;

        final LDRectangle rect = enemyData.getRectangle(id);

        doItemsExplosion(rect);

        if (type == SpriteType.COLIFLORRUN)
        {
            fIsTeletransporterActive = true;

            additionalPoints = KEY_POINTS;

        }
        else
        {
            additionalPoints = fContinuousKills * KILL_POINTS;

            fContinuousKills++;
        }

        fAudioManager.playSound(MainGameScreen.Sound.KILLENEMY);

        // The shared fKillEnemyPoints text is rewritten with this kill's total before
        // addPointsToRender spawns a floating text from it.
        fTextConverter.updateText(fKillEnemyPoints, "" + (KILL_POINTS + additionalPoints));

        addPointsToRender(fKillEnemyPoints, rect.x + rect.width * 0.5f, rect.y + rect.height,
                KILL_POINTS_ZOOM, KILL_POINTS +additionalPoints);
    }

    /**
     * The engine reports lifecycle changes here. SHOW builds the per-show objects. AFTER_RESIZE
     * rebuilds everything sized from the screen and needs SHOW's objects to exist. PAUSE and
     * RESUME toggle continuous rendering, and HIDE releases what the other cases created.
     */
    @Override
    public void onEvent(LDIScreenListener.ScreenEventType type)
    {
        switch(type)
        {
            case AFTER_RESIZE:
            {
                Gdx.app.debug("", "********************** AFTER_RESIZE ***************************");

                // The jump circle sits 46 px from the right edge at y 39. The hit rectangle first
                // gets width pWidth − (x − 100) and is then moved to x − 50 with the same width,
                // so it reaches 50 px past the right edge. With pWidth 480 the circle is at 434
                // and the rectangle spans 384 to 530, 96 px tall.
                fButtonBVisual.setPosition(pWidth - 40f - 6f, 39f);
                fButtonB = new Rectangle(fButtonBVisual.x - fButtonBVisual.radius * 4,
                        0, pWidth - (fButtonBVisual.x - fButtonBVisual.radius * 4), 96f);
                fButtonB.setPosition(fButtonBVisual.x - fButtonBVisual.radius * 2, 0);
                // Classic-pad areas: the left arrow covers 0–80 px and the right arrow starts at
                // 88 plus the configured pad distance; both are 96 px tall.
                fButtonLeft = new Rectangle(0, 0, 80f, 96f);
                fButtonLeft.setPosition(0, 0);
                fButtonRight = new Rectangle(0, 0, 80f, 96f);
                fButtonRight.setPosition(88 + GlobalData.getClassicPadDistance(), 0);

                fControlsRect.width = pWidth;

                // Camera offset that restores the saved position. A saved x of 400 with the limit
                // at 240 gives tx 160, and anything up to the limit gives 0. ty is sy − 80,
                // computed the same way.
                SCROLL_X_LIMIT = pHalfWidth;

                final float tx, ty;

                if (sx <= SCROLL_X_LIMIT)
                {
                    tx = 0.0f;
                }
                else
                {
                    tx = sx - SCROLL_X_LIMIT;
                }

                if (sy <= 80f)
                {
                    ty = 0.0f;
                }
                else
                {
                    ty = sy - 80f;
                }

                pOrthographicCamera.translate(tx, ty);

                // The actor's screen x is the saved x capped at the scroll limit, at height 80.
                // This is skipped while paused or in game over, so the frozen scene keeps its
                // positions.
                if (isPaused == false && isGameOver == false)
                {
                    fSpritePosition.set(sx < SCROLL_X_LIMIT ? sx : SCROLL_X_LIMIT, 80f);
                }

                final Vector2 v = new Vector2(tx, ty);
                pTiledMapManager.updateMap(LDTiledMapManager.MapType.BEHIND, v);
                pTiledMapManager.updateMap(LDTiledMapManager.MapType.BEFORE, v);

                fSpriteType.getSprite().reset();

                final float topdist;

                // The game-over title is centred at 75 % of the height on Android and 70 %
                // elsewhere. Continue sits right of centre and exit left of it, on the same row.
                if (Gdx.app.getType() == Application.ApplicationType.Android)
                {
                    topdist = 0.75f;
                }
                else
                {
                    topdist = 0.7f;
                }

                SpriteType.GAMEOVER.getSprite().location.x = pHalfWidth -
                        SpriteType.GAMEOVER.getSprite().getWidth() * 0.5f;
                SpriteType.GAMEOVER.getSprite().location.y = (pHeight * topdist) -
                        SpriteType.GAMEOVER.getSprite().getHeight() * 0.5f;
                SpriteType.CONTINUE.getSprite().location.x = pHalfWidth + 8.0f;
                SpriteType.CONTINUE.getSprite().location.y = pHalfHeight -
                        SpriteType.CONTINUE.getSprite().getHeight() * 0.2f;
                SpriteType.EXIT.getSprite().location.x = pHalfWidth - SpriteType.EXIT.getSprite().getWidth() - 8.0f;
                SpriteType.EXIT.getSprite().location.y = SpriteType.CONTINUE.getSprite().location.y;

                exitButton.setPosition(SpriteType.EXIT.getSprite().location.x, SpriteType.EXIT.getSprite().location.y);
                playButton.setPosition(SpriteType.CONTINUE.getSprite().location.x, SpriteType.CONTINUE.getSprite().location.y);

                Gdx.app.debug("", "************* " + pWidth + "x" + pHeight + " ************");

                // Rebuilt on each resize with a zoom that scales a 512-unit width to 54 % of the
                // screen: pWidth 480 gives 0.50625.
                fFinalText = fHUDTextConverter.convert(MainGame.getI18().get("finaltext"));
                fFinalText.zoom = (pWidth * 0.54f) / 512f;
                fFinalText.shadow = 1.0f;

                pauseText.location.y = SpriteType.GAMEOVER.getSprite().location.y;
                pauseText.location.x = pHalfWidth - 5f;

                final float x = SpriteType.PAUSE.getSprite().getWidth() * 1.1f;
                final float y = fHUDTextConverter.getTextPositionY(fLevelScoreText,
                                        LDTextHelper.TextPositionY.TOP) - SpriteType.PAUSE.getSprite().getHeight();

                pauseButton.setPosition(x, y);
                pauseButton.setAlpha(fLevelIndex == 0? 0.8f : 0.2f);

                // Resize can happen more than once, so each window is disposed before being
                // rebuilt.
                if (fWorkInProgressWindow != null) fWorkInProgressWindow.dispose();
                fWorkInProgressWindow = new LDWindow(pHUDCamera, "data/marcoinfo.png", "data/xclose.png", 8, 8)
                {
                    // Closing sends a screen-name event and marks the game as ended the first time
                    // only. It then switches off the link sprites and returns to the menu through
                    // reload(-1).
                    @Override
                    public void onClose()
                    {
                        isWorkInProgress = false;

                        if (GlobalData.hasEnded == false)
                        {
                            fActionResolver.sendScreenName("WORKINPROGRESS-" +
                                                fActionResolver.getAppType());

                            GlobalData.setHasEnded(true);
                        }

                        fFacebook.deactivateTouchListener();
                        fTwitter.deactivateTouchListener();
                        fGooglePlus.deactivateTouchListener();
                        fGooglePlay.deactivateTouchListener();

                        super.onClose();

                        reload(-1);
                    }
                };

                // The window is measured in 8-px cells, four cells smaller than the screen on each
                // axis, and centred. pWidth 480 gives 56 cells, 448 px wide, placed at x 240 − 224
                // = 16.
                final int ww = ((int)(pWidth / 8)) - 4;
                final int wh = ((int)(pHeight / 8)) - 4;

                fWorkInProgressWindow.build(pHalfWidth - ww * 4, pHalfHeight - wh * 4, ww, wh, 0.8f);
                // Drawn on every frame the window is visible: the end text inside the frame, the
                // WORKINPROGRESS image after the store icon, then the four link sprites placed
                // just below.
                fWorkInProgressWindow.setUpdateListener(new LDIUpdaterListener()
                {
                    @Override
                    public void onUpdate(float secondsElapsed)
                    {
                        final Rectangle rect = fWorkInProgressWindow.getRectangle();
                        final float y = rect.y + 8f;

                        fHUDTextConverter.drawTextArea(pSpriteBatch, fFinalText, rect, 5f, 41);
                        pSpriteBatch.draw(SpriteType.WORKINPROGRESS, rect.x +
                                              SpriteType.GOOGLEPLAYICON.getSprite().getWidth() +
                                              20f, y);

                        fGooglePlay.draw(pSpriteBatch);
                        fFacebook.draw(pSpriteBatch);
                        fTwitter.draw(pSpriteBatch);
                        fGooglePlus.draw(pSpriteBatch);
                    }
                });

                final Rectangle rect = fWorkInProgressWindow.getRectangle();

                fGooglePlay.setPosition(rect.x + 16f, rect.y);
                fFacebook.setPosition(rect.x + SpriteType.GOOGLEPLAYICON.getSprite().getWidth()
                                    + 20f + SpriteType.WORKINPROGRESS.getSprite().getWidth(), rect.y - 8f);
                fTwitter.setPosition(fFacebook.getX() + fTwitter.getWidth() + 2f, rect.y - 8f);
                fGooglePlus.setPosition(fTwitter.getX() + fGooglePlus.getWidth() + 2f, rect.y - 8f);

                if (fScoresWindow != null) fScoresWindow.dispose();
                fScoresWindow = new LDWindow(pHUDCamera, "data/marcoinfo.png", "", 8, 8);

                // A 20 × 12 cell window, 160 × 96 px, with x at pHalfWidth − 80 and y at
                // pHalfHeight − 24.
                final int ww2 = 20;
                final int wh2 = 12;

                fScoresWindow.build(pHalfWidth - ww2 * 4, pHalfHeight - wh2 * 2, ww2, wh2, 0.5f);
                fScoresWindow.setUpdateListener(new LDIUpdaterListener()
                {
                    @Override
                    public void onUpdate(float secondsElapsed)
                    {
                        // Contents from the top down: bag and global score, key silhouette with
                        // the key over it once collected, new-record badge, and level score. Last
                        // comes a row of six grey hearts, with fLife coloured hearts drawn over
                        // the first slots. The second loop advances x, so anything else using x
                        // must be drawn before it.
                        float x = fScoresWindow.getRectangle().x;
                        final float y = fScoresWindow.getRectangle().y + fScoresWindow.getRectangle().height;
                        final float h = 12f;

                        pSpriteBatch.draw(SpriteType.MONEYBAG, 8f + x, y, 0.8f, 0.0f, false);
                        fHUDTextConverter.drawText(pSpriteBatch, fGlobalScoreText, x + 36f, y + 2f, 0.8f, 0.0f, false);

                        pSpriteBatch.setColor(0, 0, 0, 0.3f);
                        pSpriteBatch.draw(SpriteType.MASTERKEY, x + 12f, y - h - 24f, 1.0f, 0.0f, false);
                        pSpriteBatch.setColor(1, 1, 1, 1.0f);

                        if (masterKey.isCollected == true)
                        {
                            pSpriteBatch.draw(SpriteType.MASTERKEY, x + 12f, y - h - 24f, 1.0f, 0.0f, false);
                        }

                        if (isNewRecord == true)
                        {
                            pSpriteBatch.draw(fNewRecord, x, y - h - 40f, 0.5f, 0.0f, false);
                        }

                        fHUDTextConverter.drawText(pSpriteBatch, fLevelScoreText, x + 28f, y - h - 48f,
                                                            0.8f, 0.0f, false);

                        float x1 = x;

                        pSpriteBatch.setColor(0, 0, 0, 0.3f);

                        for (int i = 0; i < HEARTS_IN_HUD; i++)
                        {
                            pSpriteBatch.draw(SpriteType.CORAZON, x1 + 26f, y - h - 72f, 0.6f, 0.0f, false);
                            x1 += SpriteType.CORAZON.getSprite().getWidth() * 0.70000005f;
                        }

                        pSpriteBatch.setColor(1, 1, 1, 1.0f);

                        for (int i = 0; i < fLife; i++)
                        {
                            pSpriteBatch.draw(SpriteType.CORAZON, x + 26f, y - h - 72f, 0.6f, 0.0f, false);
                            x += SpriteType.CORAZON.getSprite().getWidth() * 0.70000005f;
                        }
                    }
                });

                break;
            }
            // Releases what SHOW and AFTER_RESIZE created. It relies on AFTER_RESIZE having built
            // both windows.
            case HIDE:
            {
                Gdx.app.debug("", "********************** HIDE ***************************");
                fShapeRenderer.dispose();
                fAudioManager.dispose();
                exitButton.dispose();
                playButton.dispose();
                pauseButton.dispose();

                fFacebook.deactivateTouchListener();
                fTwitter.deactivateTouchListener();
                fGooglePlus.deactivateTouchListener();
                fGooglePlay.deactivateTouchListener();

                fFacebook.dispose();
                fTwitter.dispose();
                fGooglePlus.dispose();
                fGooglePlay.dispose();
                fNewRecord.dispose();
                fWorkInProgressWindow.dispose();
                fScoresWindow.dispose();
                break;
            }
            // Pauses without an ad and saves the camera position (y less 32) into sx and sy for
            // the next resize.
            case PAUSE:
            {
                Gdx.app.debug("", "********************** PAUSE ***************************");
                Gdx.graphics.setContinuousRendering(false);
                doPause(false);

                sx = pOrthographicCamera.position.x;
                sy = pOrthographicCamera.position.y - 32f;

                break;
            }
            // Only rendering restarts. The engine is stopped, so the game stays frozen until the
            // continue button runs doResume.
            case RESUME:
            {
                Gdx.app.debug("", "********************** RESUME ***************************");
                Gdx.graphics.setContinuousRendering(true);
                pEngine.stop();
                break;
            }
            case SHOW:
            {
                Gdx.app.debug("", "********************** SHOW ***************************");
                fShapeRenderer = new LDShapeRenderer();

                // ACTORIMPORT, together with both teleport flags being true, makes the level start
                // with the arrival animation.
                fSpriteType = SpriteType.ACTORIMPORT;

                sx = pGameScreenConfig.actorInitLocation.x;
                sy = pGameScreenConfig.actorInitLocation.y;
                fSpritePosition = new LDLocation2D(sx, sy);

                loadAttachedSprites(fLevelIndex);

                fControlsRect = new Rectangle(0, 0, pWidth, 144f);
                fButtonBVisual = new Circle(0, 0, 25f);

                if (fTileCollision == null)
                {
                    fTileCollision = pTiledMapManager.getTileCollisionData(0, TileCollision.EMPTY,
                            TileCollision.EMPTY.name());
                }

                fDynamicElements = pTiledMapManager.getDynamicObjects();

                // The collision manager receives the actor position, the right-facing box and
                // fVelocity through fCollisionData. onUpdate reads velocityAdjust, collidesOn and
                // the actor rectangles back from it each frame.
                fActorRectangleLeft = new LDRectangle(6, 0, 24f, 48f);
                fActorRectangleRight = new LDRectangle(10, 0, 24f, 48f);

                fCollisionData = new LDCollisionData(fSpritePosition, fActorRectangleRight, fVelocity,
                                                                new LDIntVector2(3, 3));

                pCollisionManager.setActorCollisionData(fCollisionData);

                activateTouchListener(pHUDCamera);

                fParticleManager = new LDParticleManager(this, pOrthographicCamera);
                fItemExplosionManager = new LDItemExplosionManager<SpriteType>(this, pCollisionManager,
                                                                            pSpriteManager);

                // Two text helpers: 8×10 cells for floating scores and 16×16 cells for everything
                // on the HUD.
                fTextConverter = new LDTextHelper(SpriteType.FONTS, 8, 10, FONT_LETTERS);
                fHUDTextConverter = new LDTextHelper(SpriteType.FONTSHUD, 16, 16, FONT_HUD_LETTERS);

                // Zero-filled to the widths that %08d and %04d write later.
                fLevelScoreText = fHUDTextConverter.convert("00000000");
                fGlobalScoreText = fHUDTextConverter.convert("00000000");
                fCoinsText = fHUDTextConverter.convert("0000");

                fNotEnoughCoinsText = fHUDTextConverter.convert(MainGame.NOT_ENOUGH);
                fNotEnoughCoinsText.shadow = 1;
                fNotEnoughCoinsText.zoom = 0.5f;

                fNotEnoughCoins2Text = fHUDTextConverter.convert(MainGame.COINS);
                fNotEnoughCoins2Text.shadow = 1;
                fNotEnoughCoins2Text.zoom = 0.5f;

                pepsiLocation = new LDLocation2D();

                pepsiCan = new LDCustomEnemyElementData();
                pepsiCan.fallingZoom = 0.5f;
                pepsiCan.fallingBrightness = 1.0f;
                pepsiCan.rotation = MathUtils.random(-8, 8);

                fGlobalScore = GlobalData.getGlobalScoreRecord();

                fKeyCollectedPoints = fTextConverter.convert("" + KEY_POINTS);
                fCofreCollectedPoints = fTextConverter.convert("" + COFRE_POINTS);
                fCoinCollectedPoints = fTextConverter.convert("" + COIN_POINTS);
                fItemCollectedPoints = fTextConverter.convert("" + ITEM_POINTS);
                fKillEnemyPoints = fTextConverter.convert("" + KILL_POINTS);
                pauseText = fHUDTextConverter.convert("PAUSE");
                pauseText.zoom = 1.2f;
                pauseText.shadow = 2.0f;

                // Each i18n string is split on periods into lines. String.split drops trailing
                // empty pieces. "testit" therefore needs at least two sentences, "killenemy"
                // three, and "jumpmore" and "collectitems" two each, or the index lookups below
                // throw ArrayIndexOutOfBoundsException.
                final String[] testit = MainGame.getI18().get("testit").split("\\.");

                fTestIt = fHUDTextConverter.convert(testit[0] + ".");
                fTestIt.zoom = 0.45f;
                fTestIt.shadow = 1.0f;
                fTestIt2 = fHUDTextConverter.convert(testit[1] + ".");
                fTestIt2.zoom = 0.45f;
                fTestIt2.shadow = 1.0f;

                final String[] killenemy = MainGame.getI18().get("killenemy").split("\\.");

                fJumpOverEnemy = fHUDTextConverter.convert(killenemy[0]);
                fJumpOverEnemy.zoom = 0.75f;
                fJumpOverEnemy.shadow = 1.0f;
                fJumpOverEnemy2 = fHUDTextConverter.convert(killenemy[1]);
                fJumpOverEnemy2.zoom = 0.75f;
                fJumpOverEnemy2.shadow = 1.0f;
                fJumpOverEnemy3 = fHUDTextConverter.convert(killenemy[2]);
                fJumpOverEnemy3.zoom = 0.75f;
                fJumpOverEnemy3.shadow = 1.0f;

                final String[] jumpmore = MainGame.getI18().get("jumpmore").split("\\.");

                fJumpMore = fHUDTextConverter.convert(jumpmore[0]);
                fJumpMore.zoom = 0.75f;
                fJumpMore.shadow = 1.0f;

                fJumpMore2 = fHUDTextConverter.convert(jumpmore[1]);
                fJumpMore2.zoom = 0.75f;
                fJumpMore2.shadow = 1.0f;

                final String[] collectitems = MainGame.getI18().get("collectitems").split("\\.");

                fCollectItems = fHUDTextConverter.convert(collectitems[0]);
                fCollectItems.zoom = 0.5f;
                fCollectItems.shadow = 1.0f;

                fCollectItems2 = fHUDTextConverter.convert(collectitems[1]);
                fCollectItems2.zoom = 0.5f;
                fCollectItems2.shadow = 1.0f;

                // Exit resumes without music and returns to the menu.
                exitButton = LDMenuScreen.getSpriteAsButton(SpriteType.EXIT.getTextureRegion(),
                                        0.5f, 1.0f, new LDIMenuScreenListener()
                {
                    @Override
                    public void onClick()
                    {
                        fAudioManager.playSound(Sound.CLICK);
                        doResume(false);
                        reload(-1);
                    }
                });

                // Continue resumes with music. After a death it also stops the music and reloads
                // the same level.
                playButton = LDMenuScreen.getSpriteAsButton(SpriteType.CONTINUE.getTextureRegion(),
                                            0.5f, 1.0f, new LDIMenuScreenListener()
                {
                    @Override
                    public void onClick()
                    {
                        fAudioManager.playSound(Sound.CLICK);
                        doResume(true);

                        if (isDead == true)
                        {
                            fAudioManager.stopMusic();
                            reload();
                        }
                    }
                });

                // The pause button is faint (0.2) on normal levels and more visible (0.8) on level
                // 0, and hides itself once pressed.
                pauseButton = LDMenuScreen.getSpriteAsButton(SpriteType.PAUSE.getTextureRegion(), 1.0f,
                        fLevelIndex == 0? 0.8f : 0.2f, new LDIMenuScreenListener()
                {
                    @Override
                    public void onClick()
                    {
                        fAudioManager.playSound(Sound.CLICK);
                        doPause(false);

                        pauseButton.setAlpha(0.0f);
                    }
                });

                // Only on iOS is the pause button registered for input and drawn.
                if (Gdx.app.getType() == Application.ApplicationType.iOS)
                {
                    getInputManager().addInputListenerIfNotExists(pauseButton, pHUDCamera);
                }

                fNewRecord = new LDSprite(new Texture("data/" + MainGame.getI18().get("newrecord")));

                break;
            }
        }
    }

    @Override
    public boolean collidesWith(int tileIndex, LDCollisionManager.CollisionDirection direction)
    {
        return false;
    }

    /**
     * Down and unspecified contacts collide with WALL, SPIKE and PLATFORM tiles; up and sideways
     * contacts collide only with WALL and SPIKE. PLATFORM tiles can therefore be jumped through
     * from below and stood on from above.
     */
    @Override
    public LDCollisionManager.CollisionTileType getCollisionType(int tileIndex,
            LDCollisionManager.CollisionDirection direction)
    {
        // Loads the per-tile data on first use if SHOW has not done so yet.
        if (fTileCollision == null)
        {
            fTileCollision = pTiledMapManager.getTileCollisionData(0, TileCollision.EMPTY,
                    TileCollision.EMPTY.name());
        }

        switch (direction)
        {
            case NONE:
            case DOWN:
            {

                switch (fTileCollision[tileIndex])
                {
                case WALL:
                case SPIKE:
                case PLATFORM:
                    return LDCollisionManager.CollisionTileType.COLLIDES;
                default:
                    return LDCollisionManager.CollisionTileType.NO_COLLIDES;
                }
            }
            case UP:
            case LEFT:
            case RIGHT:
            {

                switch (fTileCollision[tileIndex])
                {
                case WALL:
                case SPIKE:
                    return LDCollisionManager.CollisionTileType.COLLIDES;
                default:
                    return LDCollisionManager.CollisionTileType.NO_COLLIDES;
                }
            }
        }

        return LDCollisionManager.CollisionTileType.NO_COLLIDES;
    }

    /**
     * Runs one frame in a fixed order. First vertical and horizontal physics, then scrolling by
     * the collision adjustment and the animation state chain. Next comes drawing: back layers,
     * actor, platforms, items, enemies and front layers, then the HUD and on-screen pad. Last, the
     * collision test sets up the next frame.
     */
    @Override
    public void onUpdate(float secondsElapsed)
    {
        float smokeVel = 0.0f;

        // While airborne, fDirY is added into the velocity and gravity lowers it by 75 per second.
        // With a jump's 21 at 60 fps the actor rises for about 17 frames before velocity turns
        // negative, then falls until clamped at −10.
        if (fOnJump == true)
        {
            // fOnFall is set by releasing jump or by hitting a ceiling. Any upward velocity left
            // is cut to zero at once, so a short tap gives a low jump.
            if (fOnFall == true)
            {
                if (fVelocity.y > 0)
                {
                    fVelocity.y = 0;
                    fDirY = 0;
                }
                else
                {
                    fVelocity.y += fDirY * secondsElapsed;
                }
            }
            else
            {
                fVelocity.y += fDirY * secondsElapsed;
            }

            fDirY -= MULT_FACTOR_FALL * fGravity * secondsElapsed;

            if (fVelocity.y < LIMIT_Y_SPEED)
            {
                fVelocity.y = LIMIT_Y_SPEED;
            }
        }
        else
        {
            if (fSetYpos == false)
            {
                fSetYpos = true;
            }
        }

        // Air control: friction drops to 2.5, and the x cap is the larger of 1.575 and the current
        // speed.
        final float friccion = fOnJump == true ? 2.5f : fFriction;
        final float x_limit;
        final float vx = Math.abs(fVelocity.x);

        if (fOnJump == true)
        {
            if (vx < LIMIT_HALF_X_SPEED)
            {
                x_limit = LIMIT_HALF_X_SPEED;
            }
            else
            {
                x_limit = vx;
            }
        }
        else
        {
            x_limit = LIMIT_X_SPEED;
        }

        // Frames with zero elapsed time leave horizontal velocity untouched.
        if (secondsElapsed != 0.0f)
        {
            if (fDirX == 1.0f)
            {
                // Reversing while moving the other way snaps velocity to one step in the new
                // direction, 3.75 / 60 = 0.0625 at 60 fps, instead of decelerating through zero.
                if (fVelocity.x < 0.0f && fMoveX == true)
                {
                    fVelocity.x = fSpeedX * fDirX * secondsElapsed;
                }
                else if (fVelocity.x < x_limit && fMoveX == true)
                {
                    fVelocity.x += fSpeedX * fDirX * secondsElapsed;
                }
                else if (fVelocity.x > 0.0f && fMoveX == false)
                {
                    // On release, velocity falls by friction each frame. If that overshoots below
                    // zero, the next frame lands in the last branch and sets it to 0.
                    fVelocity.x -= fDirX * friccion * secondsElapsed;
                }
                else
                {
                    if (fMoveX == false)
                    {
                        fVelocity.x = 0;
                    }
                }
            }
            else if (fDirX == -1.0f)
            {
                if (fVelocity.x > 0.0f && fMoveX == true)
                {
                    fVelocity.x = fSpeedX * fDirX * secondsElapsed;
                }
                else if (fVelocity.x > -x_limit && fMoveX == true)
                {
                    fVelocity.x += fSpeedX * fDirX * secondsElapsed;
                }
                else if (fVelocity.x < 0.0f && fMoveX == false)
                {
                    fVelocity.x -= fDirX * friccion * secondsElapsed;
                }
                else
                {
                    if (fMoveX == false)
                    {
                        fVelocity.x = 0;
                    }
                }
            }
        }

        // At the scroll limit the camera carries the horizontal motion. Within half a screen of
        // either map edge the actor moves on screen instead. The exact float comparison holds
        // because the branch below clamps to exactly SCROLL_X_LIMIT.
        if (fSpritePosition.getX() == SCROLL_X_LIMIT)
        {
            if (pOrthographicCamera.position.x + fCollisionData.velocityAdjust.x <= pHalfWidth ||
                pOrthographicCamera.position.x + fCollisionData.velocityAdjust.x >=
                pTiledMapManager.getMapWidth() - pHalfWidth
               )
            {
                fSpritePosition.translateX(fCollisionData.velocityAdjust.x);
                fCollisionData.velocityAdjust.x = 0;
            }

        }
        else if (fSpritePosition.getX() != SCROLL_X_LIMIT)
        {
            // Off the limit, the actor itself moves. If this step crosses the limit, it is clamped
            // onto it and scrolling takes over next frame. E.g. limit 240, x 238 and adjust 3 give
            // 240, with no camera move this frame because the adjustment was consumed.
            final boolean left;
            final boolean rightOfLimit;

            if (fSpritePosition.getX() < SCROLL_X_LIMIT)
            {
                left = true;
            }
            else
            {
                left = false;
            }

            if (fSpritePosition.getX() > SCROLL_X_LIMIT)
            {
                rightOfLimit = true;
            }
            else
            {
                rightOfLimit = false;
            }

            fSpritePosition.translateX(fCollisionData.velocityAdjust.x);
            fCollisionData.velocityAdjust.x = 0;

            if (left == true && fSpritePosition.getX() > SCROLL_X_LIMIT ||
                (rightOfLimit == true && fSpritePosition.getX() < SCROLL_X_LIMIT))
            {
                fSpritePosition.setX(SCROLL_X_LIMIT);
            }
        }

        // Horizontal motion stops during the exit teleport, the death animation, game over and
        // while the engine is stopped. Vertical adjustment is zeroed only for game over and a
        // stopped engine.
        if (outTeletransporter == true || isGameOver == true || isAngelusTime == true ||
            pEngine.isRunning() == false)
        {
            fCollisionData.velocityAdjust.x = 0;

            if (isGameOver == true || pEngine.isRunning() == false)
            {
                fCollisionData.velocityAdjust.y = 0;
            }

            fDirX = 0.0f;
            fVelocity.x = 0.0f;
        }

        pOrthographicCamera.translate(fCollisionData.velocityAdjust);
        pOrthographicCamera.update();

        pTileTriggersManager.setIsActive(false);

        // Batch drawing starts with the map layers behind the actor.
        pSpriteBatch.begin();

        pTiledMapManager.updateAndRenderMap(LDTiledMapManager.MapType.BEHIND, fCollisionData.velocityAdjust,
                                    dayLight, fHaze, null);

        // Runs once. The actor rectangles move to y 100000, outside the map, so later overlap
        // tests no longer meet them. doPause registers exit and continue and stops the engine, and
        // start() restarts it straight away.
        if (isGameOver == true)
        {
            if (isDead == false)
            {
                isDead = true;

                fCollisionData.actorRectangleCopy.y = 100000f;
                fCollisionData.actorFollowRectangle.y = 100000f;
                fCollisionData.actorRectangle.y = 100000f;

                doPause(false);
                pEngine.start();
            }
        }
        else if (isAngelusTime == true)
        {
            if (fSpriteType != SpriteType.ANGELUS)
            {
                fSpriteType = SpriteType.ANGELUS;

                SpriteType.ARREBATO.getSprite().reset();
                fSpriteType.getSprite().location.set(fSpritePosition);
            }
        }
        else if (inTeletransporter == true)
        {
            if (fSpriteType.getSprite().inTheLastFrame() == true)
            {
                fSpriteType = SpriteType.ACTORSTAND;
                inTeletransporter = false;
                outTeletransporter = false;
            }
        }
        else if (outTeletransporter == true)
        {
            // Exit sequence: a standing actor switches to ACTOREXPORT with its sound. When that
            // animation ends, the scores window opens and the tally begins.
            if (fSpriteType == SpriteType.ACTORSTAND)
            {
                fSpriteType = SpriteType.ACTOREXPORT;
                fSpriteType.getSprite().reset();
                fAudioManager.playSound(Sound.TELETRANSPORTED, 1.0f);
            }
            else if (fSpriteType == SpriteType.ACTOREXPORT)
            {
                if (fSpriteType.getSprite().inTheLastFrame() == true)
                {
                    if (fScoresWindow.isVisible() == false)
                    {
                        fScoresWindow.show();

                        fAudioManager.stopMusic();

                        fAudioManager.playSound(Sound.LEVELCOMPLETED);

                        fActionResolver.sendEvent("LEVEL", "COMPLETED-" +
                                    fLevelIndex, fActionResolver.getAppType(), 1L);
                    }
                    else if ((scoresTime += secondsElapsed) > scoresTimeout)
                    {
                        scoresTime = 0;

                        if (fLife > 0)
                        {
                            fLife--;
                            fLevelScore += 1000;

                            String text = String.format("%08d", fLevelScore);
                            fHUDTextConverter.updateText(fLevelScoreText, text);

                            fAudioManager.playSound(Sound.HEARTPOINTS);

                            scoresTimeout = 0.5f;
                            lastHeartTime = 0.0f;
                        }
                        else
                        {
                            if (GlobalData.updateLevelRecordIfHigher(fLevelScore, pLevelIndex) == true)
                            {
                                updateHighscore();
                                fAudioManager.playSound(Sound.HIGHSCORE);
                            }
                            else if (fLevelScore > 0)
                            {
                                if (scoresTimeout > 0)
                                {
                                    fAudioManager.playSound(Sound.SCORECOUNTLOOP, true);
                                }

                                scoresTimeout = 0;

                                final int amount;

                                if (fLevelScore > 200)
                                {
                                    amount = 200;
                                }
                                else
                                {
                                    amount = fLevelScore;
                                    GlobalData.updateGlobalRecordIfHigher(fGlobalScore + amount);

                                    fAudioManager.stopSoundLoop(Sound.SCORECOUNTLOOP);
                                    fAudioManager.playSound(Sound.SCORECOUNTEND);
                                }

                                fLevelScore -= amount;
                                fGlobalScore += amount;

                                String text = String.format("%08d", fLevelScore);
                                fHUDTextConverter.updateText(fLevelScoreText, text);

                                text = String.format("%08d", fGlobalScore);
                                fHUDTextConverter.updateText(fGlobalScoreText, text);
                            }
                            else if (scoresTimeout < 3.0f)
                            {
                                scoresTimeout = 3.0f;
                            }
                            else
                            {
                                reload(fLevelIndex >> 3);
                            }
                        }
                    }
                }
            }
            else
            {
                // Any other animation is first replaced by ACTORSTAND, so the next frame can start
                // ACTOREXPORT.
                fSpriteType = SpriteType.ACTORSTAND;
                fSpriteType.getSprite().reset();
                fCanEmitSmoke = false;
            }
        }
        else if (inPepsiTouch)
        {
            fMoveX = false;
            fDirX = 0.0f;

            if (fSpriteType != SpriteType.ACTORMONEYINSERT)
            {
                fSpriteType = SpriteType.ACTORMONEYINSERT;
                fSpriteType.getSprite().reset();

                fAudioManager.playSound(Sound.PEPSICOIN, 1.0f);
                fAudioManager.playSound(Sound.PEPSI, 0.25f);
            }
            else
            {
                if (fSpriteType.getSprite().inTheLastFrame() == true)
                {
                    inPepsiTouch = false;
                    fSpriteType = SpriteType.ACTORSTAND;

                    inPepsiThrow = true;

                    pepsiLocation.x = pepsiRect.x;
                    pepsiLocation.y = pepsiRect.y;
                }
            }
        }
        else if (fEnemyKilled == false && fForcedJump == false)
        {
            // goDamaged acts only when no blink is running. While ACTORSHOCK shows, this branch
            // also keeps the rest of the chain from replacing it.
            if (fDamaged == true && (fBlinkCount == 0 || fSpriteType == SpriteType.ACTORSHOCK))
            {
                goDamaged(secondsElapsed);
            }
            else if (fOnJump == true)
            {
                // The jump animation and the third impact animation continue. Any other animation
                // becomes ACTORJUMP, with its sound muted during a blink.
                if (fSpriteType == SpriteType.ACTORJUMP || fSpriteType == SpriteType.ACTORIMPACT3)
                {
                }
                else
                {
                    fSpriteType = SpriteType.ACTORJUMP;
                    fSpriteType.getSprite().forceReset();

                    if (fBlinkCount == 0)
                    {
                        fAudioManager.playSound(Sound.JUMP, 0.5f);
                    }

                    fCanEmitSmoke = false;
                }
            }
            else if (fSpriteType == SpriteType.ACTORRUN && fVelocity.y <= LIMIT_Y_SPEED)
            {
                fSpriteType = SpriteType.ACTORJUMP;
                fOnJump = true;
            }
            else if (fSpriteType == SpriteType.ACTORJUMP && lastYVelocity <= LIMIT_Y_SPEED &&
                     Math.abs(fVelocity.x) <= 1.0f)
            {
                jumpElapsedTime = fSpriteType.getSprite().getElapsedTime();
                fSpriteType = SpriteType.ACTORFLOOR;
                fSpriteType.getSprite().forceReset();

                fAudioManager.playSound(Sound.FLOOR);

                fCanEmitSmoke = true;
            }
            else if (fSpriteType == SpriteType.ACTORFLOOR)
            {
                // The landing pose ends as soon as the actor moves faster than 1. It also ends at
                // once if the jump animation ran under 0.85 s, or otherwise after its last frame
                // once it has run 0.35 s.
                if (Math.abs(fVelocity.x) > 1.0f || jumpElapsedTime < 0.85f ||
                    (fSpriteType.getSprite().inTheLastFrame() == true &&
                     fSpriteType.getSprite().getElapsedTime() > 0.35f))
                {
                    lastYVelocity = 0.0f;
                    fSpriteType = SpriteType.ACTORRUN;
                }

                fCanEmitSmoke = true;
            }
            else if (fVelocity.x == 0.0f && fVelocity.y == 0.0f)
            {
                if (fSpriteType == SpriteType.ACTORSTAND || fSpriteType == SpriteType.ACTORBORED)
                {
                    if (fSpriteType == SpriteType.ACTORBORED ||
                        fSpriteType.getSprite().getElapsedTime() > SECONDS_TO_GET_BORED)
                    {
                        if (fSpriteType != SpriteType.ACTORBORED)
                        {
                            fSpriteType = SpriteType.ACTORBORED;
                            fSpriteType.getSprite().forceReset();
                        }

                        if (fSpriteType.getSprite().inTheLastFrame() == true && isActorBored == false)
                        {
                            if (fSpriteType.getSprite().isPaused() == false)
                            {
                                fSpriteType.getSprite().pause(0.5f);
                            }

                            isActorBored = true;
                        }
                        else if (fSpriteType.getSprite().inTheFirstFrame() == true && isActorBored)
                        {
                            fSpriteType = SpriteType.ACTORSTAND;
                            fSpriteType.getSprite().forceReset();
                            isActorBored = false;
                        }

                        fCanEmitSmoke = false;
                    }
                }
                else
                {
                    fSpriteType = SpriteType.ACTORSTAND;
                    fSpriteType.getSprite().forceReset();

                    fCanEmitSmoke = false;
                }
            }
            else
            {
                isActorBored = false;
                fSpriteType = SpriteType.ACTORRUN;
            }
        }
        else if (fEnemyKilled == true && fLife > 0)
        {
            goEnemyKill(secondsElapsed);
        }

        pSpriteBatch.setColor(dayLight[7], dayLight[7], dayLight[7], 1f);
        // Back platform tiles are drawn before the actor.
        renderPlatforms(false);

        // On level 0 before any key: an arrow slides left 2 px every 0.01 s and jumps back after
        // 128 px. Its base x is 1408 px before training and 128 px after, plus 48 + 2 × arrow
        // width − 16. The hints and curved arrow sit at x 1056 + 2 × arrow width − 16, y 256,
        // until the first points are scored.
        if (fLevelIndex == 0)
        {
            if (GlobalData.getMaxKeyLevel() == 0)
            {
                final int slaw = SpriteType.LEFTARROW.getSprite().getWidth();

                pSpriteBatch.setColor(1f, 1f, 1f, 0.6f);

                if ((chooseArrowTime += secondsElapsed) > 0.01f)
                {
                    chooseArrowTime = 0;

                    if ((chooseArrowMove += 2) > (16 * 4) * 2)
                    {
                        chooseArrowMove = 0;
                    }
                }

                pSpriteBatch.draw(SpriteType.LEFTARROW, (((GlobalData.hasPlayedTheTrainning?
                                    0 : (10 * 8)) + 8) << 4) + 48 + slaw * 2 - 16 - chooseArrowMove, 224f);

                if (GlobalData.hasPlayedTheTrainning == false && fLevelScore == 0)
                {
                    final int x = (33 << 5) + slaw * 2 - 16;
                    final int y = 8 << 5;

                    fHUDTextConverter.drawText(pSpriteBatch, fJumpOverEnemy, x + 32,
                                                336, true);
                    fHUDTextConverter.drawText(pSpriteBatch, fJumpOverEnemy2, x + 32,
                                                320, true);
                    fHUDTextConverter.drawText(pSpriteBatch, fJumpOverEnemy3, x + 32,
                                                304, true);

                    pSpriteBatch.draw(SpriteType.CURVEDARROW, x, y);

                    fHUDTextConverter.drawText(pSpriteBatch, fJumpMore, x - (8 << 5), y - 16 * 6,
                                                                        true);
                    fHUDTextConverter.drawText(pSpriteBatch, fJumpMore2, x - (8 << 5),
                                                                        y - 16 * 7, true);
                }

                pSpriteBatch.setColor(1f, 1f, 1f, 1.0f);
            }
        }

        // The batch is closed around the particle pass and reopened for the actor.
        pSpriteBatch.end();
        fParticleManager.draw();
        renderTime += secondsElapsed;
        pSpriteBatch.begin();

        // The actor is drawn here with the actor camera, except on level 0 when fDrawActorBack is
        // false. In that case it is drawn after the front map layer further down.
        if (fLevelIndex != 0 || fDrawActorBack == true)
        {
            pSpriteBatch.setProjectionMatrix(pActorCamera.combined);
            pActorCamera.update();

            // During the hidden half of a blink the actor is drawn at 25 % alpha, and the tint is
            // restored afterwards.
            if (fActorVisible == false)
            {
                pSpriteBatch.setColor(dayLight[7], dayLight[7], dayLight[7], TRANSPARENCY_BLINK);
            }

            if (isAngelusTime == false && isGameOver == false)
            {
                pSpriteManager.draw(fSpriteType, fSpritePosition);

                if (fHasGotOneLife == true)
                {
                    pSpriteManager.draw(SpriteType.CORAZON, fSpritePosition.x + 6f,
                                                        fSpritePosition.y + 12f, fGotOneLifeZoom, true);

                    if ((fGotOneLifeZoom -= 0.05f) <= 0.0f)
                    {
                        fGotOneLifeZoom = 1.5f;
                        fHasGotOneLife = false;
                    }
                }
            }

            if (fBlinkCount != 0)
            {
                pSpriteManager.draw(SpriteType.ACTORSHOCKSTARS, fSpritePosition.x + 8f,
                                                                fSpritePosition.y + 40f);
            }

            if (fActorVisible == false)
            {
                pSpriteBatch.setColor(dayLight[7], dayLight[7], dayLight[7], 1.0f);
            }
        }

        pSpriteBatch.setProjectionMatrix(pOrthographicCamera.combined);
        pOrthographicCamera.update();
        pTileTriggersManager.setIsActive(true);

        renderPlatforms(true);

        // Moving platforms advance only while the engine runs, so pause and game over freeze them.
        if (pEngine.isRunning() == true)
        {
            updatePlatforms(MULT_FACTOR_PLATFORM * secondsElapsed);
        }

        pItemsManager.renderItems(ItemType.ITEMCOIN);
        fItemExplosionManager.renderDeadItems();

        pTileAnimationManager.update(renderTime);
        pSpriteBatch.setColor(1, 1, 1, 1);

        pSpriteBatch.setProjectionMatrix(pOrthographicCamera.combined);
        pEnemyManager.draw();

        // The front layer is drawn with a callback that paints the active item bursts, each at its
        // own alpha, at the BEFORE_TRIGGER_FADE_ZONE point of the layer pass.
        pTiledMapManager.updateAndRenderMap(LDTiledMapManager.MapType.BEFORE, fCollisionData.velocityAdjust,
                                                dayLight, null, new LDIDrawLayerCallback()
        {
            @Override
            public void onDraw(LDIDrawLayerCallback.DrawLayerType type)
            {
                final Array<LDItemExplosionData<SpriteType>> itemExplosion =
                                            fItemExplosionManager.getActiveItems();
                final int v = itemExplosion.size;

                for (int i = 0; i < v; i++)
                {
                    final LDItemExplosionData<SpriteType> itemType = itemExplosion.items[i];

                    pSpriteBatch.setColor(1, 1, 1, itemType.getAlpha());
                    pSpriteBatch.draw(itemType.getType(), itemType.location.x, itemType.location.y);
                    pSpriteBatch.setColor(1, 1, 1, 1);
                }
            }

            @Override
            public LDIDrawLayerCallback.DrawLayerType getDrawOnType()
            {
                return LDIDrawLayerCallback.DrawLayerType.BEFORE_TRIGGER_FADE_ZONE;
            }
        });

        // With enough coins, the zone shows a bobbing insert sprite and a pulsing hint. The touch
        // rectangle is moved from map coordinates by the offset between the world and actor
        // cameras, and x by another 32, before touchDown tests it. Without enough coins, two lines
        // of text show instead.
        if (inPepsi == true)
        {
            if (fCoinsScore >= COINS_FOR_PEPSI)
            {
                inPepsiTouchAllowed = true;

                yPepsiInsert += yPepsiInsertDir;

                // The direction flips once the value leaves 0–8, with no clamping, so it can pass
                // the bound by one step. The hand zoom is clamped only at its upper end.
                if (yPepsiInsert > 8f || yPepsiInsert < 0f)
                {
                    yPepsiInsertDir = -yPepsiInsertDir;
                }

                zPepsiHand += zPepsiHandDir;

                if (zPepsiHand > 1.0f || zPepsiHand < 0.7f)
                {
                    if (zPepsiHand > 1.0f)
                    {
                        zPepsiHand = 1.0f;
                    }

                    zPepsiHandDir = -zPepsiHandDir;
                }

                pSpriteBatch.draw(SpriteType.INSERTCOIN, pepsiRect.x + pepsiRect.width * 0.5f + 4f,
                                                        pepsiRect.y + 80f - 8f + yPepsiInsert);

                pSpriteBatch.draw(SpriteType.CLICKFORINSERTCOIN, pepsiRect.x + pepsiRect.width + 24f, pepsiRect.y + 32f, zPepsiHand, 0, false);

                pepsiTouchRect.x = pepsiRect.x - (pOrthographicCamera.position.x -
                                                    pActorCamera.position.x + 32f);
                pepsiTouchRect.y = pepsiRect.y - (pOrthographicCamera.position.y -
                                                    pActorCamera.position.y);
            }
            else
            {
                inPepsiTouchAllowed = false;

                fHUDTextConverter.drawText(pSpriteBatch, fNotEnoughCoinsText, pepsiRect.x + 4f,
                        pepsiRect.y + 84f + 8f, 0.5f, true);

                fHUDTextConverter.drawText(pSpriteBatch, fNotEnoughCoins2Text, pepsiRect.x + 4f,
                                pepsiRect.y + 72f + 8f, 0.5f, true);

            }
        }
        else
        {
            // Leaving the zone withdraws the purchase touch.
            if (inPepsiTouchAllowed == true)
            {
                inPepsiTouchAllowed = false;
            }
        }

        if (fLevelIndex == 0 && fDrawActorBack == false)
        {
            pSpriteBatch.setProjectionMatrix(pActorCamera.combined);
            pActorCamera.update();

            if (fActorVisible == false)
            {
                pSpriteBatch.setColor(dayLight[7], dayLight[7], dayLight[7], TRANSPARENCY_BLINK);
            }

            pSpriteManager.draw(fSpriteType, fSpritePosition);

            if (fBlinkCount != 0)
            {
                pSpriteManager.draw(SpriteType.ACTORSHOCKSTARS, fSpritePosition.x + 8f,
                                                                fSpritePosition.y + 40f);
            }

            if (fActorVisible == false)
            {
                pSpriteBatch.setColor(dayLight[7], dayLight[7], dayLight[7], 1.0f);
            }
        }

        // Death: the angel rises from where the actor was, one pixel per frame, with ARREBATO
        // playing over it. When ARREBATO ends, it is spawned once as a burst item from the actor
        // box shifted by (−16, −22).
        if (isAngelusTime == true)
        {
            pSpriteBatch.setProjectionMatrix(pActorCamera.combined);
            pActorCamera.update();

            pSpriteManager.draw(fSpriteType, fSpriteType.getSprite().location);

            if (SpriteType.ARREBATO.getSprite().inTheLastFrame() == false)
            {
                pSpriteManager.draw(SpriteType.ARREBATO, fSpriteType.getSprite().location);
            }
            else
            {
                if (isArrebatoDone == false)
                {
                    isArrebatoDone = true;

                    fCollisionData.actorRectangleCopy.x -= 16f;
                    fCollisionData.actorRectangleCopy.y -= 22f;

                    fItemExplosionManager.doItemExplosion(fCollisionData.actorRectangleCopy,
                                0.0f, 0.0f, -25.0f, SpriteType.ARREBATO);
                }

                final LDLocation2D location = fSpriteType.getSprite().location;

                // The post-increment compares the old y. Once it passes pHeight, game over starts
                // with its sound, ad and screen event. Rising from 80 on a 320 px screen takes
                // about 240 frames, roughly 4 s at 60 fps.
                if (location.y++ > pHeight)
                {
                    isGameOver = true;
                    isAngelusTime = false;

                    fAudioManager.stopSoundLoop(Sound.ANGELUS);
                    fAudioManager.playSound(Sound.GAMEOVER);

                    sx = pOrthographicCamera.position.x;
                    sy = pOrthographicCamera.position.y - 32f;

                    fActionResolver.showAdView();

                    fActionResolver.sendScreenName("GAMEOVER-" +
                                fActionResolver.getAppType());
                }
            }
        }

        // With one heart left, a warning sound plays every 2 s.
        lastHeartTime += secondsElapsed;

        if (fLife == 1 && lastHeartTime > 2.0f)
        {
            lastHeartTime = 0.0f;
            fAudioManager.playSound(Sound.LASTHEART);
        }

        fScoreUpdateTime += secondsElapsed;

        // Each frame longer than 5 ms moves the displayed score up by 10.
        if (fScoreUpdateTime > 0.005f)
        {
            if (fLevelScoreAnim < fLevelScore)
            {
                fLevelScoreAnim += 10;
            }

            fScoreUpdateTime = 0.0f;
        }

        // Pad alpha is 0.3 on normal levels and 0.6 on level 0.
        final float trans = 0.3f + (fLevelIndex == 0? 0.3f : 0.0f);

        pHUDCamera.update();
        pSpriteBatch.setProjectionMatrix(pHUDCamera.combined);

        // On normal levels the scores window replaces the HUD while it is open. Level 0 shows only
        // the pause button, plus the item row until training has been played.
        if (pLevelIndex > 0)
        {
            if (fScoresWindow.isVisible() == true)
            {
                fScoresWindow.draw(pSpriteBatch, secondsElapsed);
            }
            else
            {
                paintGolosinasHUD();
                paintKeyHUD();
                paintPointsHUD();
                paintLifeHUD();
                paintCoinsHUD();
                paintPauseHUD();
            }
        }
        else if (isWorkInProgress == true)
        {
            if (fWorkInProgressWindow.isVisible() == true)
            {
                fWorkInProgressWindow.draw(pSpriteBatch, secondsElapsed);
            }
        }
        else
        {
            paintPauseHUD();

            if (GlobalData.hasPlayedTheTrainning == false)
            {
                paintGolosinasHUD();
            }
        }

        if (isGameOver == true || isPaused == true)
        {
            if (isGameOver == true)
            {
                pSpriteManager.draw(SpriteType.GAMEOVER, SpriteType.GAMEOVER.getSprite().location);
            }
            else
            {
                fHUDTextConverter.drawText(pSpriteBatch, pauseText, true);
            }

            exitButton.draw(pSpriteBatch);
            playButton.draw(pSpriteBatch);
        }

        pSpriteBatch.end();

        // The on-screen pad is drawn as filled shapes, with alpha blending switched on for this
        // pass only.
        fShapeRenderer.setProjectionMatrix(pHUDCamera.combined);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        fShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // Classic pad: the left arrow's tip is 64 px inside the left button's right edge, with its
        // base 56 px further right, spanning y 8 to 72. The right arrow mirrors it from
        // fButtonRight.x + 64.
        if (GlobalData.isClassicPad == true)
        {
            fShapeRenderer.setColor(0.2f, 1.0f, 0.2f, fLevelIndex == 0? 0.6f : trans);

            final float padBorder = 64f;

            float x1 = fButtonLeft.x + fButtonLeft.width - padBorder;
            float y1 = 40f;
            float x2 = x1 + 56f;
            float y2 = y1 - 32f;
            float x3 = x2;
            float y3 = y1 + 32f;

            fShapeRenderer.triangle(x1, y1, x2, y2, x3, y3);

            x1 = fButtonRight.x + padBorder;
            x2 = x1 - 56f;
            x3 = x2;

            fShapeRenderer.triangle(x1, y1, x2, y2, x3, y3);
        }
        else if (fLevelIndex == 0 && GlobalData.getMaxKeyLevel() == 0)
        {
            fShapeRenderer.setColor(0.2f, 1.0f, 0.2f, 0.6f);

            final float padBorder = 16f;

            float x1 = fControlsRect.x + padBorder;
            float y1 = fControlsRect.y + 40f;
            float x2 = x1 + 48f;
            float y2 = y1 - 32f;
            float x3 = x2;
            float y3 = y1 + 32f;
            float rx = x2;
            float ry = y2;

            fShapeRenderer.triangle(x1, y1, x2, y2, x3, y3);

            x1 = fControlsRect.x + fControlsRect.width - padBorder - 200f+ 56f;
            x2 = x1 - 48f;
            x3 = x2;

            fShapeRenderer.triangle(x1, y1, x2, y2, x3, y3);
            fShapeRenderer.rect(rx, ry + (2*8), x2 - rx, 32f);

            fTestIt.location.set(((x2 - rx) * 0.5f) + rx, y2 + (4*8));
            fTestIt2.location.set(((x2 - rx) * 0.5f) + rx, y2 + (2*8));

            getGolosinasHUDLocation(fCollectItems.location);
            getGolosinasHUDLocation(fCollectItems2.location);

            fCollectItems.location.y -= 15f;
            fCollectItems2.location.y -= 27f;

            if (GlobalData.hasPlayedTheTrainning == false && fLevelScore > 0)
            {
                fShapeRenderer.triangle(4f + pHalfWidth, pHeight - 20f,
                        pHalfWidth + (4*16) + 4f, pHeight - 44f - 24f,
                        pHalfWidth + 4f - (4*16), pHeight - 44f - 24f);
            }
        }

        fShapeRenderer.setColor(0.0f, 1.0f, 0.0f, trans);
        fShapeRenderer.circle(fButtonBVisual);

        fShapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        pSpriteBatch.begin();

        if (fLevelIndex == 0 && GlobalData.hasPlayedTheTrainning == false && GlobalData.isClassicPad == false)
        {
            pSpriteBatch.setColor(1f, 1f, 1f, 0.8f);

            fHUDTextConverter.drawText(pSpriteBatch, fTestIt, true);
            fHUDTextConverter.drawText(pSpriteBatch, fTestIt2, true);

            if (fLevelScore > 0)
            {
                pSpriteBatch.setColor(1f, 1f, 1f, 0.7f);

                fHUDTextConverter.drawText(pSpriteBatch, fCollectItems, true);
                fHUDTextConverter.drawText(pSpriteBatch, fCollectItems2, true);
            }
            
            pSpriteBatch.setColor(1f, 1f, 1f, 1.0f);
        }

        // Smoke is puffed every 0.06 s while grounded and off moving platforms. The emit point
        // converts the actor's screen x to world x by adding the camera x and subtracting half the
        // screen. It sits 32 px in when facing left and 8 px in otherwise. Emission also ends a
        // kill combo.
        if (fCanEmitSmoke == true && fCollisionData.collidesOn.getIsOverPlatform() == false)
        {
            fEmitSmokeSecondsElapsed += secondsElapsed;

            if (fEmitSmokeSecondsElapsed > 0.06f)
            {
                final float cameraX = pOrthographicCamera.position.x;
                final float spriteScreenX = fSpritePosition.x + cameraX;
                final float emitPosX = (fDirX == -1.0f ? 32f : 8f) + spriteScreenX - pHalfWidth;
                final float emitPosY = pOrthographicCamera.position.y + fSpritePosition.y + 4f -
                                            pHalfHeight;

                fParticleManager.emit(LDParticleManager.ParticleType.SMOKE, emitPosX, emitPosY, 0.25f, smokeVel);

                fEmitSmokeSecondsElapsed = 0.0f;
            }

            fContinuousKills = 0;
        }
        else
        {
            fEmitSmokeSecondsElapsed = 0.0f;
        }

        pSpriteBatch.setProjectionMatrix(pOrthographicCamera.combined);
        pOrthographicCamera.update();

        // Thrown can: it grows by 0.03 and spins 6° per frame until zoom 1.5, about 34 frames from
        // 0.5, drifting 4 px per frame in the facing direction. Then it falls with enemy gravity
        // and no drift. Once below the screen it resets, and the next throw starts from zoom 0.25.
        if (inPepsiThrow == true)
        {
            if (pepsiCan.fallingZoom < 1.5f)
            {
                pepsiCan.fallingZoom += 0.03f;

                if ((pepsiCan.rotation -= 6) < 0)
                {
                    pepsiCan.rotation = 360;
                }
            }
            else
            {
                pepsiCan.fallingSpeed += LDEnemyManager.GRAVITY;
            }

            if (pepsiCan.direction == 0) pepsiCan.direction = (fSpriteType.isFlipX()? -4 : 4);

            if (pepsiCan.fallingBrightness > 0.5f)
            {
                pepsiCan.fallingBrightness -= 0.008f;
            }

            final float fallQuantity = pepsiCan.fallingSpeed * secondsElapsed * LDEnemyManager.MULT_FACTOR_FALL;

            pepsiLocation.y -= fallQuantity;

            if (fallQuantity == 0)
            {
                pepsiLocation.x += pepsiCan.direction;
            }

            if (pepsiLocation.y < -SpriteType.LATA.getSprite().getHeight())
            {
                inPepsiThrow = false;
                inPepsiTouchAllowed = false;

                pepsiCan.fallingZoom = 0.25f;
                pepsiCan.fallingSpeed = 0f;
                pepsiCan.fallingBrightness = 1.0f;
                pepsiCan.direction = 0;
                pepsiCan.rotation = 360;
            }
            else
            {
                // The batch colour is saved and restored around the darkened draw.
                final Color col = pSpriteBatch.getColor().cpy();

                pSpriteBatch.setColor(pepsiCan.fallingBrightness, pepsiCan.fallingBrightness,
                                            pepsiCan.fallingBrightness, 1f);
                pSpriteBatch.draw(SpriteType.LATA, pepsiLocation.x, pepsiLocation.y + (4*4),
                        pepsiCan.fallingZoom, pepsiCan.rotation, false);
                pSpriteBatch.setColor(col);
            }
        }

        updatePoints(secondsElapsed);
        renderPoints();

        // The key grows from 0.1 by 0.04 and rises 2 px every 0.04 s, about 23 steps to full size.
        // Then it bobs 1 px every 0.08 s over a 4 px range. It can be picked up only at full size,
        // when the MASTERKEY sprite rectangle overlaps the actor.
        if (masterKey.visible == true)
        {
            if (masterKey.zoom >= 1.0f &&
                SpriteType.MASTERKEY.getSprite().getRect().overlaps(fCollisionData.actorRectangleCopy))
            {
                masterKey.visible = false;
                masterKey.isCollected = true;

                fAudioManager.playSound(Sound.GETKEY);

                addPointsToRender(fKeyCollectedPoints, masterKey.location.x +
                                    SpriteType.MASTERKEY.getSprite().getWidth() * 0.5f,
                                    masterKey.location.y, KEY_POINTS_ZOOM, KEY_POINTS);

                fActionResolver.sendEvent("KEY-" + fLevelIndex, "GET",
                            fActionResolver.getAppType(), 1L);
            }
            else
            {
                masterKey.time += secondsElapsed;

                if (masterKey.time > 0.04f)
                {
                    if (masterKey.zoom < 1.0f)
                    {
                        masterKey.time = 0.0f;
                        masterKey.zoom += 0.04f;
                        masterKey.location.y += masterKey.yDir * 2;
                    }
                    else if (masterKey.time > 0.08f)
                    {
                        masterKey.time = 0.0f;
                        masterKey.location.y += masterKey.yDir;
                        masterKey.yDiff += masterKey.yDir;

                        if (masterKey.yDiff >= 4.0f || masterKey.yDiff <= 0.0f)
                        {
                            masterKey.yDir = -masterKey.yDir;
                        }
                    }
                }

                pSpriteBatch.draw(SpriteType.MASTERKEY, masterKey.location.x, masterKey.location.y,
                                    masterKey.zoom, 0, false);
            }
        }

        if (pLevelIndex == 0 && fWorkInProgressWindow.isVisible() == false)
        {
            // Key markers on the level 0 map, one per key earned. Columns and rows are in 16 px
            // tiles, with rows counted down from row 50. There are only six slots, so a seventh
            // key has no marker.
            final int [] kx = new int[] {8, 8, 31, 52, 73, 95};
            final int [] ky = new int[] {31, 40, 32, 32, 32, 32};

            final int mkl = GlobalData.getMaxKeyLevel();

            for (int k = 0; k < mkl && k < kx.length; k++)
            {
                pSpriteBatch.draw(SpriteType.MASTERKEY, (kx[k] << 4) - 4, (50 - ky[k]) << 4);
            }
        }

        pSpriteBatch.end();

        // Saved before the collision test can zero fVelocity.y.
        lastYVelocity = fVelocity.y;

        final boolean col = isGameOver == true? false : pCollisionManager.testActorCollision();

        if (col == true)
        {
            // Landing clears the jump, fall and bounce state. fDirY is preset to −21, so walking
            // off a ledge starts falling fast; goJump overwrites it for a real jump.
            if (fCollisionData.collidesOn.down())
            {
                if (fOnJump == true)
                {
                    fAudioManager.playSound(Sound.FOOTSTEP);
                }

                fOnJump = false;
                fOnFall = false;
                fVelocity.y = 0;
                fDirY = -7.0f * 3;
                fForcedJump = false;
                fEnemyKilled = false;
            }
            else if (fCollisionData.collidesOn.up())
            {
                fOnFall = true;
                fOnJump = true;
                fVelocity.y = 0;
                fDirY = 0;
            }

            // Touching a wall pushes the actor 0.125 away from it on the next frame.
            if (fCollisionData.collidesOn.left())
            {
                fCollisionData.velocityAdjust.x = 0.125f;
            }
            else if (fCollisionData.collidesOn.right())
            {
                fCollisionData.velocityAdjust.x = -0.125f;
            }

            // Any contact ends a kill combo.
            fContinuousKills = 0;
        }
        else
        {
            // Walking off a ledge: falling is integrated here, because the code at the top only
            // integrates while fOnJump is set. Smoke stops.
            if (fOnJump == false)
            {
                fOnFall = true;
                fVelocity.y += fDirY * secondsElapsed;
                fDirY -= MULT_FACTOR_FALL * fGravity * secondsElapsed;

                if (fVelocity.y < LIMIT_Y_SPEED)
                {
                    fVelocity.y = LIMIT_Y_SPEED;
                }

                fCanEmitSmoke = false;
            }
        }

        // A footstep and smoke once per run cycle, on frame 3, while grounded.
        if (fSpriteType == SpriteType.ACTORRUN && fSpriteType.getSprite().inFrame(3) &&
            fOnFall == false)
        {
            if (fFootStepPlaying == false)
            {
                fFootStepPlaying = true;
                fAudioManager.playSound(Sound.FOOTSTEP);

                fContinuousKills = 0;
                fCanEmitSmoke = true;
            }
        }
        else
        {
            fFootStepPlaying = false;
        }
    }

    /**
     * Starts the key reveal: the key becomes visible, small and rising.
     */
    private void showMasterKey(float x, float y)
    {
        masterKey.location.set(x, y);
        masterKey.zoom = 0.1f;
        masterKey.yDir = 1.0f;
        masterKey.visible = true;
    }

    private void renderText(LDText text)
    {
        fTextConverter.drawText(pSpriteBatch, text, true);
    }

    /**
     * The score rises at once, and the HUD value catches up through fLevelScoreAnim. The text
     * comes from text.obtain() and is returned with free() in updatePoints.
     */
    private void addPointsToRender(LDText text, float x, float y, float zoom, int value)
    {
        fLevelScore += value;

        final LDText txt = text.obtain();

        txt.location.set(x, y);
        txt.zoom = zoom;

        fPointTexts.add(txt);
    }

    /**
     * Each text lives one second, timed by its tag. For the first 0.33 s it sinks at 33 px/s, then
     * rises at 50 px/s, so about 11 px down and 33 px up.
     */
    private void updatePoints(float deltaTime)
    {
        LDText txt;

        for (int i = 0; i < fPointTexts.size; i++)
        {
            txt = fPointTexts.items[i];

            if ((txt.tag = txt.tag + deltaTime) > 1.0f)
            {
                txt.tag = 0;
                txt.free();
                fPointTexts.removeIndex(i);
                i--;
            }
            else
            {
                if (txt.tag > 0.33f)
                {
                    txt.location.y += 50f * deltaTime;
                }
                else
                {
                    txt.location.y -= 33f * deltaTime;
                }
            }
        }
    }

    private void renderPoints()
    {
        for (int i = 0; i < fPointTexts.size; i++)
        {
            renderText(fPointTexts.items[i]);
        }
    }

    /**
     * Each moving platform keeps its current sign in fCustomTag1; 0 means unset and is replaced by
     * the type's direction. Near the end of its range, the step is scaled down by the group's
     * remaining distance, never below 0.2. At 60 fps (1.33 per frame), a distance of 10 gives 0.67
     * and a distance of 2 gives 0.2. The sign flips when the group's translate reports the end.
     */
    private void updatePlatforms(float platformSpeed)
    {
        float dist;

        for (PlatformType type : platforms)
        {

            Array<LDElement<PlatformType>> eArray = fDynamicElements.get(type);

            for (int i = 0; i < eArray.size; i++)
            {
                LDDynamicRectangle<PlatformType> item = (LDDynamicRectangle<PlatformType>) eArray.items[i];
                LDDynamicRectangleGroup<PlatformType> group = item.getGroup();
                LDCustomElementData ced = (LDCustomElementData) item.customData;

                if (ced.fCustomTag1 == 0)
                {
                    ced.fCustomTag1 = type.direction;
                }

                dist = ced.fCustomTag1 * platformSpeed;

                final float minDist;

                if (type.isVertical == true)
                {
                    minDist = group.minDistanceInsideY();
                }
                else
                {
                    minDist = group.minDistanceInsideX();
                }

                if (minDist < 4.0f)
                {
                    float temp = dist;

                    temp *= 0.0125f * minDist;

                    if (temp > 0.20f || temp < -0.20f)
                    {
                        dist = temp;
                    }
                    else
                    {
                        dist = dist < 0.0f ? -0.20f : 0.20f;
                    }

                }
                else if (minDist < 24.0f)
                {
                    float temp = dist;

                    temp *= 0.05f * minDist;

                    if (temp > 0.20f || temp < -0.20f)
                    {
                        dist = temp;
                    }
                    else
                    {
                        dist = dist < 0.0f ? -0.20f : 0.20f;
                    }
                }

                if (type.isVertical == true)
                {
                    if (group.translateY(dist) == true)
                    {
                        ced.fCustomTag1 = -ced.fCustomTag1;
                    }
                }
                else
                {
                    if (group.translateX(dist) == true)
                    {
                        ced.fCustomTag1 = -ced.fCustomTag1;
                    }
                }
            }
        }
    }

    /**
     * Draws the front or back tile set. The PlatformType overload draws each element's tile at its
     * rectangle position.
     */
    private void renderPlatforms(boolean isFrontPlatform)
    {
        final EnumSet<PlatformType> t = isFrontPlatform == true? frontPlatforms : backPlatforms;

        for (PlatformType type : t)
        {
            renderPlatforms(type);
        }
    }

    private void renderPlatforms(PlatformType type)
    {
        Array<LDElement<PlatformType>> eArray = fDynamicElements.get(type);

        for (int i = 0; i < eArray.size; i++)
        {
            LDDynamicRectangle<PlatformType> item = (LDDynamicRectangle<PlatformType>)eArray.items[i];

            pTiledMapManager.renderTile(item.tileIndex, item.rectangle.x, item.rectangle.y);
        }
    }

    /**
     * Four random collectables burst from the rectangle in two mirrored pairs, at two launch
     * angles with horizontal speeds of ±25 and ±35. Repeats are possible.
     */
    private void doItemsExplosion(LDRectangle rect)
    {
        final int max = fItemGolosinas.size() - 1;
        final int index1 = MathUtils.random(max);
        final int index2 = MathUtils.random(max);
        final int index3 = MathUtils.random(max);
        final int index4 = MathUtils.random(max);

        float radians = 5.4105206f;

        fItemExplosionManager.doItemExplosion(rect,
                radians, 25f, -50f,
                fItemGolosinasArray[index1]);

        fItemExplosionManager.doItemExplosion(rect,
                radians, -25f, -50f,
                fItemGolosinasArray[index2]);

        radians = 5.7595863f;
        
        fItemExplosionManager.doItemExplosion(rect,
                radians, 35f, -50f,
                fItemGolosinasArray[index3]);

        fItemExplosionManager.doItemExplosion(rect,
                radians, -35f, -50f,
                fItemGolosinasArray[index4]);
    }

    /**
     * Twelve coins in six mirrored pairs. They are launched from a new rectangle built from rect1
     * and 10 px shorter, so rect1 itself keeps its height.
     */
    private void doCoinsExplosion(LDRectangle rect1)
    {
        final LDRectangle rect = new LDRectangle(rect1);

        rect.height -= 10f;

        float radians = 5.4105206f;

        fItemExplosionManager.doItemExplosion(rect,
                radians, 25f, -50f, SpriteType.MONEDA);

        fItemExplosionManager.doItemExplosion(rect,
                radians, -25f, -50f, SpriteType.MONEDA);

        radians = 5.7595863f;

        fItemExplosionManager.doItemExplosion(rect,
                radians, 35f, -50f, SpriteType.MONEDA);

        fItemExplosionManager.doItemExplosion(rect,
                radians, -35f, -50f, SpriteType.MONEDA);

        radians = 5.2359877f;

        fItemExplosionManager.doItemExplosion(rect,
                radians, 25f, -50f, SpriteType.MONEDA);

        fItemExplosionManager.doItemExplosion(rect,
                radians, -25f, -50f, SpriteType.MONEDA);

        radians = 5.934119f;

        fItemExplosionManager.doItemExplosion(rect,
                radians, 35f, -50f, SpriteType.MONEDA);

        fItemExplosionManager.doItemExplosion(rect,
                radians, -35f, -50f, SpriteType.MONEDA);

        radians = 5.061455f;

        fItemExplosionManager.doItemExplosion(rect,
                radians, 25f, -50f, SpriteType.MONEDA);

        fItemExplosionManager.doItemExplosion(rect,
                radians, -25f, -50f, SpriteType.MONEDA);

        radians = 6.108652f;

        fItemExplosionManager.doItemExplosion(rect,
                radians, 35f, -50f, SpriteType.MONEDA);

        fItemExplosionManager.doItemExplosion(rect,
                radians, -35f, -50f, SpriteType.MONEDA);
    }

    /**
     * Completing the row grants a heart, up to 6. The sound and the rising heart play only when
     * the actor already has one. Then all five slots are refilled with random indexes from 0 to 13
     * inclusive, repeats allowed.
     */
    private void calcGolosinasHUD()
    {
        if (fLife < 6) 
        {
            if (fLife > 0)
            {
                fAudioManager.playSound(Sound.EXTRALIFE);
                fHasGotOneLife = true;
            }
            
            fLife++;
        }

        for (int i = 0; i < GOLOSINAS_IN_HUD; i++)
        {
            fGolosinasHUD[i] = MathUtils.random(fItemGolosinasArray.length - 1);
        }

    }

    /**
     * Clears only the first slot holding the collected type and counts the cleared slots; when all
     * five are clear, a new row is drawn. E.g. [2, 2, 5, −1, −1] collecting type 2 becomes [−1, 2,
     * 5, −1, −1] with a count of 3. A type not in the row changes nothing.
     */
    private void collectGolosinaHUD(SpriteType type)
    {
        int c = 0;
        boolean collected = false;

        for (int i = 0; i < GOLOSINAS_IN_HUD; i++)
        {
            final int id = fGolosinasHUD[i];

            if (id >= 0)
            {
                if (collected == false && fItemGolosinasArray[id] == type)
                {
                    fGolosinasHUD[i] = -1;
                    collected = true;
                    c++;
                }
            }
            else
            {
                c++;
            }
        }

        if (c == GOLOSINAS_IN_HUD)
        {
            calcGolosinasHUD();
        }
    }

    /**
     * Five icons at 0.6 scale, centred on the screen. Collected slots are skipped, and the rest
     * close up to the left.
     */
    private void paintGolosinasHUD()
    {
        if (fGolosinasHUDLocation == null)
        {
            final TextureRegion region = fItemGolosinasArray[0].getTextureRegion();
            final float w = region.getRegionWidth() * 0.6f;
            final float x = pHalfWidth - 5 * w * 0.5f;
            final float y = pHeight - region.getRegionHeight() * 0.9f;

            fGolosinasHUDLocation = new LDLocation2D(x, y);
            fGolosinasHUDWidth = w;
        }

        float x = fGolosinasHUDLocation.x;

        for (int i = 0; i < GOLOSINAS_IN_HUD; i++)
        {
            final int id = fGolosinasHUD[i];

            if (id >= 0)
            {
                pSpriteBatch.draw(fItemGolosinasArray[id], x, fGolosinasHUDLocation.y, 0.6f, 0.0f,
                                                    false);
                x += fGolosinasHUDWidth;
            }
        }
    }

    /**
     * Places text just right of the screen centre, 1.4 icon heights below the top, and returns the
     * same object it was given.
     */
    private LDLocation2D getGolosinasHUDLocation(LDLocation2D location)
    {
        final TextureRegion region = fItemGolosinasArray[0].getTextureRegion();
        final float w = region.getRegionWidth();
        final float x = pHalfWidth + w * 0.25f;
        final float y = pHeight - region.getRegionHeight() * 1.4f;

        location.set(x, y);

        return location;
    }

    /**
     * Key icon at 1.25 × half width, shown once the key is held.
     */
    private void paintKeyHUD()
    {
        if (masterKey.isCollected == true)
        {
            final float x = pHalfWidth * 1.25f;
            final float y = pHeight - SpriteType.MASTERKEY.getSprite().getHeight() * 0.9f;

            pSpriteBatch.draw(SpriteType.MASTERKEY, x, y, 0.6f, 0.0f,
                                                false);
        }
    }

    /**
     * Shows the animated value, not fLevelScore.
     */
    private void paintPointsHUD()
    {
        final String text = String.format("%08d", fLevelScoreAnim);

        fHUDTextConverter.updateText(fLevelScoreText, text);
        fHUDTextConverter.drawText(pSpriteBatch, fLevelScoreText,
                fHUDTextConverter.getTextPositionX(fLevelScoreText, LDTextHelper.TextPositionX.LEFT),
                fHUDTextConverter.getTextPositionY(fLevelScoreText, LDTextHelper.TextPositionY.TOP),
                0.6f, 0.0f, false);
    }

    /**
     * Hearts start at 1.5 × half width, each 0.7 icon widths apart. A lost heart's explosion is
     * drawn where the next heart would be.
     */
    private void paintLifeHUD()
    {
        float x = pHalfWidth * 1.5f;
        final float y = pHeight - SpriteType.CORAZON.getSprite().getHeight() * 0.9f;
        final float zoom = 0.6f;

        for (int i = 0; i < fLife; i++)
        {
            pSpriteBatch.draw(SpriteType.CORAZON, x, y, zoom, 0.0f, false);
            x += SpriteType.CORAZON.getSprite().getWidth() * (0.1f + zoom);
        }

        if (fLoseLife == true)
        {
            pSpriteBatch.draw(SpriteType.CORAZONEXPLOSION, x - 20f, y - 20f, zoom, 0.0f, false);

            if (SpriteType.CORAZONEXPLOSION.getSprite().inTheLastFrame() == true)
            {
                fLoseLife = false;
            }
        }

    }

    /**
     * Four-digit coin count at 0.55 × half width, with the coin icon to its left.
     */
    private void paintCoinsHUD()
    {
        final String text = String.format("%04d", fCoinsScore);

        fHUDTextConverter.updateText(fCoinsText, text);

        final float x = pHalfWidth * 0.55f;
        final float y = fHUDTextConverter.getTextPositionY(fCoinsText, LDTextHelper.TextPositionY.TOP);

        fHUDTextConverter.drawText(pSpriteBatch, fCoinsText, x, y,
                0.6f, 0.0f, false);

        pSpriteBatch.draw(SpriteType.MONEDA, x - SpriteType.MONEDA.getSprite().getWidth() * 0.8f,
                            y, 0.8f, 0.0f, false);
    }

    private void paintPauseHUD()
    {
        if (Gdx.app.getType() == Application.ApplicationType.iOS)
        {
            pauseButton.draw(pSpriteBatch);
        }
    }

    @Override
    public String getSpriteAtlas(int levelIndex)
    {
        return "data/gfx/sprites.atlas";
    }

    /**
     * Layer slots are listed by index. Any level other than 0 first marks training as played and
     * uses levelN.tmx with 17 layers. Level 0 uses choose1.tmx after training and choose0.tmx
     * before it, with slots 1–5 and 14–16 null so positions still match indexes. The height in
     * tiles gains MORE_IOS_TILES only on iOS.
     */
    @Override
    public LDLayersConfig.LDLayerConfig getLayersConfig(int levelIndex)
    {
        final LDLayersConfig.LDLayer[] layers;
        final String tmxFile;

        switch(levelIndex)
        {
            default:
                GlobalData.setHasPlayedTheTrainning(true);

                final int offset = 0;

                layers = new LDLayersConfig.LDLayer[]
                    {
                         new LDLayersConfig.LDLayer(offset + 0, 0.9f, 0.9f, LDLayersConfig.LDLayer.Type.BACKGROUND),

                         new LDLayersConfig.LDLayer(offset + 1, 0.2f, 0.9f, LDLayersConfig.LDLayer.Type.CLOUDS),

                         new LDLayersConfig.LDLayer(offset + 2, 0.3f, 0.9f, LDLayersConfig.LDLayer.Type.CLOUDS),

                         new LDLayersConfig.LDLayer(offset + 3, 0.4f, 0.9f, LDLayersConfig.LDLayer.Type.CLOUDS),

                         new LDLayersConfig.LDLayer(offset + 4, 0.5f, 0.5f, LDLayersConfig.LDLayer.Type.PARALLAX_BEHIND),

                         new LDLayersConfig.LDLayer(offset + 5, 0.5f, 0.5f, LDLayersConfig.LDLayer.Type.PARALLAX_BEHIND),

                         new LDLayersConfig.LDLayer(offset + 6, 0.5f, 0.5f, LDLayersConfig.LDLayer.Type.PARALLAX_BEHIND),

                         new LDLayersConfig.LDLayer(offset + 7, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.MAIN_BEHIND),

                         new LDLayersConfig.LDLayer(offset + 8, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.OBJECT_DYNAMICS),

                         new LDLayersConfig.LDLayer(offset + 9, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.OBJECT_ENEMIES),

                        new LDLayersConfig.LDLayer(offset + 10, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.OBJECT_ITEMS),

                        new LDLayersConfig.LDLayer(offset + 11, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.OBJECT_TRIGGERS),

                        new LDLayersConfig.LDLayer(offset + 12, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.MAIN_BEFORE),

                        new LDLayersConfig.LDLayer(offset + 13, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.FX_BEFORE),

                        new LDLayersConfig.LDLayer(offset + 14, 1.5f, 1.0f, LDLayersConfig.LDLayer.Type.PARALLAX_BEFORE),

                        new LDLayersConfig.LDLayer(offset + 15, 1.5f, 1.1f, LDLayersConfig.LDLayer.Type.PARALLAX_BEFORE),

                        new LDLayersConfig.LDLayer(offset + 16, 1.5f, 1.2f, LDLayersConfig.LDLayer.Type.PARALLAX_BEFORE)

                    };

                tmxFile = "data/tmx/level" + levelIndex + ".tmx";
                break;

            case 0:
                layers = new LDLayersConfig.LDLayer[]
                {
                     new LDLayersConfig.LDLayer(0, 0.9f, 0.9f, LDLayersConfig.LDLayer.Type.BACKGROUND),

                     null,
                     null,
                     null,
                     null,
                     null,

                     new LDLayersConfig.LDLayer(6, 0.5f, 0.5f, LDLayersConfig.LDLayer.Type.PARALLAX_BEHIND),

                     new LDLayersConfig.LDLayer(7, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.MAIN_BEHIND),

                     new LDLayersConfig.LDLayer(8, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.OBJECT_DYNAMICS),

                    new LDLayersConfig.LDLayer(9, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.OBJECT_ENEMIES),

                    new LDLayersConfig.LDLayer(10, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.OBJECT_ITEMS),

                    new LDLayersConfig.LDLayer(11, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.OBJECT_TRIGGERS),

                    new LDLayersConfig.LDLayer(12, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.MAIN_BEFORE),

                    new LDLayersConfig.LDLayer(13, 1.0f, 1.0f, LDLayersConfig.LDLayer.Type.FX_BEFORE),

                    null,
                    null,
                    null

                };

                final String path = "data/tmx/";
                final String ext = ".tmx";

                tmxFile = path + "choose" +
                            (GlobalData.hasPlayedTheTrainning == true? "1" : "0") + ext;
                break;
        }

        return new LDLayersConfig.LDLayerConfig(this, layers, INTERNAL_TMX,
                SCREEN_HEIGHT_IN_TILES + (Gdx.app.getType() == Application.ApplicationType.iOS?
                                    MORE_IOS_TILES : 0),
                tmxFile, true);
    }

    /**
     * Runs once per blink cycle. Hearts are lost only after training has been played, and reaching
     * 0 stops the music and starts the death sequence. Otherwise the blink timer starts and the
     * actor is knocked up with fDirY 11 and ACTORSHOCK.
     */
    private void goDamaged(float secondsElapsed)
    {
        if (fBlinkCount == 0)
        {
            SpriteType.CORAZONEXPLOSION.getSprite().reset();
            fLoseLife = true;

            if (GlobalData.hasPlayedTheTrainning == true && --fLife <= 0)
            {
                isAngelusTime = true;
                fCanEmitSmoke = false;
                fLife = 0;
                fAudioManager.stopMusic();
                fAudioManager.playSound(Sound.ANGELUS);
            }
            else
            {
                fBlinkCount++;

                Gdx.app.debug("", "START BLINK");

                Timer.instance().scheduleTask(fDamagedTask, TIME_DAMAGED_BLINK);

                fDirY = 5.5f * 2;
                fOnJump = false;
                fOnFall = false;
                fForcedJump = true;
                fVelocity.y = fDirY * secondsElapsed;

                fSpriteType = SpriteType.ACTORSHOCK;
                fSpriteType.getSprite().reset();
            }

            fAudioManager.playSound(Sound.HURT);
        }
    }

    /**
     * The first call starts the bounce with one of three random impact animations and fDirY 5.5.
     * The initial velocity is 5.5 × secondsElapsed × 20, about 1.83 at 60 fps. Later calls switch
     * to ACTORJUMP once the impact animation ends.
     */
    private void goEnemyKill(float secondsElapsed)
    {
        if (fEnemyKilled == true && fForcedJump == false)
        {
            fOnJump = false;
            fOnFall = false;
            fForcedJump = true;

            final int q = MathUtils.random(2);

            fSpriteType = q == 0? SpriteType.ACTORIMPACT : q == 1?
                                    SpriteType.ACTORIMPACT2 : SpriteType.ACTORIMPACT3;
            fSpriteType.getSprite().reset();
            fDirY = 5.5f;
            fVelocity.y = fDirY * secondsElapsed * MULT_FACTOR_JUMP;

            fSpriteType.getSprite().reset();
        }
        else if (fSpriteType != SpriteType.ACTORJUMP)
        {
            if (fSpriteType.getSprite().inTheLastFrame() == true)
            {
                fSpriteType = SpriteType.ACTORJUMP;
            }
        }
    }

    /**
     * Only an actual change of facing swaps the hitbox and flips the whole AP sprite group; fMoveX
     * is set either way.
     */
    private void goLeft()
    {
        if (fDirX != -1.0f)
        {
            fDirX = -1.0f;

            fCollisionData.actorRectangle.set(fActorRectangleLeft);

            if (SpriteType.ACTORRUN.isFlipX() == false)
            {
                SpriteType.GroupType.AP.setFlipX(true);
            }
        }

        fMoveX = true;
    }

    /**
     * Stops only if the actor faces left, so releasing left after pressing right keeps it moving
     * right. stopRight mirrors this.
     */
    private void stopLeft()
    {
        if (fDirX == -1.0f)
        {
            fMoveX = false;
        }
    }

    private void goRight()
    {
        if (fDirX != 1.0f)
        {
            fDirX = 1.0f;

            fCollisionData.actorRectangle.set(fActorRectangleRight);

            if (SpriteType.ACTORRUN.isFlipX() == true)
            {
                SpriteType.GroupType.AP.setFlipX(false);
            }
        }

        fMoveX = true;
    }

    private void stopRight()
    {
        if (fDirX == 1.0f)
        {
            fMoveX = false;
        }
    }

    /**
     * A jump starts from the ground, or during a bounce after a kill even while falling. fDirY is
     * 21 normally and 15 after a kill. The bounce flags are cleared so the normal chain resumes.
     */
    private void goJump()
    {
        if (fOnJump == false && (fOnFall == false || fEnemyKilled == true))
        {
            Gdx.app.debug("", "***JUMP***");
            fOnJump = true;
            fOnFall = false;

            if (fEnemyKilled == true)
            {
                fDirY = 10.0f * 1.5f;
            }
            else
            {
                fDirY = 7.0f * 3;
            }

            fEnemyKilled = fForcedJump = false;
        }
        else
        {
            Gdx.app.debug("", "***CALL BUT FAIL JUMP***");
        }
    }

    /**
     * Marks the jump as released; the next frame cuts any upward velocity.
     */
    private void stopJump()
    {
        Gdx.app.debug("", "***STOP JUMP***");
        fOnFall = true;
    }

    private void reload()
    {
        reload(pLevelIndex);
    }

    /**
     * Switches screens once the fade-out has finished. reentry turns repeated calls into no-ops
     * until the switch completes. This matters because the end-of-level tally and the door
     * triggers can call this on consecutive frames. A plain thread polls isFading() every 3 ms.
     * The switch itself is posted back with Gdx.app.postRunnable, so setScreen, dispose and the
     * new screen's constructor all run on the render thread. A negative level opens the menu; any
     * other value builds a new MainGameScreen for that level.
     */
    private void reload(final int level)
    {
        if (reentry == false)
        {
            reentry = true;
            fadeOut();

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    while(isFading() == true)
                    {
                        try
                        {
                            Thread.sleep(3);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }

                    Gdx.app.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (level < 0)
                            {
                                fActionResolver.showAdView();
                                LDResourcesManager.getEngine().loadMenu(true);
                            }
                            else
                            {
                                pEngine.fullStop();
                                fActionResolver.hideAdView();
                                LDResourcesManager.getEngine().setScreen(new MainGameScreen(level));
                                pEngine.start();
                            }

                            dispose();
                            reentry = false;
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Does nothing if already paused. Otherwise it adds played time, sends analytics, pauses
     * music, registers exit and continue, and stops the engine. With showPubli it also shows a
     * video ad, or else an interstitial, or else the offer wall.
     */
    private void doPause(boolean showPubli)
    {
        if (isPaused == false)
        {
            final long timesince = TimeUtils.timeSinceMillis(time);

            GlobalData.addPlayedTime(timesince / 1000L);
            time = TimeUtils.millis();

            fActionResolver.sendTiming("TIMING", timesince, "PLAY", fActionResolver.getAppType());

            fActionResolver.sendScreenName("PAUSE-" +
                            fActionResolver.getAppType());

            fAudioManager.pauseMusic();
            getInputManager().addInputListener(exitButton, pHUDCamera);
            getInputManager().addInputListener(playButton, pHUDCamera);
            isPaused = true;

            if (showPubli == true)
            {
                GlobalData.resetPartialTime();

                if (fActionResolver.isVideoAdAvailable())
                {
                    fActionResolver.playAd();
                }
                else if (fActionResolver.hasCachedInterstitial())
                {
                    fActionResolver.showInterstitial();
                }
                else
                {
                    fActionResolver.showOfferwall();
                }
            }

            fActionResolver.setKeepScreenOff();

            pauseButton.setAlpha(0.0f);

            pEngine.stop();
        }
    }

    /**
     * Undoes doPause: removes the buttons and clears the batch tint. It resumes music if asked,
     * hides the scores window, and restarts the play timer and the engine.
     */
    private void doResume(boolean resumeMusic)
    {
        if (isPaused == true)
        {
            getInputManager().removeInputListener(playButton);
            getInputManager().removeInputListener(exitButton);

            isPaused = false;
            pSpriteBatch.setColor(1, 1, 1, 1);

            if (resumeMusic == true)
            {
                fAudioManager.resumeMusic();
            }

            fScoresWindow.hide();

            time = TimeUtils.millis();

            fActionResolver.sendScreenName("RESUME-" + fActionResolver.getAppType());

            fActionResolver.setKeepScreenOn();

            pauseButton.setAlpha(fLevelIndex == 0? 0.8f : 0.2f);

            fActionResolver.sendScreenName("PLAY-" +
                        fActionResolver.getAppType());
            pEngine.start();
        }
    }

    /**
     * Submits the level score to the game service when signed in, and turns on the new-record
     * badge.
     */
    private void updateHighscore()
    {
        if (fActionResolver.isSignedInGS() == true)
        {
            fActionResolver.submitScoreGS(-1, fLevelScore);
        }

        isNewRecord = true;
    }

    /**
     * Checked in order: the jump button, the vending touch, then the pad. Jump presses during
     * teleport, vending, death or the work-in-progress window act as a release.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {

        if (fButtonB.contains(x, y) == true)
        {
            if (outTeletransporter == true || inPepsiTouch == true || isAngelusTime == true ||
                isGameOver == true || isWorkInProgress == true)
            {
                stopJump();
            }
            else
            {
                goJump();
            }
        }
        else if (inPepsiTouch == false && inPepsiTouchAllowed == true && pepsiTouchRect.contains(x, y) == true)
        {
            inPepsiTouch = true;
            inPepsi = false;
            inPepsiTouchAllowed = false;

            // Buys a refill for 50 coins and sets hearts to 6; the insert sequence then starts in
            // onUpdate.
            fCoinsScore -= 50;
            fLife = 6;
        }
        else if (GlobalData.isClassicPad == true)
        {
            if (outTeletransporter == true || inPepsiTouch == true || isAngelusTime == true ||
                isGameOver == true || isWorkInProgress == true)
            {
                stopLeft();
                stopRight();
                fDirX = 0.0f;
            }
            else
            {
                if (fButtonLeft.contains(x, y) == true)
                {
                    stopRight();
                    fDirX = 0.0f;
                    goLeft();
                }
                else if (fButtonRight.contains(x, y) == true)
                {
                    stopLeft();
                    fDirX = 0.0f;
                    goRight();
                }
            }
        }
        else
        {
            // Swipe mode: remembers where the finger went down.
            centerX = x;
        }

        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button)
    {
        // Releasing anywhere outside the jump button stops both directions.
        if (fButtonB.contains(x, y) == true)
        {
            stopJump();
        }
        else
        {
            stopLeft();
            stopRight();
        }

        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer)
    {
        boolean handled = true;

        // Swipe mode turns when the finger travels the threshold from the anchor, then re-anchors.
        // With 20 px, moving from 100 to 125 turns right and anchors at 125. Classic mode treats a
        // drag as a new press, so sliding between arrows switches direction.
        if (GlobalData.isClassicPad == false)
        {
            if (outTeletransporter == true || inPepsiTouch == true || isAngelusTime == true ||
                isGameOver == true || isWorkInProgress == true)
            {
                stopLeft();
                stopRight();
                fDirX = 0.0f;
            }
            else if (fButtonB.contains(x, y) == false)
            {
                if (x - centerX > PIXELS_TO_CHANGE_DIRECTION)
                {
                    stopLeft();
                    fDirX = 0.0f;
                    goRight();
                    centerX = x;
                }
                else if (centerX - x > PIXELS_TO_CHANGE_DIRECTION)
                {
                    stopRight();
                    fDirX = 0.0f;
                    goLeft();
                    centerX = x;
                }
            }
        }
        else
        {
            handled = touchDown(x, y, pointer, 0);
        }

        return handled;
    }

    /**
     * Keys mirror the touch controls. Number keys 0–7 jump to that level and ESCAPE reloads the
     * current one. Back and space toggle pause unless the actor is dead.
     */
    @Override
    public boolean keyDown(int keycode)
    {
        boolean ret = true;

        if (outTeletransporter == true || inPepsiTouch == true || isAngelusTime == true ||
            isGameOver == true || isWorkInProgress == true)
        {
            stopLeft();
            stopRight();
            stopJump();
            fDirX = 0.0f;
        }
        else
        {
            switch (keycode)
            {
                case Keys.LEFT:
                case Keys.A:
                    goLeft();
                    break;
                case Keys.RIGHT:
                case Keys.S:
                    goRight();
                    break;
                case Keys.P:
                case Keys.BUTTON_B:
                    goJump();
                    break;
                case Keys.BACK:
                case Keys.SPACE:
                    Gdx.app.debug("", "****BACK KEY PRESSED****");

                    if (isDead == false)
                    {
                        if (isPaused == true)
                        {
                            doResume(true);
                        }
                        else
                        {
                            doPause(false);
                        }
                    }

                    break;

                case Keys.NUM_0:
                    reload( 0);
                    break;

                case Keys.NUM_1:
                    reload( 1);
                    break;

                case Keys.NUM_2:
                    reload( 2);
                    break;

                case Keys.NUM_3:
                    reload( 3);
                    break;

                case Keys.NUM_4:
                    reload( 4);
                    break;

                case Keys.NUM_5:
                    reload( 5);
                    break;

                case Keys.NUM_6:
                    reload( 6);
                    break;

                case Keys.NUM_7:
                    reload( 7);
                    break;

                case Keys.ESCAPE:
                    reload();
                    break;

                default:
                    ret = true;
                }
        }

        return ret;
    }

    @Override
    public boolean keyUp(int keycode)
    {
        switch (keycode)
        {
        case Keys.LEFT:
        case Keys.A:
            stopLeft();
            break;
        case Keys.RIGHT:
        case Keys.S:
            stopRight();
            break;
        case Keys.P:
        case Keys.BUTTON_B:
            stopJump();
            break;
        }

        return true;
    }

    @Override
    public Rectangle getRectangle()
    {
        return fControlsRect;
    }

    @Override
    public boolean touchDraggedOut(int x, int y, int pointer)
    {
        return false;
    }

    @Override
    public void setIsDragged(boolean isDragged)
    {
        dragged = isDragged;
    }

    @Override
    public boolean isDragged()
    {
        return dragged;
    }

    /**
     * State of the key revealed from a chest: collected flag, reveal timer, zoom, bob direction
     * and offset.
     */
    private class MasterKey
    {
        public boolean isCollected;
        public float time;
        public boolean visible;
        public float yDiff;
        public float zoom = 0.1f;
        public float yDir = 1.0f;
        public final LDLocation2D location;

        public MasterKey(LDLocation2D location)
        {
            this.location = location;
        }
    }

    /**
     * Atlas sprite names map to these constants by upper-casing in get. set stores each loaded
     * sprite with its parsed subtype, animation and group, and finish builds each group's array.
     * Enemy and item callbacks forward to the current screen through fMainGameScreen.
     */
    enum SpriteType implements LDISpriteType<SpriteType>
    {
        ACTORSTAND, ACTORRUN, ACTORJUMP, ACTORIMPACT, ACTORIMPACT2, ACTORIMPACT3, ACTORFLOOR,
        ACTORBORED, ACTORSHOCK, ACTORSHOCKSTARS, ACTOREXPORT, ACTORIMPORT, ACTORMONEYINSERT,
        ANGELUS, ARREBATO, CARACOLRUN(4, -5, -5, 0), CARACOLGIRO(8, -5, -11, 0), CARACOLDEAD,
        MIMORUN(11, 0, -7, 0), MIMOATTACK(10, -1, 0, 0), MIMOGIRO(11, -1, -7, 0), MIMODEAD,
        ORIGAMIRUN(0, -4, 0, 4), ORIGAMIGIRO(8, -6, -11, 5), ORIGAMIDEAD,
        BIRDRUN(0, -8, 0, 4), BIRDGIRO(7, -5, -4, 2), BIRDDEAD,
        CABALLITORUN(8, -12, -8, 0), CABALLITOGIRO(8, -12, -8, 0), CABALLITOATTACK(8, -12, -8, 0),
        CABALLITODEAD, RAYASRUN(0, -4, 0, 0), RAYASDEAD, COLIFLORRUN(12, -2, -12, 14),
        COLIFLORDEAD, MONEDACOGIDA, PICKITEM, SCORE, LATA, CORAZON, CORAZONEXPLOSION, INSERTCOIN,
        CLICKFORINSERTCOIN, GAMEOVER, CONTINUE, EXIT, PAUSE, FONTS, FONTSHUD,
        MUSIC, MUSIC_OFF, SOUND, SOUND_OFF, PADAUTO, PADAUTO_OFF, CLASSICPAD, CLASSICPAD_OFF,
        HARD, HARD_OFF, MONEYBAG, TOOLTIP, GOOGLEPLAYICON, LEFTARROW, CURVEDARROW, ICECREAM,
        CROISSANT, WATERMELON, GRAPES, POTATOCHIPS, HAMBURGER, CHIPS, LOLLIPOP, TEDDY, APPLE,
        DOLLHOUSE, CRANETRUCK, CHOCOLATE, SPAGHETTI, PORTABLECONSOLE, MONEDA, MOLINILLO,
        ONEPIXELWHITE, MASTERKEY, WORKINPROGRESS;

        public enum AnimType
        {
            A, I, N, O, P, R, W
        }

        /**
         * A group holds the sprites that share a flip; AP is flipped as a whole when the actor
         * turns. spritesArray is null until finish runs.
         */
        public enum GroupType implements LDISpriteGroupType<GroupType>
        {
            AP, BD, EN, EX, IG, HD, MK, WP;

            public SpriteType[] spritesArray;
            /**
             * Created from ACTORSTAND and cleared in the constructor, so every group starts empty
             * and set fills it.
             */
            public final EnumSet<SpriteType> sprites = EnumSet.of(ACTORSTAND);

            private GroupType()
            {
                sprites.clear();
            }

            @Override
            public void setFlipX(boolean x)
            {
                for (SpriteType t : spritesArray)
                {
                    t.setFlipX(x);
                }
            }
        }

        public AnimType animType;
        public GroupType groupType;
        public LDAnimatedSprite sprite;
        public int subType;
        public final int leftMargin;
        public final int topMargin;
        public final int rightMargin;
        public final int bottomMargin;

        private SpriteType()
        {
            this(0, 0, 0, 0);
        }

        private SpriteType(int leftMargin, int topMargin, int rightMargin, int bottomMargin)
        {
            this.leftMargin = leftMargin;
            // Stores topMargin − bottomMargin. ORIGAMIRUN(0, −4, 0, 4) gets −8, and
            // COLIFLORRUN(12, −2, −12, 14) gets −16.
            this.topMargin = -bottomMargin + topMargin;
            this.rightMargin = rightMargin;
            this.bottomMargin = bottomMargin;
        }

        @Override
        public void set(LDAnimatedSprite animatedSprite, SpriteType type, String subType, String animType, String groupType)
        {
            // subType must be an integer and the other two names must match constants, or parsing
            // throws.
            type.subType = Integer.parseInt(subType);
            type.animType = AnimType.valueOf(animType);
            type.groupType = GroupType.valueOf(groupType.toUpperCase());
            type.sprite = animatedSprite;
            type.groupType.sprites.add(type);
        }

        @Override
        public SpriteType get(String spriteName, String groupId)
        {
            return valueOf(spriteName.toUpperCase());
        }

        @Override
        public void finish()
        {
            final SpriteType[] st = new SpriteType[0];
            final GroupType[] values = GroupType.values();
            
            for (GroupType t : values)
            {
                t.spritesArray = t.sprites.toArray(st); 
            }
        }

        @Override
        public LDAnimatedSprite getSprite()
        {
            return sprite;
        }

        @Override
        public TextureRegion getTextureRegion()
        {
            return sprite.getTextureRegion();
        }

        @Override
        public boolean isFlipX()
        {
            return sprite.isFlipX();
        }

        @Override
        public void setFlipX(boolean x)
        {
            sprite.setFlipX(x);
        }

        @Override
        public LDIEnemySpriteControl getEnemySpriteControl()
        {
            switch (this)
            {
            case COLIFLORRUN:
                return null;
            default:
                return null;
            }
        }

        @Override
        public void onEnemyDamagedTheActor(LDEnemyData<SpriteType> enemyData, int id)
        {
            fMainGameScreen.onEnemyDamagedTheActor(this, enemyData, id);
        }

        @Override
        public boolean isActorDamaged()
        {
            return fMainGameScreen.fDamaged;
        }

        @Override
        public void onActorDamagedEnemy(LDEnemyData<SpriteType> enemyData, int id)
        {
            fMainGameScreen.onActorDamagedEnemy(this, enemyData, id);
        }

        /**
         * Kills are possible only while the actor is alive and not dying.
         */
        @Override
        public boolean canActorKillEnemy(LDEnemyData<SpriteType> enemyData, int id)
        {
            return fMainGameScreen.isDead == false && fMainGameScreen.isAngelusTime == false;
        }

        @Override
        public void onActorKillsEnemy(LDEnemyData<SpriteType> enemyData, int id)
        {
            fMainGameScreen.onActorKillsEnemy(this, enemyData, id);
        }

        @Override
        public int getLeftMargin()
        {
            return leftMargin;
        }

        @Override
        public int getRightMargin()
        {
            return rightMargin;
        }

        @Override
        public int getTopMargin()
        {
            return topMargin;
        }

        @Override
        public int getBottomMargin()
        {
            return bottomMargin;
        }

        /**
         * Everything except ARREBATO, the burst spawned on death, can be picked up.
         */
        @Override
        public boolean itemCanBeCollected(SpriteType type)
        {
            return this != ARREBATO;
        }

        /**
         * Picking up a burst item: a coin adds 300 points and one coin; anything else ticks the
         * item row and adds 100.
         */
        @Override
        public void onItemCollected(SpriteType type, LDRectangle rect)
        {
            fMainGameScreen.fAudioManager.playSound(this == MONEDA ? Sound.GETCOIN : Sound.GETITEM);

            if (this == MONEDA)
            {
                fMainGameScreen.addPointsToRender(fMainGameScreen.fCoinCollectedPoints,
                        rect.x + rect.width * 0.5f, rect.y + rect.height, COIN_POINTS_ZOOM,
                        COIN_POINTS);

                fMainGameScreen.fCoinsScore++;
            }
            else
            {
                fMainGameScreen.collectGolosinaHUD(type);

                fMainGameScreen.addPointsToRender(fMainGameScreen.fItemCollectedPoints,
                        rect.x + rect.width * 0.5f, rect.y + rect.height, ITEM_POINTS_ZOOM,
                        ITEM_POINTS);
            }
        }

        @Override
        public LDAnimatedSprite getItemCollectedExplosionSprite()
        {
            return this == MONEDA ? MONEDACOGIDA.getSprite() : PICKITEM.getSprite();
        }
    }

    enum ItemType implements LDIItemElementType<ItemType>
    {
        ITEMGROUP, ITEMCOIN, ITEMDIAMOND;

        @Override
        public ItemType valueFrom(String name)
        {
            return valueOf(name);
        }

        @Override
        public ItemType[] getValues()
        {
            return values();
        }

        /**
         * Map items: only ITEMCOIN scores, adding 300 points and one coin.
         */
        @Override
        public void onCollision(LDElement<ItemType> item)
        {
            switch (this)
            {
            case ITEMGROUP:
                Gdx.app.debug("", "ITEMGROUP COLLISON!!");
                break;
            case ITEMCOIN:
                fMainGameScreen.fAudioManager.playSound(MainGameScreen.Sound.GETCOIN);

                fMainGameScreen.addPointsToRender(fMainGameScreen.fCoinCollectedPoints,
                        item.location.x, item.location.y, COIN_POINTS_ZOOM, COIN_POINTS);

                fMainGameScreen.fCoinsScore++;

                Gdx.app.debug("", "ITEMCOIN COLLISON!!");
                break;
            case ITEMDIAMOND:
                Gdx.app.debug("", "ITEMDIAMOND COLLISON!!");
                break;
            default:
                break;

            }
        }

        @Override
        public LDAnimatedSprite getItemExplosionSprite()
        {
            LDAnimatedSprite sprite;

            switch (this)
            {
            case ITEMCOIN:
                sprite = SpriteType.MONEDACOGIDA.getSprite();
                break;
            default:
                sprite = null;
                break;
            }

            return sprite;
        }
    }

    enum TileTriggerReceptor implements LDITileTriggerCallbackType<TileTriggerReceptor>
    {
        SPIKE, TELETRANSPORTER, PEPSI, PEPSIOUT;

        @Override
        public TileTriggerReceptor valueFrom(String name)
        {
            return valueOf(name);
        }

        @Override
        public TileTriggerReceptor[] getValues()
        {
            return values();
        }

        /**
         * SPIKE raises damage without auto-clear. TELETRANSPORTER records the key level when the
         * key is held, and starts the exit if the exit is active. PEPSI opens the vending zone
         * with its rectangle, and PEPSIOUT closes it.
         */
        @Override
        public void onEnter(LDRectangle rect)
        {
            Gdx.app.debug("", "**TRIGGER!!!! " + name()  + " START");

            if (this == SPIKE)
            {
                fMainGameScreen.fDamaged = true;
            }
            else if (this == TELETRANSPORTER)
            {
                if (fMainGameScreen.masterKey.isCollected == true)
                {
                   GlobalData.updateKeyIfHigher(fMainGameScreen.fLevelIndex);
                }

                if (fMainGameScreen.fIsTeletransporterActive == true)
                {
                    fMainGameScreen.outTeletransporter = true;
                }
            }
            else if (this == PEPSI)
            {
                fMainGameScreen.inPepsi = true;
                fMainGameScreen.pepsiRect = rect;
            }
            else if (this == PEPSIOUT)
            {
                fMainGameScreen.inPepsi = false;
            }
        }

        @Override
        public void onExit(LDRectangle rect)
        {
            Gdx.app.debug("", "**TRIGGER!!!! " + name() + " ENDS");
            // Every trigger exit clears fDamaged, whatever set it.
            fMainGameScreen.fDamaged = false;

            if (this == PEPSI || this == PEPSIOUT)
            {
                fMainGameScreen.inPepsi = false;
            }
        }
    }

    enum ZoneTriggerReceptor implements LDITriggerReceptorType<ZoneTriggerReceptor>
    {
        HIDEDOOR1, HIDEDOOR2, HIDEDOOR3, HIDEDOOR4, HIDEDOOR5, HIDEDOOR6, HIDEDOOR7, HIDEDOOR8,
        HIDEDOOR9, HIDEDOOR10, HIDEDOOR11, HIDEDOOR12, HIDEDOOR13, HIDEDOOR14, HIDEDOOR15,
        HIDEDOOR16, HIDEDOOR17, HIDEDOOR18, HIDEDOOR19, HIDEDOOR20, HIDEDOOR21,

        HIDEWALL01, HIDEWALL02, HIDEWALL03, HIDEWALL04, HIDEWALL05, HIDEWALL06, HIDEWALL07,
        HIDEWALL08,

        OPENCOFRE1, OPENCOFRE2;

        @Override
        public ZoneTriggerReceptor valueFrom(String name)
        {
            return valueOf(name);
        }

        @Override
        public ZoneTriggerReceptor[] getValues()
        {
            return values();
        }

        /**
         * A door is numbered by its parameter, or else by the digits after the 8-letter HIDEDOOR
         * prefix, so HIDEDOOR12 gives 12. A door above max key level + 1 returns false and puts
         * the actor in front. Otherwise the case falls through to default, which returns true.
         * With two keys, doors up to 3 open.
         */
        @Override
        public boolean beforeTrigger(LDTriggersData.TriggerAction action, LDTriggersData triggerData, LDRectangle rect)
        {
            boolean result;

            switch (this)
            {
            case HIDEDOOR1:
            case HIDEDOOR2:
            case HIDEDOOR3:
            case HIDEDOOR4:
            case HIDEDOOR5:
            case HIDEDOOR6:
            case HIDEDOOR7:
            case HIDEDOOR8:
            case HIDEDOOR9:
            case HIDEDOOR10:
            case HIDEDOOR11:
            case HIDEDOOR12:
            case HIDEDOOR13:
            case HIDEDOOR14:
            case HIDEDOOR15:
            case HIDEDOOR16:
            case HIDEDOOR17:
            case HIDEDOOR18:
            case HIDEDOOR19:
            case HIDEDOOR20:
            case HIDEDOOR21:
                final int index;

                if (triggerData.hasParam == true)
                {
                    index = Integer.parseInt(triggerData.param);
                }
                else
                {
                    index = Integer.parseInt(name().substring(8));
                }

                if (GlobalData.getMaxKeyLevel() + 1 < index)
                {
                    result = fMainGameScreen.fDrawActorBack = false;
                    break;
                }
            default:
                result = fMainGameScreen.fDrawActorBack = true;
                break;
            }

            return result;
        }

        /**
         * An opened door with a parameter reloads into that level. A chest shows the key with 1000
         * points while this level's key is not yet recorded, and otherwise scatters coins.
         */
        @Override
        public void afterTrigger(LDTriggersData.TriggerAction action, LDTriggersData triggerData, LDRectangle rect)
        {
            Gdx.app.debug("", "TRIGGER!!!! " + name() + " -> " + action.name());

            switch (this)
            {
            case HIDEDOOR1:
            case HIDEDOOR2:
            case HIDEDOOR3:
            case HIDEDOOR4:
            case HIDEDOOR5:
            case HIDEDOOR6:
            case HIDEDOOR7:
            case HIDEDOOR8:
            case HIDEDOOR9:
            case HIDEDOOR10:
            case HIDEDOOR11:
            case HIDEDOOR12:
            case HIDEDOOR13:
            case HIDEDOOR14:
            case HIDEDOOR15:
            case HIDEDOOR16:
            case HIDEDOOR17:
            case HIDEDOOR18:
            case HIDEDOOR19:
            case HIDEDOOR20:
            case HIDEDOOR21:
                if (action == LDTriggersData.TriggerAction.SHOW_FRONT_END && triggerData.hasParam == true)
                {
                    final int level = Integer.parseInt(triggerData.param);

                    fMainGameScreen.reload(level);
                }
                break;
            case OPENCOFRE1:
            case OPENCOFRE2:
                fMainGameScreen.fAudioManager.playSound(Sound.OPENCOFRE);

                if (GlobalData.getMaxKeyLevel() < fMainGameScreen.fLevelIndex)
                {
                    final float x = rect.x + rect.width * 0.5f;
                    final float y = rect.y + rect.height;

                    fMainGameScreen.showMasterKey(x - SpriteType.MASTERKEY.getSprite().getWidth() * 0.5f,
                                                  y - rect.height * 0.3f);

                    fMainGameScreen.addPointsToRender(fMainGameScreen.fCofreCollectedPoints, x, y,
                                        COFRE_POINTS_ZOOM, COFRE_POINTS);
                }
                else
                {
                    fMainGameScreen.doCoinsExplosion(rect);
                }
                break;

            }
        }
    }

    /**
     * Only the two moving types are containers with a start direction. isVertical is true just for
     * direction −1, so VPLATFORM moves vertically and HPLATFORM horizontally.
     */
    enum PlatformType implements LDIDynamicType<PlatformType>
    {
        VPLATFORM(true, -1), HPLATFORM(true, 1), VPLATFORMTILE(false, 0), HPLATFORMTILE(false, 0),
        VPLATFORMFRONTTILE(false, 0), HPLATFORMFRONTTILE(false, 0);

        private final boolean fIsContainer;
        public final int direction;
        public final boolean isVertical;

        private PlatformType(boolean isContainer, int dir)
        {
            fIsContainer = isContainer;
            this.direction = dir;
            this.isVertical = dir == -1? true : false;
        }

        @Override
        public boolean isContainer()
        {
            return fIsContainer;
        }

        @Override
        public PlatformType valueFrom(String name)
        {
            return valueOf(name); 
        }

        @Override
        public PlatformType[] getValues()
        {
            return PlatformType.values();
        }
    }

    enum TileCollision
    {
        EMPTY, WALL, PLATFORM, DECORATION, SPIKE
    }

    /**
     * The audio manager gives each sound its index through setIndex.
     */
    enum Sound implements LDIAudio<Sound>
    {
        CLICK, GETCOIN, GETITEM, GETKEY, FOOTSTEP, HURT, OPENCOFRE, KILLENEMY, FLOOR, JUMP,
        TELETRANSPORTED, PEPSI, PEPSICOIN, HIGHSCORE, HEARTPOINTS, SCORECOUNTLOOP, SCORECOUNTEND,
        GAMEOVER, ANGELUS, LASTHEART, LEVELCOMPLETED, EXTRALIFE, DAMAGEDENEMY;

        private int index;

        @Override
        public Sound[] getValues()
        {
            return values();
        }

        @Override
        public void setIndex(int index)
        {
            this.index = index;
        }

        @Override
        public int getIndex()
        {
            return index;
        }
    }

    enum Music implements LDIAudio<Music>
    {
        MENU, WORLD1;

        private int index;

        @Override
        public Music[] getValues()
        {
            return values();
        }

        @Override
        public void setIndex(int index)
        {
            this.index = index;
        }

        @Override
        public int getIndex()
        {
            return index;
        }
    }
}
