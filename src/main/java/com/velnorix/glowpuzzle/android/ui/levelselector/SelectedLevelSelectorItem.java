/*
 * Level tile for the current level. It uses the current-level texture, keeps its opacity
 * unchanged, unlike the dimmed opened and closed tiles, and keeps the inherited touch handling
 * that starts the level.
 */
package com.velnorix.glowpuzzle.android.ui.levelselector;

import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;

public class SelectedLevelSelectorItem extends LevelSelectorItem {

	public SelectedLevelSelectorItem(final int level, final float x, final float y) {
		super(level, x, y, ResourcesManager.getInstance().getTextureRegion(SpritesManager.SpriteType.ButtonLevelCurrent),
				ResourcesManager.getInstance().getVertexBufferObjectManager());
	}
	
}
