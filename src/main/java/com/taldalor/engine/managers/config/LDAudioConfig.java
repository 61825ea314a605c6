package com.taldalor.engine.managers.config;

import com.taldalor.engine.managers.LDAudioManager;

/**
 * Formats and folders of the music and sound files; a file is the folder, the lower-cased
 * constant name and the format's extension.
 */
public class LDAudioConfig {

	public final LDAudioManager.AudioFormat musicFormat;
	public final LDAudioManager.AudioFormat soundFormat;
	public final String musicPath;
	public final String soundPath;

	public LDAudioConfig(LDAudioManager.AudioFormat musicFormat, LDAudioManager.AudioFormat soundFormat, String musicPath, String soundPath) {
		this.musicFormat = musicFormat;
		this.soundFormat = soundFormat;
		this.musicPath = musicPath;
		this.soundPath = soundPath;
	}
}
