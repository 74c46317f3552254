/*
 * Stand-in for FMOD's audio device of a Unity game (org.fmod.FMODAudioDevice), which no registry
 * serves. The sound engine is not rebuilt: a Runnable holding the AudioTrack the game plays through.
 */
package org.fmod;

import android.media.AudioTrack;

public class FMODAudioDevice implements Runnable {

	private AudioTrack mTrack;

	/**
	 * This run returns at once, so nothing ever plays. FMOD's device streams the game's sound
	 * through its AudioTrack instead.
	 */
	public void run() {
	}

}
