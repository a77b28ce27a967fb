/*
 * Lets the player pick the inclusive range of levels for a multiplayer game, stored as firstLevel
 * and lastLevel on the shared MultiplayerManager singleton. Four arrow buttons in two rows step
 * the lower and upper bound. Each tap handler checks the same limits that showOrHideButtons uses
 * for visibility, then changes one bound and redraws its label and all arrows. The range keeps 1
 * <= firstLevel <= lastLevel <= totalLevels, and it may only be widened while it spans fewer than
 * MAX_DISTANCE steps. Taps are ignored while the manager's uiLocked flag is set.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.MultiplayerManager;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SoundsManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class LevelsRangeSelector {

	/**
	 * Widening stops once lastLevel - firstLevel reaches 99, so at most 100 levels are played; for
	 * example, 1 to 100 hides both widening arrows while narrowing stays allowed.
	 */
	private static final int MAX_DISTANCE = 99;
	Sprite leftArrowFirst = null;
	Sprite rightArrowFirst = null;
	Sprite leftArrowLast = null;
	Sprite rightArrowLast = null;
	Text fromLevelLabel = null;
	Text toLevelLabel = null;
	
	/**
	 * Row width in scene units; each right arrow is placed so its right edge ends at x + WIDTH.
	 */
	private static final float WIDTH = 600;
	
	public LevelsRangeSelector(Scene scene, float x, float y) {
		
		leftArrowFirst = SpritesManager.getInstance().createButtonLeft(x, y, new ButtonActionListener() {

			@Override
			public void action() {
				// Lowering firstLevel widens the range, so it needs both a bound above 1 and room
				// under MAX_DISTANCE.
				if (!MultiplayerManager.getInstance().uiLocked 
						&& MultiplayerManager.getInstance().firstLevel > 1
						&& MultiplayerManager.getInstance().lastLevel
						- MultiplayerManager.getInstance().firstLevel < MAX_DISTANCE) {
					SoundsManager.getInstance().clickMenu();
					MultiplayerManager.getInstance().firstLevel--;
					updateFromLabel();
					showOrHideButtons();
				}
			}
		});
		scene.attachChild(leftArrowFirst);
		scene.registerTouchArea(leftArrowFirst);
		
		rightArrowFirst = SpritesManager.getInstance().createButtonRight(x + WIDTH - leftArrowFirst.getWidth(), y, new ButtonActionListener() {

			@Override
			public void action() {
				// Raising firstLevel may make it equal to lastLevel, giving a one-level range, but
				// never moves it past lastLevel.
				if (!MultiplayerManager.getInstance().uiLocked 
						&& MultiplayerManager.getInstance().firstLevel < MultiplayerManager.getInstance().lastLevel) {
					SoundsManager.getInstance().clickMenu();
					MultiplayerManager.getInstance().firstLevel++;
					updateFromLabel();
					showOrHideButtons();
				}
			}
		});
		scene.attachChild(rightArrowFirst);
		scene.registerTouchArea(rightArrowFirst);
		
		// The second row sits 10 units below the first row of arrows; its offset is taken from
		// leftArrowFirst's height.
		leftArrowLast = SpritesManager.getInstance().createButtonLeft(x, leftArrowFirst.getHeight() + y + 10, new ButtonActionListener() {

			@Override
			public void action() {
				if (!MultiplayerManager.getInstance().uiLocked 
						&& MultiplayerManager.getInstance().lastLevel > MultiplayerManager.getInstance().firstLevel) {
					SoundsManager.getInstance().clickMenu();
					MultiplayerManager.getInstance().lastLevel--;
					updateToLabel();
					showOrHideButtons();
				}
			}
		});
		scene.attachChild(leftArrowLast);
		scene.registerTouchArea(leftArrowLast);
		
		rightArrowLast = SpritesManager.getInstance().createButtonRight(x + WIDTH - leftArrowFirst.getWidth(), leftArrowFirst.getHeight() + y + 10, new ButtonActionListener() {

			@Override
			public void action() {
				// Raising lastLevel is capped both by the game's total level count and by
				// MAX_DISTANCE.
				if (!MultiplayerManager.getInstance().uiLocked 
						&& MultiplayerManager.getInstance().lastLevel < GameStatus.getInstance().totalLevels
						&& MultiplayerManager.getInstance().lastLevel - MultiplayerManager.getInstance().firstLevel < MAX_DISTANCE) {
					SoundsManager.getInstance().clickMenu();
					MultiplayerManager.getInstance().lastLevel++;
					updateToLabel();
					showOrHideButtons();
				}
			}
		});
		scene.attachChild(rightArrowLast);
		scene.registerTouchArea(rightArrowLast);
		
		// Labels are created with only a Y; the placeholder text is replaced and the X is set by
		// the two update calls below.
		fromLevelLabel = SpritesManager.getInstance().createLabelWithMainFont(ResourcesManager.getInstance().getActivity().getString(R.string.fromsharp) + "0987654321", y + 20);
		toLevelLabel = SpritesManager.getInstance().createLabelWithMainFont(ResourcesManager.getInstance().getActivity().getString(R.string.tosharp) + "0987654321", y + leftArrowFirst.getHeight() + 10 + 20);
		updateFromLabel();
		updateToLabel();
		scene.attachChild(fromLevelLabel);
		scene.attachChild(toLevelLabel);
		
		// Must run last, after all four arrows exist, since it touches each of them.
		showOrHideButtons();
	}

	/**
	 * Re-reads both bounds from the manager, for when they change without going through this
	 * selector's arrows.
	 */
	public void update() {
		updateFromLabel();
		updateToLabel();
		showOrHideButtons();
	}

	/**
	 * Uses the same tests as the tap handlers, minus uiLocked, so a shown arrow is one whose tap
	 * would change the range.
	 */
	public void showOrHideButtons() {
		leftArrowFirst.setVisible(MultiplayerManager.getInstance().firstLevel > 1
				&& MultiplayerManager.getInstance().lastLevel
				- MultiplayerManager.getInstance().firstLevel < MAX_DISTANCE);
		rightArrowFirst.setVisible(MultiplayerManager.getInstance().firstLevel
				< MultiplayerManager.getInstance().lastLevel);
		leftArrowLast.setVisible(MultiplayerManager.getInstance().lastLevel
				> MultiplayerManager.getInstance().firstLevel);
		rightArrowLast.setVisible(MultiplayerManager.getInstance().lastLevel
				< GameStatus.getInstance().totalLevels
				&& MultiplayerManager.getInstance().lastLevel
				- MultiplayerManager.getInstance().firstLevel < MAX_DISTANCE);
	}

	public void updateFromLabel() {
		fromLevelLabel.setText(ResourcesManager.getInstance().getActivity().getString(R.string.fromsharp) + MultiplayerManager.getInstance().firstLevel);
		// Centres the label in the game area with x = puzzleSeekX + (gameWidth - labelWidth) / 2;
		// a width of 720 and a label of 200 give puzzleSeekX + 260. Y is kept.
		fromLevelLabel.setPosition(GameStatus.getInstance().puzzleSeekX+((GameStatus.getInstance().getGameWidth() - fromLevelLabel.getWidth())/2), fromLevelLabel.getY());
	}
	
	public void updateToLabel() {
		toLevelLabel.setText(ResourcesManager.getInstance().getActivity().getString(R.string.tosharp) + MultiplayerManager.getInstance().lastLevel);
		toLevelLabel.setPosition(GameStatus.getInstance().puzzleSeekX+((GameStatus.getInstance().getGameWidth() - toLevelLabel.getWidth())/2), toLevelLabel.getY());
	}
}
