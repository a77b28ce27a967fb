/*
 * Level tile for an unlocked level that is not the current one. It uses the opened texture, dims
 * both the tile and its label to 70% opacity, and keeps the inherited touch handling that starts
 * the level.
 */
package com.velnorix.glowpuzzle.android.ui.levelselector;

import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;

public class OpenedLevelSelectorItem extends LevelSelectorItem {

	public OpenedLevelSelectorItem(final int level, final float x, final float y) {		
		super(level, x, y, ResourcesManager.getInstance().getTextureRegion(SpritesManager.SpriteType.ButtonLevelOpened), 
				ResourcesManager.getInstance().getVertexBufferObjectManager());
		
		setAlpha(0.7f);
		// Child 0 is the "#n" label attached by the superclass constructor.
		getChildByIndex(0).setAlpha(0.7f);
	}
	
}
