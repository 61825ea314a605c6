package com.taldalor.engine.managers.interfaces;

/**
 * An audio enum: its constants, and the index the audio manager gives each of them.
 */
public interface LDIAudio<E extends Enum<E>> {

	E[] getValues();

	void setIndex(int index);

	int getIndex();
}
