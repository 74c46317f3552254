/*
 * Stand-in for Unity's game engine player (com.unity3d.player.UnityPlayer), which no registry
 * serves. The engine itself is not rebuilt: the engine sets currentActivity to the game's Activity.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * currentActivity stays null in this stub because nothing here assigns it; in Unity, the engine
 * sets it.
 */
public class UnityPlayer {

	public static Activity currentActivity;

}
