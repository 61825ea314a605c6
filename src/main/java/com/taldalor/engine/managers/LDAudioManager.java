/*
 * Loads, plays and frees music and sound effects named by two enums whose constants also implement
 * LDIAudio. The constructor builds a file path for every constant and gives each constant its slot
 * index through setIndex, and every later call finds its Music or Sound by that index. Slots stay
 * null until a load call fills them, and music loading and playback, and sound playback, are
 * skipped while the matching enabled flag is off. fCurrentPlayingMusic is the one track that stop,
 * pause, resume, volume and fadeMusic act on, the fade running on a background thread.
 */
package com.taldalor.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;
import com.taldalor.engine.managers.config.LDAudioConfig;
import com.taldalor.engine.managers.interfaces.LDIAudio;

@SuppressWarnings("WeakerAccess")
public class LDAudioManager<M extends Enum<M>, S extends Enum<S>> implements Disposable {

    //------ Audio Manager ------//
    public enum AudioFormat {
        MP3 (".mp3"),
        OGG (".ogg"),
        MP4 (".m4a");

        /**
         * Extension appended to every file path built by the constructor.
         */
        final public String ext;

        AudioFormat (String name) {
            ext = name;
        }

    }

    //--- Private attributes ---
    private boolean isAlive = true;
    /**
     * Cleared when a fade starts and set again by that fade's thread; a fade loop keeps running
     * only while it is true.
     */
    private Music fCurrentPlayingMusic;
    private LDIAudio<M> fCurrentPlayingMusicType;
    private final M fMusics;
    private final S fSounds;
    private final LDAudioConfig fAudioConfig;
    /**
     * Paths and loaded objects share the index set through setIndex; an entry in fMusic or fSound
     * stays null until loaded.
     */
    private final String[] fMusicFiles;
    private final String[] fSoundFiles;
    private final Music[] fMusic;
    private final Sound[] fSound;
    private boolean fMusicIsActive;
    private boolean fSoundIsActive;
    //--- Constructors ---
    public LDAudioManager(M music, S sound, LDAudioConfig config){ 
        fMusics = music;
        fSounds = sound;
        fAudioConfig = config;
        // Both enum values must implement LDIAudio, since their getValues list drives the array
        // sizes and the indexes.
        M[] m = ((LDIAudio<M>)fMusics).getValues();
        S[] s = ((LDIAudio<S>)fSounds).getValues();
        fMusicFiles = new String[m.length];
        fSoundFiles = new String[s.length];
        fMusic = new Music[m.length];
        fSound = new Sound[s.length];
        int count = 0;

        for(M mu:m){
            // With musicPath music/, constant TITLE and MP3, the path is music/title.mp3.
            String musicName = fAudioConfig.musicPath+mu.name().toLowerCase()+fAudioConfig.musicFormat.ext; 
            fMusicFiles[count] = musicName;

            ((LDIAudio<M>)mu).setIndex(count++);
        }

        count = 0;
        for(S so:s){
            String soundName = fAudioConfig.soundPath+so.name().toLowerCase()+fAudioConfig.soundFormat.ext; 
            fSoundFiles[count] = soundName;

            ((LDIAudio<S>)so).setIndex(count++);
        }

        fMusicIsActive = true;
        fSoundIsActive = true;
    }

    /**
     * Music must be loaded by calling {@code loadMusic} or {@code setMusicEnabled}
     * before calling any other method that uses the music.
     */
    public void loadMusic(LDIAudio<M> music, boolean loop) {
        loadMusic(music.getIndex(), loop);
    }
    protected void loadMusic(final int index, final boolean loop){
        // Already loaded slots are left as they are, so repeated loads do not create a second
        // Music.
        if (fMusicIsActive && fMusic[index] == null) {
            fMusic[index] = Gdx.audio.newMusic(Gdx.files.internal(fMusicFiles[index]));
            if (loop) {
                fMusic[index].setLooping(true);
            } else {
                // A non-looping track rebuilds itself when it ends: the listener waits until
                // playback has stopped, keeps the current volume, disposes the finished Music,
                // loads a fresh one into the same slot and plays the current music type again at
                // that volume.
                fMusic[index].setOnCompletionListener(new Music.OnCompletionListener() {
                    
                    @Override
                    public void onCompletion(final Music music) {
                        
                        while(music.isPlaying()){
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                            }
                        }
                        Gdx.app.debug("", "-------------- MUSIC COMPLETED ---------------");
                        float vol = getMusicVolume();
                        music.stop();
                        music.dispose();
                        fMusic[index] = null;
                        loadMusic(index, loop);
                        // Because the slot now holds a new object, playMusic sees it differs from
                        // fCurrentPlayingMusic and switches to it.
                        playMusic(fCurrentPlayingMusicType, vol);
                        
                    }
                });
            }
            Gdx.app.debug("", "-LOAD MUSIC INDEX-");
        }
    }

    public void unloadMusic(LDIAudio<M> music) {
        unloadMusic(music.getIndex());
    }
    protected void unloadMusic(int index) {
        Music m = fMusic[index];
        if (m != null) {
            Gdx.app.debug("", "-UNLOAD MUSIC INDEX-");
            m.stop();
            m.dispose();
            fMusic[index] = null;
            // The current-track fields are cleared only when the unloaded Music is the one
            // playing, so other tracks can be unloaded without losing it.
            if (m == fCurrentPlayingMusic) {
                fCurrentPlayingMusicType = null;
                fCurrentPlayingMusic = null;
            }
        }
    }

    public void unloadAllMusics() {
        for (int i = 0; i < fMusic.length; i++) {
            Music m = fMusic[i];
            if (m != null) {
                Gdx.app.debug("", "-UNLOAD MUSIC-");
                m.stop();
                m.dispose();
                fMusic[i] = null;
            }
        }
        // Current-track fields are cleared even if nothing was loaded, so stop, pause and volume
        // calls then do nothing.
        fCurrentPlayingMusicType = null;
        fCurrentPlayingMusic = null;
    }

    public void playMusic(LDIAudio<M> music) {
        if (fMusicIsActive) {
            // The old track is stopped only when switching to a different Music object; calling
            // again with the same track just resumes or replays it.
            if (fCurrentPlayingMusic != fMusic[music.getIndex()]) {
                stopMusic();
                fCurrentPlayingMusic = fMusic[music.getIndex()];
                fCurrentPlayingMusicType = music;
            }
            fCurrentPlayingMusic.play();
        }
    }

    public void playMusic(LDIAudio<M> music, float volume) {
        playMusic(music);
        // Volume is applied after play, so it acts on the track just selected.
        setMusicVolume(volume);
    }

    public void setMusicVolume(float volume) {
        if (fCurrentPlayingMusic != null) {
            fCurrentPlayingMusic.setVolume(volume);
        }
    }

    public float getMusicVolume() {
        // Reports 0 when no track is current.
        return fCurrentPlayingMusic != null ? fCurrentPlayingMusic.getVolume() : 0;
    }

    public void fadeMusic(final float from, final float to, final float milliseconds) {

        // Steps are ten per unit of volume and each step moves 1/steps: fading from 1 to 0 over
        // 1000 ms gives 10 steps of -0.1 spaced 100 ms apart.
        float steps = Math.abs(to-from)*10;
        final float step = (from>to)?-(1/steps):(1/steps);
        final long wait =(long) (milliseconds/steps);
        // Clearing the flag lets a fade already inside its loop exit at its next check; this
        // thread sets it back only after waiting two step intervals.
        isAlive = false;
        setMusicVolume(from);
        new Thread(new Runnable() {

            float v = from;
            float t = to;
            float dir = step;

            @Override
            public void run() {
                try {
                    Thread.sleep(wait*2);
                } catch (InterruptedException e) {}
                isAlive = true;
                while(v != t && isAlive){

                    v += dir;

                    // The overshoot is clamped to the target, which makes v equal t exactly so the
                    // loop ends.
                    if (dir<0) {
                        if (v < t) {
                            v = t;
                        }
                    } else if (v > t) {
                        v = t;
                    }

                    setMusicVolume(v);
                    Gdx.app.debug("", "****+VOLUMEN: "+getMusicVolume());
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) { }
                }

                Gdx.app.debug("", "**** VOLUMEN: "+getMusicVolume());
            }
        }).start();
    }

    public void stopMusic() {
        if (fCurrentPlayingMusic != null) {
            fCurrentPlayingMusic.stop();
        }
    }

    public void pauseMusic() {
        if (fCurrentPlayingMusic != null) {
            fCurrentPlayingMusic.pause();
        }
    }

    public void resumeMusic() {
        // Unlike stop and pause, resuming is blocked while music is disabled.
        if (fMusicIsActive && fCurrentPlayingMusic != null) {
            fCurrentPlayingMusic.play();
        }
    }

    public boolean isMusicPlaying() {
        return fCurrentPlayingMusic != null && fCurrentPlayingMusic.isPlaying();
    }

    public void setMusicEnabled(final LDIAudio<M> musicType, final boolean loop, boolean enabled) {
        // The flag is set before loading because loadMusic skips loading while music is inactive.
        fMusicIsActive = enabled;
        if (enabled) {
            loadMusic(musicType, loop);
        } else {
            // Disabling frees every track, not only musicType.
            unloadAllMusics();
        }
    }

    /**
     * Enables or disables playing of sound effects.
     */
    public void setSoundEnabled(boolean enabled) {
        fSoundIsActive = enabled;
    }
    /**
     * Sounds must be loaded by calling {@code loadSound} or {@code loadAllSounds}
     * before calling {@code playSound} or any other method that uses a sound.
     */
    public void loadSound(LDIAudio<S> sound) {
        loadSound(sound.getIndex());
    }
    protected void loadSound(int index) {
        // Any Sound already in the slot is replaced without being disposed, which is why
        // loadAllSounds unloads first.
        fSound[index] = Gdx.audio.newSound(Gdx.files.internal(fSoundFiles[index]));
    }

    public void unloadSound(LDIAudio<S> sound) {
        unloadSound(sound.getIndex());
    }
    protected void unloadSound(int index) {
        Sound s = fSound[index];
        if (s != null) {
            s.stop();
            s.dispose();
            fSound[index] = null;
        }
    }

    public void loadAllSounds() {
        // Frees the existing sounds before filling every slot again.
        unloadAllSounds();
        for (int i = 0; i < fSound.length; i++) {
            loadSound(i);
        }
    }

    public void unloadAllSounds() {
        Gdx.app.debug("", "--UNLOAD SOUNDS--");
        for (Sound s : fSound) {
            if (s != null) {
                Gdx.app.debug("", "-UNLOAD SOUND-");
                s.stop();
                s.dispose();
            }
        }
    }

    public void playSound(LDIAudio<S> sound) {
        playSound(sound, 1f, 1f );
    }
    public void playSound(LDIAudio<S> sound, boolean inLoop) {
        playSound(sound, 1f, 1f, inLoop);
    }

    public void playSound(LDIAudio<S> sound, float volume) {
        playSound(sound, volume, 1f);
    }

    public void playSound(LDIAudio<S> sound, float volume, float pitch) {
        if (fSoundIsActive) {
            // The sound must be loaded, since its slot is used directly; the third argument is the
            // pan value passed to Sound.play.
            fSound[sound.getIndex()].play(volume, pitch, 1f);
        }
    }
    public void playSound(LDIAudio<S> sound, float volume, float pitch, boolean inLoop) {
        if (fSoundIsActive) {
            Sound s = fSound[sound.getIndex()];
            // A looped sound keeps playing until stopSoundLoop stops it.
            if (inLoop)
                s.loop(volume, pitch, 1f);
            else
                s.play(volume, pitch, 1f);
        }
    }
    public void stopSoundLoop(LDIAudio<S> sound) {
        if (fSoundIsActive) {
            Sound s = fSound[sound.getIndex()];
            // Sound.stop stops every playing instance of this sound, not only the loop.
            s.stop();
        }
    }
    /**
     * Stops and disposes of loaded music and sound effects.
     */
    @Override
    public void dispose() {
        // Sounds are freed first, then all music, which also clears the current track.
        unloadAllSounds();
        unloadAllMusics();
    }
}
