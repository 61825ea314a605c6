/*
 * Holds the game's saved progress and settings in static fields backed by one libGDX Preferences
 * store. The constructor loads the fields once, on the first instance, and most getters then read
 * these in-memory copies. The persisting setters and update methods write the field, put the value
 * in the store and flush it at once. Scores and key counts are kept separately for hard and normal
 * mode, and the isHard flag chooses which copy each record and key method reads or writes.
 */
package com.taldalor.superblam;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GlobalData {
	
	//preferences 
	public static final String KEYS = "KEYS";
	/**
	 * Appended to a key to form its normal-mode counterpart, e.g. KEYS+NORMAL gives "KEYS.NORMAL".
	 */
	public static final String NORMAL = ".NORMAL";
	public static final String RECORD = "RECORD";
	public static final String ACHIEVEMENT = "ACHIEVEMENT";
	public static final String MUSIC= "MUSIC";
	public static final String MUSIC_VOLUME= "MUSICVOLUME";
	public static final String PAD_SENSITIVITY= "PADSENSITIVITY";
	public static final String PAD_DISTANCE= "PADDISTANCE";
	public static final String HAS_PLAYED_THE_TRAINNING= "HAS_PLAYED_THE_TRAINNING";
	public static final String WORKINPROGRESS_SHOWN= "WORKINPROGRESS_SHOWN";
	public static final String IS_HARD= "IS_HARD";
	public static final String RATE= "RATE";
	public static final String PLAYEDTIME= "PLAYEDTIME";

	//settings
	public static boolean isSoundEnabled;
	public static boolean isMusicEnabled;
	public static boolean isMusicLoopEnabled = true;
	public static boolean isClassicPad = true;
	public static boolean isPadSensitivityAutomatic;
	
	public static boolean hasPlayed;
	public static boolean hasEnded;
	public static boolean hasPlayedTheTrainning;

	//globals
	private static Preferences globalPreferences;
	
	private static int rate;
	private static int record;
	private static int normalRecord;
	private static int keys;
	private static int normalKeys;
	private static int unlockedAchievementIndex;
	private static int musicVolume;
	private static int padDistance;
	private static int padSensitivity;
	private static boolean isHard;
	
	/**
	 * Only totalPlayedTime is stored; the today and partial counts live in memory and start at
	 * zero each run.
	 */
	private static long totalPlayedTime;
	private static long partialPlayedTime;
	private static long todayPlayedTime;
	
	public GlobalData(Preferences g){
		// Only the first construction loads; later ones keep the existing store and ignore g.
		// Every static method uses globalPreferences directly, so one instance must be built
		// before any of them is called.
		if(globalPreferences == null){
			globalPreferences = g;
			
			keys = globalPreferences.getInteger(KEYS, 0);
			normalKeys = globalPreferences.getInteger(KEYS+NORMAL, 0);
			
			record = globalPreferences.getInteger(RECORD, 0);
			normalRecord= globalPreferences.getInteger(RECORD+NORMAL, 0);
			// With no stored IS_HARD, the mode defaults to hard when at least one hard-mode key
			// was earned.
			isHard = globalPreferences.getBoolean(IS_HARD, keys>0);
			
			// On a run with no stored IS_HARD, the hard key count is also copied into the normal
			// count, so normal mode starts with the same unlocked levels; these puts are written
			// out by the next flush.
			if(!globalPreferences.contains(IS_HARD)){
				globalPreferences.putBoolean(IS_HARD, isHard);
				globalPreferences.putInteger(KEYS+NORMAL, keys);
				normalKeys = keys;
			}
						
			rate = globalPreferences.getInteger(RATE,0);
			totalPlayedTime = globalPreferences.getLong(PLAYEDTIME,0);

			unlockedAchievementIndex = globalPreferences.getInteger(ACHIEVEMENT, 0);
			
			isMusicEnabled = globalPreferences.getBoolean(MUSIC, true);
			musicVolume= globalPreferences.getInteger(MUSIC_VOLUME, 50);
			padSensitivity = globalPreferences.getInteger(PAD_SENSITIVITY, 50);
			padDistance = globalPreferences.getInteger(PAD_DISTANCE, 5);
			
			hasEnded = globalPreferences.getBoolean(WORKINPROGRESS_SHOWN, false);
			// Training counts as already played when any hard-mode key exists.
			hasPlayedTheTrainning = globalPreferences.getBoolean(HAS_PLAYED_THE_TRAINNING,keys>0);
						
		}
	}
	public static Preferences getGlobalPreferences() {
		return globalPreferences;
	}
	
	public static boolean updateLevelRecordIfHigher(int score, int level){
		boolean isHigher=false;

		// Example: level 3 uses "RECORD_3" in hard mode and "RECORD.NORMAL_3" in normal mode;
		// level records are read from the store on each call, not cached.
		String key = isHard?RECORD+"_"+level:RECORD+NORMAL+"_"+level;

		int actualRecord = globalPreferences.getInteger(key,0);
		// Only a strictly greater score is saved; an equal score returns false.
		if(score>actualRecord){
			globalPreferences.putInteger(key, score);
			globalPreferences.flush();
			isHigher = true;
		}
		else
			isHigher = false;

		return isHigher;
	}
	
	public static boolean updateGlobalRecordIfHigher(int score){
		boolean isHigher=false;
		
		// Compares against the cached global record of the current mode only.
		int actualRecord = isHard?record:normalRecord;
		if(score>actualRecord){
			if(isHard){
				record = score;
				globalPreferences.putInteger(RECORD, score);
			}else{				
				normalRecord = score;
				globalPreferences.putInteger(RECORD+NORMAL, score);
			}
						
			globalPreferences.flush();
			isHigher = true;
		}
		else
			isHigher = false;
		
		return isHigher;
	}
	
	public static boolean updateAchievementIfHigher(int score){
		boolean isHigher=false;
		
		if(score>unlockedAchievementIndex){
			// On any other application type the index stays unchanged and false is returned, even
			// for a higher score.
			if(Gdx.app.getType()==Application.ApplicationType.Android){
				unlockedAchievementIndex = score;
				globalPreferences.putInteger(ACHIEVEMENT, score);
				globalPreferences.flush();
				isHigher=true;
			}
		}
		else
			isHigher = false;
		
		return isHigher;
	}
	
	/**
	 * Example in normal mode with normalKeys 4: levelKey 5 is saved and returns true, levelKey 4
	 * returns false and writes nothing.
	 */
	public static boolean updateKeyIfHigher(int levelKey){
		
		if(isHard){
			if(levelKey>keys){
				keys = levelKey;
				globalPreferences.putInteger(KEYS, keys);
				globalPreferences.flush();
				return true;
			}
			else
				return false;
		}else{
			if(levelKey>normalKeys){
				normalKeys = levelKey;
				globalPreferences.putInteger(KEYS+NORMAL, normalKeys);
				globalPreferences.flush();
				return true;
			}
			else
				return false;
		}
	}
	
	public static int getUnlockedAchievementIndex() {
		return unlockedAchievementIndex;
	}
	public static int getGlobalScoreRecord(){
		return isHard?record:normalRecord;
	}
	public static int getLevelScoreRecord(int level){
		String key = isHard?RECORD+"_"+level:RECORD+NORMAL+"_"+level;

		return globalPreferences.getInteger(key,0);
	}
	public static int getRating() {
		return rate;
	}
	public static boolean isRated() {
		return rate!=0;
	}
	public static void setRating(int rate) {
		// Only the first non-zero rating is stored; zero and any later call are ignored, so
		// isRated stays true once set.
		if (GlobalData.rate == 0 && rate!=0){ 
			GlobalData.rate = rate;
			globalPreferences.putInteger(RATE, rate);
			globalPreferences.flush();
		}
	}
	
	public static boolean isHard() {
		return isHard;
	}
	/**
	 * Switching mode changes what every record and key getter returns, since each picks its value
	 * by isHard.
	 */
	public static void setIsHard(boolean b) {
		isHard=b;
		globalPreferences.putBoolean(IS_HARD, b);
		globalPreferences.flush();		
	}
	public static int getMaxKeyLevel() {
		return isHard?keys:normalKeys;
	}
	/**
	 * The total is persisted on each call; the today and partial sums stay in memory, and
	 * resetPartialTime clears only the partial one.
	 */
	public static void addPlayedTime(long val) {
		todayPlayedTime+=val;
		totalPlayedTime+=val;
		partialPlayedTime+=val;
		
		globalPreferences.putLong(PLAYEDTIME, totalPlayedTime);
		globalPreferences.flush();

	}
	public static long getTodayPlayedTime() {
		return todayPlayedTime;
	}
	public static long getPartialPlayedTime() {
		return partialPlayedTime;
	}
	public static void resetPartialTime() {
		partialPlayedTime = 0;
	}
	public static long getTotalPlayedTime() {
		return totalPlayedTime;
	}
	public static int getMusicVolume() {
		return musicVolume;
	}
	public static void setMusicVolume(int v) {
		musicVolume= v;
		globalPreferences.putInteger(MUSIC_VOLUME, musicVolume);
		globalPreferences.flush();
	}
	public static int getPadSensitivity() {
		return padSensitivity;
	}
	public static void setPadSensitivity(int v) {
		padSensitivity= v;
		globalPreferences.putInteger(PAD_SENSITIVITY, padSensitivity);
		globalPreferences.flush();
	}
	public static void setClassicPadDistance(int i) {
		padDistance= i;
		globalPreferences.putInteger(PAD_DISTANCE, padDistance);
		globalPreferences.flush();		
	}
	public static int getClassicPadDistance() {
		return padDistance;
	}
	public static void setHasEnded(boolean b){
		hasEnded = b;
		// The flag is stored under the WORKINPROGRESS_SHOWN key, which the constructor reads back
		// into hasEnded.
		globalPreferences.putBoolean(WORKINPROGRESS_SHOWN, hasEnded);
		globalPreferences.flush();		
	}
	public static void setHasPlayedTheTrainning(boolean b){
		hasPlayedTheTrainning = b;
		globalPreferences.putBoolean(HAS_PLAYED_THE_TRAINNING, hasPlayedTheTrainning);
		globalPreferences.flush();		
	}
}
