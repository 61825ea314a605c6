/*
 * Sets up the game's application object and its main menu. On create it reads platform details and
 * stored preferences, builds localized strings and the social icons, and shows a splash screen;
 * when the splash ends, it may show a rating dialog and then calls loadMenu. loadMenu rebuilds the
 * audio manager and the menu, then creates the option widgets, whose callbacks write to GlobalData
 * and the shared Preferences. Menu buttons either open one shared LDWindow, whose content is drawn
 * by per-button update listeners, or start the game screen after a fade on a worker thread, or
 * load leaderboards.
 */
package com.taldalor.superblam;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.I18NBundle;
import com.taldalor.engine.LDEngine;
import com.taldalor.engine.entities.LDSprite;
import com.taldalor.engine.graphics.LDColor;
import com.taldalor.engine.graphics.LDQuadColor;
import com.taldalor.engine.graphics.LDShapeRenderer;
import com.taldalor.engine.graphics.LDSpriteBatch;
import com.taldalor.engine.interfaces.LDIUpdaterListener;
import com.taldalor.engine.managers.LDAudioManager;
import com.taldalor.engine.managers.LDResourcesManager;
import com.taldalor.engine.managers.LDSpriteManager;
import com.taldalor.engine.managers.config.LDAudioConfig;
import com.taldalor.engine.managers.config.LDSpritesConfig;
import com.taldalor.engine.screens.LDMenuScreen;
import com.taldalor.engine.screens.LDScreen;
import com.taldalor.engine.screens.LDSplashScreen;
import com.taldalor.engine.screens.config.LDMenuScreenConfig;
import com.taldalor.engine.screens.interfaces.LDIMenuScreenListener;
import com.taldalor.engine.screens.interfaces.LDISplashScreenListener;
import com.taldalor.engine.utils.LDTestPackage;
import com.taldalor.engine.utils.LDText;
import com.taldalor.engine.utils.LDTextHelper;
import com.taldalor.engine.utils.LDToggleButton;
import com.taldalor.engine.utils.LDTooltipButton;
import com.taldalor.engine.utils.LDWindow;
import com.taldalor.engine.utils.interfaces.LDIChartBoostListener;
import com.taldalor.engine.utils.interfaces.LDIGeneric;
import com.taldalor.engine.utils.interfaces.LDIMobileCoreListener;
import com.taldalor.engine.utils.interfaces.LDITappxListener;
import com.taldalor.engine.utils.interfaces.LDIVoteListener;

/**
 * Engine subclass that owns every menu widget as a field, so the anonymous callbacks built in
 * loadMenu and makeMainMenuScreen can reach each other at call time rather than at construction
 * time.
 */
public class MainGame extends LDEngine {
	
	/**
	 * Platform bridge passed in by the launcher; it serves analytics, ads, game services, device
	 * queries and the rating dialog.
	 */
	final private ActionResolver fActionResolver;
	/**
	 * Set in the constructor so the static getters can reach the single instance; those getters
	 * throw NullPointerException if called before a MainGame exists.
	 */
	private static MainGame fMainGame;
	//APP INFO
	final static String FACEBOOK="https://www.facebook.com/examplestudio",GOOGLEPLUS="https://plus.google.com/examplestudio",TWITTER="https://twitter.com/ExampleStudio";	
	//GLOBAL STRINGS
	static String COINS,NOT_ENOUGH;
	//STRINGS
	private static String ABOUT_STRING;
	//LOGIC
	private static int SCREENHEIGHT=600;
	/**
	 * Button indices; they must match the order of the textures and listeners arrays in
	 * makeMainMenuScreen, where index 0 is Play.
	 */
	private static final int SCORES=1,OPTIONS=2,ABOUT=3;
	/**
	 * Starting values handed to the three tooltip steppers; loadMenu overwrites them with the
	 * stored values right after construction.
	 */
	public static final int DISTANCE=5,SENSITIVITY=50,VOLUME=50;
	/**
	 * Current pose of the preview actor in the options window: the pad touch handlers write it and
	 * the options update listener draws it.
	 */
	private MainGameScreen.SpriteType fActorType=MainGameScreen.SpriteType.ACTORSTAND;
	//MENU
	private LDMenuScreen fMainMenuScreen;
	/**
	 * Rebuilt on each makeMainMenuScreen call, so a menu created after returning from the game
	 * gets fresh listeners.
	 */
	private LDMenuScreenConfig fMenuConfig;
	private LDSplashScreen fSplashScreen;
	/**
	 * Null until Play is first pressed, and reset to null when the menu is loaded from the game;
	 * the Play listener uses it to decide which screen fades out.
	 */
	private MainGameScreen fMainGameScreen;
	/**
	 * Created anew in every loadMenu call and disposed by both the Play thread and onExit.
	 */
	private LDAudioManager<MainGameScreen.Music,MainGameScreen.Sound> fAudioManager;
	/**
	 * Indexed by button number; only slots 1 to 3 are filled, so slot 0 (Play) stays null.
	 */
	private LDIUpdaterListener[] fUpdateListeners;
	private LDText fAbout,fTestIt,fFollowUs;
	/**
	 * Built in loadMenu and shared by every LDText label; labels must be converted by this helper
	 * before they are drawn with it.
	 */
	private LDTextHelper fTextHelper;
	private LDSprite fPadSprite,fClassicLeftPadSprite,fClassicRightPadSprite,fFacebook,fGooglePlus,fTwitter;
	private LDToggleButton fDifficulty,fMusic,fSound,fPad,fClassicPad;
	private LDTooltipButton fMusicTooltip,fPadSensitivityTooltip,fClassicPadTooltip;
	private LDWindow fWindow;
	/**
	 * Preference store named after this package; the toggle callbacks write to it, but the writes
	 * reach storage only when the options window's onClose calls flush.
	 */
	private Preferences globalPreferences;
	private LDText fMusicVolumeText,fPadSensitivityText,fPadDistanceText;
	//I18N
	private I18NBundle fI18;
	//TEST
	private LDTestPackage testPackage;
	//SPRITE MANAGER
	private LDSpriteManager<MainGameScreen.SpriteType> pSpriteManager;

	/**
	 * Only stores references; all setup waits for create, which libGDX calls once the application
	 * is running.
	 */
	public MainGame(ActionResolver aNewActionResolver) {
		fMainGame=this;
		fActionResolver=aNewActionResolver;
	}

	/**
	 * Order matters: the screen height, preferences, GlobalData and the I18N bundle must exist
	 * before the splash ends, because its listener calls loadMenu, which reads all of them.
	 */
	@Override
	public void create () {
		super.create();
		//SCREEN
		if (Gdx.app.getType()==Application.ApplicationType.iOS) {
			// On iOS, 100 is added to the logical screen height when the bridge reports an iPod;
			// the value is then passed to the splash and menu configurations.
			SCREENHEIGHT+=(fActionResolver.is(LDIGeneric.DeviceType.IPOD)?100:0);
		}
		//SHARED PREFERENCES
		globalPreferences=Gdx.app.getPreferences(getClass().getPackage().getName());
		//GLOBAL DATA
		new GlobalData(globalPreferences);
		// Music looping stays on except on Android devices whose model is in the list. Commas wrap
		// both the list and the model, so only a whole entry matches: for example, ",E2303," is
		// found, while a model like "E230" does not match inside "E2303".
		GlobalData.isMusicLoopEnabled=(Gdx.app.getType()!=Application.ApplicationType.Android||!",E2303,E2306,E2353,E2312,E2333,E2363,".contains(","+fActionResolver.getDeviceModel()+","));
		//I18N
		final FileHandle baseFileHandle = Gdx.files.internal("inter");
		// Loads the localized bundle from the "inter" base file in internal storage; every later
		// fI18.get key depends on it.
		fI18=I18NBundle.createBundle(baseFileHandle);
		//ABOUT
		final String 
			about1="V."+fActionResolver.getAppVersion(),
			about2=fI18.get("about2"),
			about3=fI18.get("about3"),
			about7=fI18.get("about7"),
			about8=fI18.get("about8"),
			about6=fI18.get("about6");
		// Built once here and converted to an LDText only in loadMenu, so it must be set before
		// the splash screen finishes.
		ABOUT_STRING=
			"         SUPERBLAM! "+about1+"--#3C8FB1FF      "+
			about2+": #3CB147FFJOHN SMITH-#3C8FB1FF        "+
			about3+": #3CB147FFJANE DOE-#3C8FB1FF           "+
			about7+": #3CB147FFACME-#3C8FB1FF"+about8+": #3CB147FFALEX ROE--#B1B03CFF        "+
			about6+" EXAMPLE STUDIO #FFFFFFFF";
		//OTHER STRINGS
		NOT_ENOUGH=fI18.get("notenough");
		// COINS and NOT_ENOUGH are package-visible statics, so other classes in the package read
		// them after create has run.
		COINS=fI18.get("coins");
		Gdx.app.debug("","-BEFORE FACEBOOK ICON-");
		// Each social icon opens its page on click; returning true marks the touch as handled. The
		// click works only after activateTouchListener is called on the sprite, which happens in
		// the About listener and not on iOS.
		fFacebook=new LDSprite(new Texture("data/facebook.png")) {
			@Override
			public boolean onClick() {
				Gdx.net.openURI(FACEBOOK);
				return true;
			}
		};
		Gdx.app.debug("","-BEFORE GOOGLE+ ICON-");
		fGooglePlus=new LDSprite(new Texture("data/googleplus.png")) {
			@Override
			public boolean onClick() {
				Gdx.net.openURI(GOOGLEPLUS);
				return true;
			}
		};
		fTwitter=new LDSprite(new Texture("data/twitter.png")) {
			@Override
			public boolean onClick() {
				Gdx.net.openURI(TWITTER);
				return true;
			}
		};

		Gdx.app.debug("","-BEFORE SPLASH SCREEN-");
		//SPLASH SCREEN
		fSplashScreen=new LDSplashScreen("data/TLD_games_logo.png",SCREENHEIGHT,LDSplashScreen.SplashEffectType.SCALE_IN_OUT_FADE,new LDISplashScreenListener() {
			@Override
			public void onEnd() {
				// The splash disposes itself before the menu is built, so its logo texture is
				// freed before the menu loads its own assets.
				fSplashScreen.dispose();
				//TEST PACKAGE
				testPackage=new LDTestPackage(fActionResolver,fActionResolver) {
					@Override
					protected String getId() {
						return "Y29tLnRsZGdhbWVzLm1hcmlvLmFuZHJvaWQ=";
					}

					@Override
					protected String getAdsId() {
						return "Y2EtYXBwLXB1Yi04ODU1MDQ3NjUwMzI0MjQ0LzI4MjYyNDk2MTI=";
					}
				};
				//RATING
				if (!GlobalData.isRated()&&GlobalData.getMaxKeyLevel()>1) {
					fActionResolver.showVoteDialog(new LDIVoteListener() {
						@Override
						public void onDialogResult(VoteDialogResult aResult) {
							//GA
							fActionResolver.sendEvent(fActionResolver.getAppType(),"RATING",aResult.name(),1);
							// YES has no break: it also sends the level reached, then falls
							// through into NEVER, so both store aResult.value. Any other result
							// stores nothing, and the dialog can come back on a later launch.
							switch (aResult) {
							case YES:
								//GA
								fActionResolver.sendEvent(fActionResolver.getAppType(),"RATING-LEVEL","LEVEL_"+GlobalData.getMaxKeyLevel(),1);
							case NEVER:
								GlobalData.setRating(aResult.value);
								break;
							default:
								break;
							}
						}
					});
				}
				// Called with false, so fMainGameScreen stays as it is (still null on first
				// launch) and the stickee listener checks the active screen.
				loadMenu(false);
			}
		});
		// The splash must be the current screen before start() begins its effect.
		super.setScreen(fSplashScreen);
		fSplashScreen.start();
	}

	/**
	 * Static access goes through fMainGame, so it works from callbacks that hold no MainGame
	 * reference.
	 */
	public static ActionResolver getActionResolver() { return fMainGame.fActionResolver; }
	public static I18NBundle getI18() { return fMainGame.fI18; }

	/**
	 * Sends the screen name, submits the stored global record only when it is positive
	 * (leaderboard id -1), then requests leaderboard data from the bridge.
	 */
	private void doAllGSWork(final ActionResolver aActionResolver,final boolean aShowLeaderboard) {	
		//SCREEN
		aActionResolver.sendScreenName("SCORES-"+aActionResolver.getAppType());
		//SUBMIT
		final int aScoreCompleteRecord=GlobalData.getGlobalScoreRecord();
		if (aScoreCompleteRecord>0) aActionResolver.submitScoreGS(-1,aScoreCompleteRecord);
		//LOAD LEADERBOARDS
		aActionResolver.getLeaderboardGS();
	}

	/**
	 * If already signed in, the work runs at once on the calling thread. Otherwise a login is
	 * started, and a background thread polls once a second and gives up after about eleven
	 * seconds: aWaitTime reaches 11 after the eleventh sleep and breaks the loop.
	 */
	public void doGSWork(final boolean aShowLeaderboard) {
		final ActionResolver actionResolver=getActionResolver();
		if (actionResolver!=null) {
			if (actionResolver.isSignedInGS()) doAllGSWork(actionResolver,true);
			else {
				actionResolver.loginGS();
				//THREAD WAITING UNTIL LOGIN END
				new Thread(new Runnable() {
					@Override
					public void run() {
						int aWaitTime=0;
						while (!actionResolver.isSignedInGS()) {
							try {
								Thread.sleep(1000);
								aWaitTime++;
								if (aWaitTime>10) break;
							} catch (final InterruptedException e) { }
						}
						// Checked again after the loop, because the loop also ends on timeout; in
						// that case nothing is submitted or loaded.
						if (actionResolver.isSignedInGS()) doAllGSWork(actionResolver,aShowLeaderboard);
					}
				}).start();
			}
		}
	}

	/**
	 * Runs at first start (from the splash) and again when the game returns to the menu. Each call
	 * recreates the audio manager, the menu screen, the window and all widgets, so no state from
	 * an earlier menu survives except GlobalData and Preferences.
	 */
	@Override
	public void loadMenu(final boolean comesFromGameScreen) {
		//GA
		fActionResolver.sendScreenName("MENU-"+fActionResolver.getAppType());
		//STICKEEZ
		fActionResolver.setStickeezReadyListener(new LDIMobileCoreListener() {
			@Override
			public void onConfirmation(MobileCoreType aType) {
				// The stickee is shown when the menu was loaded from the game, or when the active
				// screen is anything other than the game screen; once a game is running, it stays
				// hidden.
				if (comesFromGameScreen||
					LDResourcesManager.getInstance().getActiveScreen()!=fMainGameScreen) fActionResolver.showStickee();
			}
		});
		//START CONTROLLERS
		fActionResolver.startControllers();
		//AUDIO MANAGER
		fAudioManager=new LDAudioManager<MainGameScreen.Music,MainGameScreen.Sound>(MainGameScreen.Music.WORLD1,MainGameScreen.Sound.FLOOR,
			new LDAudioConfig(LDAudioManager.AudioFormat.MP3,LDAudioManager.AudioFormat.MP3,"data/afx/music/","data/afx/sfx/"));
		// The menu music is only set up and started when music is enabled; volume is stored as 0
		// to 100 and scaled to 0 to 1, so 50 becomes 0.5.
		if (GlobalData.isMusicEnabled) {
			fAudioManager.setMusicEnabled(MainGameScreen.Music.MENU,GlobalData.isMusicLoopEnabled,true);
			fAudioManager.playMusic(MainGameScreen.Music.MENU,GlobalData.getMusicVolume()/100f);
		}
		// Sounds are loaded whether or not sound is enabled; enabling is applied separately at the
		// fSound setup below.
		fAudioManager.loadAllSounds();
		// MAIN GAME SCREEN
		if (comesFromGameScreen) fMainGameScreen=null;
		// MENU
		makeMainMenuScreen();
		OrthographicCamera camera=fMainMenuScreen.getOrthographicCamera();
		fMainMenuScreen.start(this);
		// The text helper is built from the font sprite type, 16 and 16, and a character list of
		// upper-case letters (including Ñ), digits and a few punctuation marks.
		fTextHelper=new LDTextHelper(MainGameScreen.SpriteType.FONTSHUD,16,16,"ABCDEFGHIJKLMNÑOPQRSTUVWXYZ0123456789.,:;-/¡!¿?");
		fAbout=fTextHelper.convert(ABOUT_STRING);
		fAbout.shadow=1;
		fAbout.zoom=1;
		fTestIt=fTextHelper.convert(fI18.get("testit"));
		fTestIt.shadow=1;
		fTestIt.zoom=0.5f;
		fFollowUs=fTextHelper.convert(fI18.get("followus"));
		fFollowUs.shadow=1;
		fFollowUs.zoom=1;
		// Shared by the Options and About buttons: each rebuilds it and swaps its update listener
		// before showing it.
		fWindow=new LDWindow(camera,"data/marcoinfo.png","data/xclose.png",8,8) {
			@Override
			public void onClose() {
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
				//BUTTONS
				fMainMenuScreen.setDisabled(false);
				// Closing disables every options toggle and removes the touch listeners of the
				// icons and pads, so input on the hidden widgets cannot change settings while the
				// menu is active again.
				fDifficulty.setEnabled(false);
				fMusic.setEnabled(false);
				fSound.setEnabled(false);
				fPad.setEnabled(false);
				fClassicPad.setEnabled(false);
				fFacebook.deactivateTouchListener();
				fTwitter.deactivateTouchListener();
				fGooglePlus.deactivateTouchListener();
				fPadSprite.deactivateTouchListener();
				fClassicLeftPadSprite.deactivateTouchListener();
				fClassicRightPadSprite.deactivateTouchListener();
				//SAVE SHARED PREFERENCES
				globalPreferences.flush();
				//HIDE
				hide();
			}
		};
		MainGameScreen.SpriteType dtype=MainGameScreen.SpriteType.HARD;
		MainGameScreen.SpriteType offtype=MainGameScreen.SpriteType.HARD_OFF;
		final String level=fI18.get("level");
		// Unlike the other toggles, the difficulty state is read from and written through
		// GlobalData, not directly from the preference keys.
		fDifficulty=new LDToggleButton(camera,dtype,offtype,GlobalData.isHard(),fTextHelper,level,level) {
			@Override
			public void onChange(final boolean aIsOn) {
				GlobalData.setIsHard(aIsOn);
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
			}
		};
		final MainGameScreen.SpriteType mtype=MainGameScreen.SpriteType.MUSIC;
		offtype=MainGameScreen.SpriteType.MUSIC_OFF;
		final String music=fI18.get("music");
		fMusic=new LDToggleButton(camera,mtype,offtype,globalPreferences.getBoolean(mtype.name(),true),fTextHelper,music,music) {
			@Override
			public void onChange(boolean aIsOn) {
				// The assignment inside the call updates GlobalData.isMusicEnabled and the
				// preference key (the sprite type's name) in one step.
				globalPreferences.putBoolean(mtype.name(),GlobalData.isMusicEnabled=aIsOn);
				// The music is enabled or disabled and then asked to play; with aIsOn false,
				// setMusicEnabled is called first, before playMusic.
				fAudioManager.setMusicEnabled(MainGameScreen.Music.MENU,GlobalData.isMusicLoopEnabled,aIsOn);
				fAudioManager.playMusic(MainGameScreen.Music.MENU,GlobalData.getMusicVolume()/100f);
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
			}
		};
		final MainGameScreen.SpriteType stype=MainGameScreen.SpriteType.SOUND;
		offtype=MainGameScreen.SpriteType.SOUND_OFF;
		final String sound=fI18.get("sound");
		fSound=new LDToggleButton(camera,stype,offtype,globalPreferences.getBoolean(stype.name(),true),fTextHelper,sound,sound) {
			@Override
			public void onChange(boolean aIsOn) {
				globalPreferences.putBoolean(stype.name(),GlobalData.isSoundEnabled=aIsOn);
				fAudioManager.setSoundEnabled(aIsOn);
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
			}
		};
		// Applies the stored sound state (default on) to both GlobalData and the new audio
		// manager, because onChange runs only on user toggles.
		fAudioManager.setSoundEnabled(GlobalData.isSoundEnabled=fSound.isOn());
		//PAD
		fPadSprite=new LDSprite(new Texture("data/1x1.png")) {

			// Screen x where the current drag segment started; it is reset at each step, so the
			// movement is measured from the last step rather than from the first touch.
			private int centerX;
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				centerX=screenX;
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				fActorType=MainGameScreen.SpriteType.ACTORSTAND;
				return true;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				// The step threshold in pixels is 10 divided by sensitivity/100: a sensitivity of
				// 50 needs a 20 px drag, 100 needs 10 px and 5 needs 200 px. A drag right unflips
				// the actor and a drag left flips it. The flip is set only when it differs from
				// the current one.
				if (screenX-centerX>(int)(10/(GlobalData.getPadSensitivity()/100f))) {
					fActorType=MainGameScreen.SpriteType.ACTORRUN;
					if (fActorType.isFlipX()) fActorType.groupType.setFlipX(false);
					centerX=screenX;
				} else if (centerX-screenX>(int)(10/(GlobalData.getPadSensitivity()/100f))) {
					fActorType=MainGameScreen.SpriteType.ACTORRUN;
					if (!fActorType.isFlipX()) fActorType.groupType.setFlipX(true);
					centerX=screenX;
				}
				return true;
			}
		};
		// Classic mode uses two fixed touch zones: holding the left zone runs the actor flipped,
		// holding the right zone runs it unflipped, and lifting either returns it to standing.
		fClassicLeftPadSprite=new LDSprite(new Texture("data/1x1.png")) {
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				fActorType=MainGameScreen.SpriteType.ACTORRUN;
				if (!fActorType.isFlipX()) fActorType.groupType.setFlipX(true);
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				fActorType=MainGameScreen.SpriteType.ACTORSTAND;
				return true;
			}
		};
		fClassicRightPadSprite=new LDSprite(new Texture("data/1x1.png")) {
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				fActorType=MainGameScreen.SpriteType.ACTORRUN;
				if (fActorType.isFlipX()) fActorType.groupType.setFlipX(false);
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				fActorType=MainGameScreen.SpriteType.ACTORSTAND;
				return true;
			}
		};
		final MainGameScreen.SpriteType gtype=MainGameScreen.SpriteType.PADAUTO;
		offtype=MainGameScreen.SpriteType.PADAUTO_OFF;
		// Off is labelled MANUAL and on is labelled AUTO; the state defaults to off when no
		// preference is stored.
		fPad=new LDToggleButton(camera,gtype,offtype,globalPreferences.getBoolean(gtype.name(),false),fTextHelper,"MANUAL","AUTO") {

			@Override
			public void onChange(boolean aIsOn) {
				globalPreferences.putBoolean(gtype.name(),GlobalData.isPadSensitivityAutomatic=aIsOn);					
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
			}
		};
		final MainGameScreen.SpriteType gitype=MainGameScreen.SpriteType.CLASSICPAD;
		offtype=MainGameScreen.SpriteType.CLASSICPAD_OFF;
		// Defaults to classic when no preference is stored; its on and off labels come from the
		// "classic" and "modern" bundle keys.
		fClassicPad=new LDToggleButton(camera,gitype,offtype,globalPreferences.getBoolean(gitype.name(),true),fTextHelper,fI18.get("classic"),fI18.get("modern")) {

			@Override
			public void onChange(boolean aIsOn) {
				globalPreferences.putBoolean(gitype.name(),GlobalData.isClassicPad=aIsOn);
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
				// Switching mode swaps which touch zones get input: modern uses the single drag
				// pad and enables fPad, while classic uses the two side zones and disables fPad.
				fPad.setEnabled(!aIsOn);
				if (!aIsOn) {
					fPadSprite.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
					fClassicLeftPadSprite.deactivateTouchListener();
					fClassicRightPadSprite.deactivateTouchListener();
				} else {
					fPadSprite.deactivateTouchListener();
					fClassicLeftPadSprite.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
					fClassicRightPadSprite.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
				}
			}
		};
		// Volume stepper: it moves in steps of 10 between 10 and 100, updating the label,
		// GlobalData and the live music volume together (for example, 50 to 40 sets 0.4).
		fMusicTooltip=new LDTooltipButton(camera,MainGameScreen.SpriteType.TOOLTIP,VOLUME) {
			
			@Override
			public boolean onLeftClick() {
				if (value>10) {
					fTextHelper.updateText(fMusicVolumeText,""+(value-=10));
					GlobalData.setMusicVolume(value);
					fAudioManager.setMusicVolume(value/100f);
				}
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
				return true;
			}
			
			@Override
			public boolean onRightClick() {
				if (value<100) {
					fTextHelper.updateText(fMusicVolumeText,""+(value+=10));
					GlobalData.setMusicVolume(value);
					fAudioManager.setMusicVolume(value/100f);
				}
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
				return true;
			}
			
			@Override
			public boolean isActive() { return fMusic.isEnabled()&&fMusic.isOn(); }
		};
		// Sensitivity stepper: it moves in steps of 5 between 5 and 100, and the value feeds the
		// drag threshold of fPadSprite.
		fPadSensitivityTooltip=new LDTooltipButton(camera,MainGameScreen.SpriteType.TOOLTIP,SENSITIVITY) {
			
			@Override
			public boolean onLeftClick() {
				if (value>5) {
					fTextHelper.updateText(fPadSensitivityText,""+(value-=5));
					GlobalData.setPadSensitivity(value);
				}
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
				return true;
			}
			
			@Override
			public boolean onRightClick() {
				if (value<100) {
					fTextHelper.updateText(fPadSensitivityText,""+(value+=5));
					GlobalData.setPadSensitivity(value);
				}
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
				return true;
			}
			
			@Override
			public boolean isActive() { return fPad.isEnabled()&&fPad.isOn()&&!fClassicPadTooltip.isActive(); }
		};
		// Distance stepper: it moves in steps of 5 between 5 and 100, and it moves the right
		// classic zone with it. The zone's x is window x + 144 + 2·value, so 5 gives x+154 and 100
		// gives x+344, the same formula the Options listener uses.
		fClassicPadTooltip=new LDTooltipButton(camera,MainGameScreen.SpriteType.TOOLTIP,DISTANCE) {
			
			@Override
			public boolean onLeftClick() {
				if (value>5) {
					fTextHelper.updateText(fPadDistanceText,""+(value-=5));
					Rectangle rect=fWindow.getRectangle();
					fClassicRightPadSprite.setPosition(rect.x+96+48+value*2,fWindow.getRectangle().y);
					GlobalData.setClassicPadDistance(value);
				}
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
				return true;
			}
			
			@Override
			public boolean onRightClick() {
				if (value<100) {
					fTextHelper.updateText(fPadDistanceText,""+(value+=5));
					Rectangle rect=fWindow.getRectangle();
					fClassicRightPadSprite.setPosition(rect.x+96+48+value*2,fWindow.getRectangle().y);
					GlobalData.setClassicPadDistance(value);
				}
				//AUDIO
				fAudioManager.playSound(MainGameScreen.Sound.CLICK);
				return true;
			}
			
			@Override
			public boolean isActive() { return fClassicPad.isEnabled()&&fClassicPad.isOn(); }
		};
		// Copies the stored toggle states into GlobalData, because the update listeners read
		// GlobalData, not the toggles.
		GlobalData.isPadSensitivityAutomatic=fPad.isOn();
		GlobalData.isClassicPad=fClassicPad.isOn();
		// These replace the constructor defaults (VOLUME, SENSITIVITY, DISTANCE) with the stored
		// values before the labels are created from them.
		fMusicTooltip.value=GlobalData.getMusicVolume();
		fPadSensitivityTooltip.value=GlobalData.getPadSensitivity();
		fClassicPadTooltip.value=GlobalData.getClassicPadDistance();
		// The labels are built after the stored values are applied, so they show the saved numbers
		// rather than the defaults.
		fMusicVolumeText=fTextHelper.convert(""+fMusicTooltip.value);
		fMusicVolumeText.shadow=1;
		fMusicVolumeText.zoom=1;
		fPadSensitivityText=fTextHelper.convert(""+fPadSensitivityTooltip.value);
		fPadSensitivityText.shadow=1;
		fPadSensitivityText.zoom=1;
		fPadDistanceText=fTextHelper.convert(""+fClassicPadTooltip.value);
		fPadDistanceText.shadow=1;
		fPadDistanceText.zoom=1;
	}

	private void makeMainMenuScreen() {
		// The options and about button images are named by the bundle, so each language can use
		// its own file.
		final String[] textures={"data/play.png","data/scores.png","data/"+fI18.get("options"),"data/"+fI18.get("about")};
		//UPDATE LISTENERS
		fUpdateListeners=new LDIUpdaterListener[textures.length];
		// Starts at 1, because Play opens no window and needs no listener.
		for (int i=1; i<textures.length; i++) {
		final int id=i;
		fUpdateListeners[i]=new LDIUpdaterListener() {

			private final int index=id;
			// Each listener has its own shape renderer for the translucent touch-zone overlays.
			private final LDShapeRenderer sr=new LDShapeRenderer();

			@Override
			public void onUpdate(final float aSecondsElapsed) {
				final LDSpriteBatch spriteBatch=fMainMenuScreen.getSpriteBatch();
				switch (index) {
					// Draws the toggles, then either the classic preview (distance stepper and two
					// triangles) or, in modern mode with AUTO on, the drag preview (sensitivity
					// stepper, triangles, bar and hint). In modern mode with AUTO off, only the
					// fPad toggle is added.
					case OPTIONS:
						fDifficulty.draw(spriteBatch);
						fMusic.draw(spriteBatch);
						fSound.draw(spriteBatch);
						fClassicPad.draw(spriteBatch);
						if (GlobalData.isMusicEnabled) {
							fMusicTooltip.draw(spriteBatch);
							fTextHelper.drawText(spriteBatch,fMusicVolumeText,true);
						}
						if (GlobalData.isClassicPad) {
							//BAR
							fClassicPadTooltip.draw(spriteBatch);
							fTextHelper.drawText(spriteBatch,fPadDistanceText,true);
							//ANIMATION
							pSpriteManager.onUpdate(aSecondsElapsed);
							pSpriteManager.draw(fActorType,
								fWindow.getRectangle().x+fWindow.getRectangle().width*0.4f-fActorType.sprite.getWidth()*0.5f,
								fWindow.getRectangle().y+96,1.25f,false);
							//BATCH END
							spriteBatch.end();
							//TRIANGLES
							final float border=16;
							// Blending is enabled so the 0.2 alpha fill of the green triangles is
							// drawn translucent.
							Gdx.gl.glEnable(GL20.GL_BLEND);
							Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
							sr.setColor(0.2f,1,0.2f,0.2f);
							sr.setProjectionMatrix(fMainMenuScreen.getOrthographicCamera().combined);
							sr.begin(ShapeRenderer.ShapeType.Filled);
							//LEFT TRIANGLE
							float aX=fWindow.getRectangle().x+border+48,
								aY=fWindow.getRectangle().y+48,
								bX=aX+48,
								bY=aY-32,
								cX=bX,
								cY=aY+32;
							sr.triangle(aX,aY,bX,bY,cX,cY);
							//RIGHT TRIANGLE
							aX=fWindow.getRectangle().x+165+48+GlobalData.getClassicPadDistance()*2;
							bX=aX-48;
							cX=bX;
							sr.triangle(aX,aY,bX,bY,cX,cY);
							sr.end();
							Gdx.gl.glDisable(GL20.GL_BLEND);
							//CONTINUE BATCH
							spriteBatch.begin();
						} else {
							//BAR
							fPad.draw(spriteBatch);
							if (GlobalData.isPadSensitivityAutomatic) {
								//BAR
								fPadSensitivityTooltip.draw(spriteBatch);
								fTextHelper.drawText(spriteBatch,fPadSensitivityText,true);
								//ANIMATION
								pSpriteManager.onUpdate(aSecondsElapsed);
								pSpriteManager.draw(fActorType,
									fWindow.getRectangle().x+fWindow.getRectangle().width*0.5f-fActorType.sprite.getWidth()*0.5f,
									fWindow.getRectangle().y+96,1.25f,false);
								//BATCH END
								spriteBatch.end();
								//TRIANGLES AND BAR
								final float border=16;
								Gdx.gl.glEnable(GL20.GL_BLEND);
								Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
								sr.setColor(0.2f,1,0.2f,0.2f);
								sr.setProjectionMatrix(fMainMenuScreen.getOrthographicCamera().combined);
								sr.begin(ShapeRenderer.ShapeType.Filled);
								//LEFT TRIANGLE
								float
									aX=fWindow.getRectangle().x+border,
									aY=fWindow.getRectangle().y+48,
									bX=aX+48,
									bY=aY-32,
									cX=bX,
									cY=aY+32,
									dX=bX,
									dY=bY;
								sr.triangle(aX,aY,bX,bY,cX,cY);
								//RIGHT TRIANGLE
								aX=fWindow.getRectangle().x+fWindow.getRectangle().width-border;
								bX=aX-48;
								cX=bX;
								sr.triangle(aX,aY,bX,bY,cX,cY);
								//LINE BETWEEN THE TRIANGLES
								cX=bX-dX;
								bY=32;
								sr.rect(dX,dY+16,cX,bY);
								sr.end();
								Gdx.gl.glDisable(GL20.GL_BLEND);
								//CONTINUE BATCH
								spriteBatch.begin();
								//TEST
								fTestIt.zoom=0.7f;
								fTextHelper.drawText(spriteBatch,fTestIt,dX+cX*0.5f,dY+24,true);
							}
						}
						break;
					case SCORES:
						break;
					case ABOUT:
						fTextHelper.drawTextArea(spriteBatch,fAbout,fWindow.getRectangle(),20,41);
						//ICONS
						if (Gdx.app.getType()!=Application.ApplicationType.iOS) {
							fFacebook.draw(spriteBatch);
							fGooglePlus.draw(spriteBatch);
							fTwitter.draw(spriteBatch);
							fTextHelper.drawText(spriteBatch,fFollowUs,true);
						}
						break;
				}
			}
		};
		}
		//BUTTON LISTENERS
		final LDIMenuScreenListener[] listeners={
			new LDIMenuScreenListener() {
				@Override
				public void onClick() {
					//AUDIO
					fAudioManager.playSound(MainGameScreen.Sound.CLICK);
					//PLAYED PREFERENCE
					GlobalData.hasPlayed=true;
					//WAIT FOR CLOSE SCREEN AND UPDATE RESOURCES
					final LDScreen fadingScreen=(fMainGameScreen==null?fMainMenuScreen:fMainGameScreen);
					fadingScreen.fadeOut();
					//THREAD -> START GAME AND DISPOSE SCREEN INMEDIATELY
					new Thread(new Runnable() {
						@Override
						public void run() {
							//INMEDIATE DISPOSE
							fAudioManager.dispose();
							fFacebook.dispose();
							fGooglePlus.dispose();
							fTwitter.dispose();
							//THREAD WAITING UNTIL FADING ENDS
							while (fadingScreen.isFading()) {
								try {
									Thread.sleep(3);
								} catch (final InterruptedException e) { }
							}
							//FADE OUT COMPLETED
							fMainMenuScreen.dispose();
							//STOP ENGINE
							LDResourcesManager.getEngine().fullStop();
							// START GAME
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									fActionResolver.hideAdView();
									setScreen(fMainGameScreen=new MainGameScreen(0));
									fActionResolver.sendScreenName("PLAY-"+fActionResolver.getAppType());
									fActionResolver.hideStickee();
									fActionResolver.setKeepScreenOn();
									LDResourcesManager.getEngine().start();
								}
							});
						}
					}).start();
				}
			},
			new LDIMenuScreenListener() {
 				@Override
				public void onClick() {
					//AUDIO
					fAudioManager.playSound(MainGameScreen.Sound.CLICK);
					//LOAD LEADERBOARD
					doGSWork(true);
				}
			},
			new LDIMenuScreenListener() {
				@Override
				public void onClick() {
					//AUDIO
					fAudioManager.playSound(MainGameScreen.Sound.CLICK);
					//SCREEN
					fActionResolver.sendScreenName("OPTIONS-"+fActionResolver.getAppType());
					//WINDOW
					final int ww=86,wh=40;
					fWindow.build(
						fMainMenuScreen.getScreenHalfWidth()-172*2,
						fMainMenuScreen.getScreenHalfHeight()*0.75f-160,
						ww,wh,0.7f
					);
					fWindow.setTitle(fMainMenuScreen.getButtonSprite(2),0.6f,true);
					fWindow.setUpdateListener(fUpdateListeners[2]);
					//POSITION WIDGETS
					final Rectangle rect=fWindow.getRectangle();
					// Lays out five toggles in a row, centred in the window. For example, with a
					// 64 px icon, sep is 48, the row is 5·64+4·48 = 512, and after width+=sep the
					// step is 112, which puts the toggles at x, x+112, x+224, x+336 and x+448.
					float
						width=MainGameScreen.SpriteType.MUSIC.sprite.getWidth(),
						sep=width*0.75f,
						height=MainGameScreen.SpriteType.MUSIC.sprite.getHeight()*0.5f,
						x=rect.x+rect.width*0.5f-(5*width+4*sep)*0.5f,
						y=rect.y+rect.height*0.75f-height;
					fDifficulty.setPosition(x,y);
					fMusic.setPosition(x+(width+=sep),y);
					fSound.setPosition(x+2*width,y);
					fClassicPad.setPosition(x+3*width,y);
					fPad.setPosition(x+4*width,y);
					final float
						mx=MainGameScreen.SpriteType.TOOLTIP.sprite.getWidth()*0.5f,
						bx=MainGameScreen.SpriteType.TOOLTIP.sprite.getHeight();
					// The steppers sit one tooltip height below their columns (music at column 1,
					// distance at column 3, sensitivity at column 4), and the number labels sit
					// half a tooltip height below the toggles.
					fMusicTooltip.setPosition(x+width+fMusic.getWidth()*0.5f-mx,y-bx);
					fClassicPadTooltip.setPosition(x+3*width+fPad.getWidth()*0.5f-mx,y-bx);
					fPadSensitivityTooltip.setPosition(x+4*width+fPad.getWidth()*0.5f-mx,y-bx);
					fMusicVolumeText.location.set(x+width+fMusic.getWidth()*0.5f-1,y-0.5f*bx);
					fPadSensitivityText.location.set(x+4*width+fPad.getWidth()*0.5f-1,y-0.5f*bx);
					fPadDistanceText.location.set(x+3*width+fPad.getWidth()*0.5f-1,y-0.5f*bx);
					//PAD
					fPadSprite.setSize(fWindow.getRectangle().width,96);
					fPadSprite.setPosition(fWindow.getRectangle().x,fWindow.getRectangle().y);
					fClassicLeftPadSprite.setSize(80,96);
					fClassicLeftPadSprite.setPosition(fWindow.getRectangle().x+8+48,fWindow.getRectangle().y);
					fClassicRightPadSprite.setSize(80,96);
					fClassicRightPadSprite.setPosition(fWindow.getRectangle().x+96+48+GlobalData.getClassicPadDistance()*2,fWindow.getRectangle().y);
					//ENABLE WIDGETS
					fDifficulty.setEnabled(true);
					fMusic.setEnabled(true);
					fSound.setEnabled(true);
					// Only one set of touch zones is activated, matching the current pad mode, so
					// the two modes never take input at the same time.
					fPad.setEnabled(!GlobalData.isClassicPad);
					fClassicPad.setEnabled(true);
					if (fPad.isEnabled()) {
						fPadSprite.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
					} else {
						fClassicLeftPadSprite.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
						fClassicRightPadSprite.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
					}
					//BTN
					fMainMenuScreen.setDisabled(true);
					//SHOW
					fWindow.show();
				}
			},
			new LDIMenuScreenListener() {
				@Override
				public void onClick() {
					//AUDIO
					fAudioManager.playSound(MainGameScreen.Sound.CLICK);
					//SCREEN
					fActionResolver.sendScreenName("ABOUT-"+fActionResolver.getAppType());
					//WINDOW
					final int margen=24,ww=94+8-margen,wh=24+12+10;
					fWindow.build(
						fMainMenuScreen.getScreenHalfWidth()-156*2,
						fMainMenuScreen.getScreenHalfHeight()*0.75f-184-16,
						ww,wh,0.7f
					);
					fWindow.setTitle(fMainMenuScreen.getButtonSprite(3),0.6f,true);
					fWindow.setUpdateListener(fUpdateListeners[3]);
					//ICONS
					float x=fMainMenuScreen.getScreenHalfWidth()-156*2,
						y=fMainMenuScreen.getScreenHalfHeight()*0.75f-184-16;
					// x ends at screenHalfWidth minus half an icon width, so Twitter is centred on
					// that point, with Facebook 96 px left of it and Google+ 96 px right of it.
					x+=156*2-fFacebook.getWidth()*0.5f;
					fFacebook.setPosition(x-96,y);
					fTwitter.setPosition(x,y);
					fGooglePlus.setPosition(x+96,y);
					if (Gdx.app.getType()!=Application.ApplicationType.iOS) {
						fFacebook.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
						fTwitter.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
						fGooglePlus.activateTouchListener(fMainMenuScreen.getOrthographicCamera());
					}
					fFollowUs.location.set(x+24,y+fFacebook.getHeight()+16);
					//BTN
					fMainMenuScreen.setDisabled(true);
					//SHOW
					fWindow.show();
				}
			}
		};
		// CONFIGURATION
		fMenuConfig=new LDMenuScreenConfig(
					listeners,
					textures,
					"data/logo.png",
					"data/copyright.png",
					0.5f,
					SCREENHEIGHT,
					100.0f,
					0.65f,
					0.9f);
		// The instance initializer runs after the LDMenuScreen constructor, so the inherited
		// pSpriteBatch exists when the shared sprite manager is built on it; the options preview
		// then draws through the same manager.
		fMainMenuScreen=new LDMenuScreen(fMenuConfig) {
			{
				// SPRITE MANAGER
				pSpriteManager=new LDSpriteManager<MainGameScreen.SpriteType>(new LDSpritesConfig<>(pSpriteBatch,MainGameScreen.SpriteType.ACTORBORED));
				pSpriteManager.load("data/gfx/sprites.atlas");
				final LDColor bottomLeft=new LDColor(1,0.29f,0,1);
				final LDColor bottomRight=new LDColor(0.46f,0.91f,0,1);
				final LDColor topRight=new LDColor(0.1f,0.33f,0.43f,1);
				final LDColor topLeft=new LDColor(0.1f,0.33f,0.43f,1);
				// The clear colour is a four-corner gradient, orange and green along the bottom
				// and the same blue at both top corners.
				setClearColor(new LDQuadColor(bottomLeft,bottomRight,topRight,topLeft));
				
			}
			
			@Override
			public void onBackUpdate(final float aSecondsElapsed) { }
			
			@Override
			public void onFrontUpdate(final float aSecondsElapsed) {
				// Drawn in the front pass, so the window covers the menu buttons.
				fWindow.draw(pSpriteBatch,aSecondsElapsed);
			}
			
			@Override
			public void onBackKey() {
				// Back first closes an open window; only a second back press with no window open
				// starts the exit path.
				if (fWindow.isVisible()) {
					fWindow.onClose();
				} else {
					// Sends today's play time, then shows the offer wall and exits once the ad
					// flow ends.
					fActionResolver.sendEvent("TIME","PLAY-"+fActionResolver.getAppType(),"SECONDS",GlobalData.getTodayPlayedTime());
					fActionResolver.setOfferWallListener(new LDIMobileCoreListener() {
						@Override
						public void onConfirmation(MobileCoreType aType) {
							// FAIL moves to an interstitial with a delegate that allows every
							// request and display. OK and every other result exit at once.
							switch (aType) {
							case FAIL:
								fActionResolver.setCBDelegate(new LDIChartBoostListener() {
									@Override
									public boolean shouldRequest(String aLocation,ChartBoostTypes aType) { return true; }
									@Override
									public boolean shouldDisplay(String aLocation,ChartBoostTypes aType) { return true; }
									@Override
									public void onConfirmation(String aLocation,ChartBoostActions aAction) {
										switch (aAction) {
										// If the interstitial fails too, a third interstitial is
										// tried; clicking it, closing it or a failure of it exits.
										// Other actions leave the app running and waiting.
										case FAIL:
											fActionResolver.showTappxInterstitial(new LDITappxListener() {
												@Override
												public void onAction(TappxActions aAction) {
													switch (aAction) {
													case CLICKED:
													case CLOSED:
													case FAILED:
														onExit();
														Gdx.app.exit();
														break;
													default:
														break;
													}
												}
											});
											break;
										case CLICK:
										case HIDE:
											// Every exit branch disposes the screen's resources
											// through onExit before Gdx.app.exit.
											onExit();
											Gdx.app.exit();
											break;
										default:
											break;
										}
									}
								});
								fActionResolver.showInterstitial();
								break;
							case OK:
								onExit();
								Gdx.app.exit();
								break;
							default:
								onExit();
								Gdx.app.exit();
							}
						}
					});
					fActionResolver.showOfferwall();
				}
			}
			
			@Override
			public void onExit() {
				//AUDIO
				fAudioManager.dispose();
				fPadSprite.dispose();
				fClassicLeftPadSprite.dispose();
				fClassicRightPadSprite.dispose();
				fFacebook.dispose();
				fTwitter.dispose();
				fGooglePlus.dispose();
				//WIDGETS
				fPad.dispose();
				fClassicPad.dispose();
				fMusic.dispose();
				fSound.dispose();
				fDifficulty.dispose();
				//SUPER ON EXIT
				super.onExit();
			}
		};
	}

}
