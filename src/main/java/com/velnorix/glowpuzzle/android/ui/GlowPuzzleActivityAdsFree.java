package com.velnorix.glowpuzzle.android.ui;

import android.os.Bundle;

import com.velnorix.glowpuzzle.impl.GameStatus;

/**
 * Variant that marks the ads-free upgrade on first creation and persists it.
 */
public class GlowPuzzleActivityAdsFree extends GlowPuzzleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps the achievement unlock and settings save from repeating on later
        // launches.
        if (!GameStatus.getInstance().adsFreeUpgraded) {
            adsFreeUpgraded();
        }
    }
}
