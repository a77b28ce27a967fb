package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.impl.GameStatus;

/**
 * Variant that marks the ads-free upgrade on first creation and persists it.
 */
public class GlowPuzzleActivityAdsFree extends GlowPuzzleActivity {
    @Override
    protected void onSetContentView() {
        // Marked before the base class builds the ads, so no banner is requested. The guard keeps
        // the achievement unlock and settings save from repeating on later launches.
        if (!GameStatus.getInstance().adsFreeUpgraded) {
            adsFreeUpgraded();
        }
        super.onSetContentView();
    }
}
