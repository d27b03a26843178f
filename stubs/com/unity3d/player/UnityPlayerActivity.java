package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity (Unity's classes.jar is not to be had): a plain Activity that
 * the game's MainActivity extends. It renders nothing; the engine is not rebuilt.
 */
public class UnityPlayerActivity extends Activity {
}
