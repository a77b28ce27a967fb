/*
 * Level tile for a locked level. It uses the closed texture, dims both the tile and its number
 * label to 40% opacity, and returns false from touch handling, so touching it never selects or
 * starts the level.
 */
package com.velnorix.glowpuzzle.android.ui.levelselector;

import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;

import org.andengine.input.touch.TouchEvent;

public class ClosedLevelSelectorItem extends LevelSelectorItem {

	public ClosedLevelSelectorItem(final int level, final float x, final float y) {
		super(level, x, y, ResourcesManager.getInstance().getTextureRegion(SpritesManager.SpriteType.ButtonLevelClosed), 
				ResourcesManager.getInstance().getVertexBufferObjectManager());
		
		setAlpha(0.4f);
		// Child 0 is the "#n" label attached by the LevelSelectorItem constructor.
		getChildByIndex(0).setAlpha(0.4f);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, float x, float y) {
		return false;
	}
	
}
