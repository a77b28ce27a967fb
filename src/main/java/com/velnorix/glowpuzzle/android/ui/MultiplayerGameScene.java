/*
 * Runs a multiplayer round as a GameScene that plays levels firstLevel to lastLevel from
 * MultiplayerManager in order, against the clock. startNewGame loads the first level and zeroes
 * the timer. proceedAllSpritesWithModel syncs sprites with the logic engine, broadcasts progress
 * after each cleared level and advances. On the last level it instead stops the clock, marks the
 * round finished and reveals the score table. The base scene's navigation and help buttons are
 * hidden and unregistered.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.MultiplayerManager;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SoundsManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.impl.Engine;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class MultiplayerGameScene extends GameScene {

	/**
	 * Set when the last level is cleared; cleared again by refreshLevel.
	 */
	boolean finished = false;
	Text[] scoreLabels = new Text[4];

	public MultiplayerGameScene(Engine logicEngine) {
		super(logicEngine);
		for (int i = 0; i < scoreLabels.length; i++) {
			// Four rows at y 200, 260, 320 and 380; the placeholder text is replaced at once by
			// updateScoreLabels.
			scoreLabels[i] = SpritesManager.getInstance().createScoreLabel("1. JAKDSSADASDADS asasdasdk 29", 50,
					200 + i * 60);
			this.attachChild(scoreLabels[i]);
		}
		setScoreVisible(false);
		updateScoreLabels();
		// May be null, so the show and hide methods check it before use.
		buttonShareGooglePlus = SpritesManager.getInstance().createGooglePlusShareMultiplayer();
	}

	private Sprite buttonShareGooglePlus;

	public void showShareButton() {
		if (buttonShareGooglePlus != null) {
			this.registerTouchArea(buttonShareGooglePlus);
			addToButtonsLayer(buttonShareGooglePlus);
		}
	}

	public void hideShareButton() {
		if (buttonShareGooglePlus != null) {
			removeFromButtonsLayer(buttonShareGooglePlus);
			this.unregisterTouchArea(buttonShareGooglePlus);
		}
	}

	public void updateScoreLabels() {
		for (int i = 0, n = scoreLabels.length; i < n; i++) {
			// Rows past the end of scoreLines are blanked; two score lines leave rows 2 and 3
			// empty.
			scoreLabels[i].setText(i >= 0 && i < MultiplayerManager.getInstance().scoreLines.size() ? MultiplayerManager
					.getInstance().scoreLines.get(i) : "");
		}
	}

	public void setScoreVisible(boolean visible) {
		for (Text scoreLine : scoreLabels) {
			scoreLine.setVisible(visible);
		}
	}

	public void startNewGame() {
		hideShareButton();
		setScoreVisible(false);
		// The level must be set before refreshLevel, which loads whatever currentLevel holds.
		MultiplayerManager.getInstance().currentLevel = MultiplayerManager.getInstance().firstLevel;
		refreshLevel();
		resetTime();
	}

	public void goNextLevel() {
		// Stays on lastLevel when already there, so currentLevel never passes the range.
		if (MultiplayerManager.getInstance().currentLevel < MultiplayerManager.getInstance().lastLevel) {
			MultiplayerManager.getInstance().currentLevel++;
			refreshLevel();
		}
	}

	public boolean isLastLevel() {
		return MultiplayerManager.getInstance().currentLevel == MultiplayerManager.getInstance().lastLevel;
	}

	/**
	 * Counts the current level too: current 3 and last 5 give 3.
	 */
	public int levelsLeft() {
		return MultiplayerManager.getInstance().lastLevel - MultiplayerManager.getInstance().currentLevel + 1;
	}

	@Override
	protected void updateLevelNumberLabel() {
		updateLevelNumberLabel(ResourcesManager.getInstance().getActivity().getString(R.string.level)
				+ MultiplayerManager.getInstance().currentLevel);
	}

	@Override
	public void refreshPressed() {
		// Once the round is finished, the refresh button does nothing.
		if (!finished) {
			// audio:
			SoundsManager.getInstance().refresh();
			refreshLevel();
		}
	}

	public void refreshLevel() {
		// Objects are cleared before the engine loads the level, and edges and vertexes are
		// rebuilt from the loaded model before they glow.
		finished = false;
		clearGameObjects();
		logicEngine.load(MultiplayerManager.getInstance().currentLevel);
		createEdges();
		createVertexes();
		glowEdges();
		updateLevelNumberLabel();
	}

	@Override
	public void resetTime() {
		time = 0;
		timerRunning = true;
		// Restarts the clock from zero and shows the new value at once.
		updateTimeText(ResourcesManager.getInstance().getActivity().getString(R.string.time) + " " + time);
	}

	@Override
	protected void showOrHideNavigationButtons() {
		// no navigation in multiplayer
	}

	@Override
	protected void createGameButtons() {
		super.createGameButtons();
		// The base class creates these buttons; hiding alone would leave them tappable, so each is
		// also unregistered.
		buttonLeft.setVisible(false);
		buttonRight.setVisible(false);
		buttonHelp.setVisible(false);
		this.unregisterTouchArea(buttonLeft);
		this.unregisterTouchArea(buttonRight);
		this.unregisterTouchArea(buttonHelp);
	}

	protected void enableTouchesWithDelay() {
		// One second after this call, touches on every current vertex and edge are turned back on.
		ResourcesManager.getInstance().getActivity().getEngine()
				.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						MultiplayerGameScene.this.setUserTouches(true);
					}
				}));
	}

	private void setUserTouches(boolean value) {
		for (VertexGameObject v : vertexes) {
			v.setTouchEnabled(value);
		}
		for (EdgeGameObject e : edges) {
			e.setTouchEnabled(value);
		}
	}

	@Override
	public void proceedAllSpritesWithModel() {
		try {
			// A won or failed board ends the current drag before the sprites are updated.
			if (logicEngine.won() || logicEngine.hasMistake()) {
				hideFollowLineAndClearLastTouch();
			}

			for (VertexGameObject v : vertexes) {
				v.proceedSpitesWithModel();
			}
			for (EdgeGameObject e : edges) {
				e.proceedSpitesWithModel();
			}
			if (logicEngine.won()) {
				// Final level: the broadcast passes true, and the score table and share button
				// appear.
				if (isLastLevel()) {
					showShareButton();

					// audio:
					SoundsManager.getInstance().clear();
					// vibration:
					ResourcesManager.getInstance().vibroCleared();
					// stop clock counter:
					stopTime();
					MultiplayerManager.getInstance().broadcastScore(true, MultiplayerManager.getInstance().currentLevel,
							time);
					MultiplayerManager.getInstance().updateScoreDisplay();
					glowCompletedEdges();
					finished = true;
					updateLevelNumberLabel(ResourcesManager.getInstance().getActivity().getString(R.string.clear));
					setScoreVisible(true);
					ResourcesManager.getInstance().getActivity().showSpeed();

				} else {
					SoundsManager.getInstance().invitation();
					// vibration:
					ResourcesManager.getInstance().vibroCleared();

					// Intermediate level: the broadcast passes false, and the next level loads at
					// once.
					MultiplayerManager.getInstance().broadcastScore(false, MultiplayerManager.getInstance().currentLevel,
							time);

					goNextLevel();
					showLeftLevels();
				}
			}
			// A mistake leaves the level loaded, so the player can refresh it while the round is
			// unfinished.
			if (logicEngine.hasMistake()) {
				// audio:
				SoundsManager.getInstance().failed();
				// vibration:
				ResourcesManager.getInstance().vibroFailed();

				// make them visible:
				glowMistakenEdges();
				updateLevelNumberLabel(ResourcesManager.getInstance().getActivity().getString(R.string.failed));
			}
		} catch (IllegalStateException ex) {

		}
	}

	private void showLeftLevels() {
		// Shows the remaining count in place of the time text, counted after the advance to the
		// new level.
		updateTimeText(levelsLeft() + " " + ResourcesManager.getInstance().getActivity().getString(R.string.levelsleft));
	}

}
