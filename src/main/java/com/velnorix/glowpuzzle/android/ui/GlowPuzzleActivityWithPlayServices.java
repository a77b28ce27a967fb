/*
 * A variant that inherits all of GlowPuzzleActivity's behaviour unchanged.
 */
package com.velnorix.glowpuzzle.android.ui;

public class GlowPuzzleActivityWithPlayServices extends GlowPuzzleActivity {
}
