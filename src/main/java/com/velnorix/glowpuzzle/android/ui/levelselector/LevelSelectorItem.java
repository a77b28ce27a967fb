/*
 * Base level tile: a sprite with a "#n" label that selects its level in the shared GameStatus when
 * touched. On touch down it either starts the tutorial, when this is level 1 and only one level is
 * opened, or saves progress, resets the game scene and its counters, and shows that scene.
 * Subclasses only choose the texture and opacity.
 */
package com.velnorix.glowpuzzle.android.ui.levelselector;

import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class LevelSelectorItem extends Sprite {

	protected int level;
	
	/**
	 * Returns true only when it started the tutorial, and the caller then skips the normal launch.
	 */
	private boolean launchTutorialIfNeeded() {
		boolean open = false;
	
		if (GameStatus.getInstance().currentLevel == 1 &&
				GameStatus.getInstance().openedLevels == 1) {
			ResourcesManager.getInstance().getActivity().activateTutorial();
			open = true;
		}
		return open;
	}
	
	public LevelSelectorItem(final int level, final float x, final float y, 
			final ITextureRegion pTextureRegion, VertexBufferObjectManager vertexBufferObjectManagerParam) {
		super(x, y, pTextureRegion, vertexBufferObjectManagerParam);
		
		this.level = level;
		
		// The label becomes child 0, and subclasses dim it through that index.
		Text text = SpritesManager.getInstance().createTextLabel("#" + level, getWidth() / 2f, getHeight() - 10f);
		attachChild(text);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, float x, float y) {
		// Runs on every touch event, before launchTutorialIfNeeded reads currentLevel.
		GameStatus.getInstance().currentLevel = level;
		
		if (touchEvent.isActionDown() && !launchTutorialIfNeeded()) {
			GameStatus.getInstance().saveProgress();
			ResourcesManager.getInstance().getActivity().showSpecialMessageIfNeeded();
			// The game scene is refreshed for the new level and its counters are cleared before it
			// is shown.
			ResourcesManager.getInstance().getActivity().getGameScene().refreshPressed();
			ResourcesManager.getInstance().getActivity().getGameScene().clearCounters();
			ResourcesManager.getInstance().getActivity().activateGameScene();
		}
		
		return true;
	}
	
}
