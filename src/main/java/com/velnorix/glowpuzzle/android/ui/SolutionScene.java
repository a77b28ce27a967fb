/*
 * Plays back a puzzle's stored solution as a looping animation instead of letting the player solve
 * it. A hand sprite follows a path that starts at a rest point, visits each solution vertex in
 * order and returns to the rest point. At each vertex it presses that vertex on the logic engine
 * and redraws the sprites from the model. When a pass ends, tutorial mode switches to the game
 * scene; otherwise the board is reset so the next pass replays from the start. Vertex and edge
 * touches, the timer, the leaderboard button, the level label and the navigation buttons are all
 * switched off.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.Vertex;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.impl.Engine;
import com.velnorix.glowpuzzle.impl.GameStatus;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.ease.EaseSineInOut;

public class SolutionScene extends GameScene {

	protected List<Vertex> solution;
	
	public SolutionScene(
			final Engine logicEngine,
			String sceneLabelText,
			final boolean tutorial) {
		super(logicEngine);
		
		addToTextLayer(SpritesManager.getInstance().createTutorialLabel(sceneLabelText));
		// The timer text is removed because startTimer is overridden to do nothing here.
		removeFromTextLayer(timeText);
		
		disableUserTouches();
		
		// A copy of the graph's solution, taken once the superclass has built the board;
		// refreshPressed builds it again.
		solution = new ArrayList<Vertex>(logicEngine.graph().solution());

		Sprite paw = SpritesManager.getInstance().createHand();
		// The path holds the rest point, one point per solution vertex and the rest point again,
		// so 3 vertices give 5 points.
		PathModifier.Path path = new PathModifier.Path(solution.size() + 2);
		path.to(GameStatus.getInstance().puzzleSeekX + SpritesManager.HAND_X,
				GameStatus.getInstance().puzzleSeekY + SpritesManager.HAND_Y);

		for (Vertex vertex : solution) {
			// Every waypoint is shifted by the same fixed amount from the vertex coordinates, so
			// the whole route keeps one offset.
			path.to(vertex.x() - 60.0f, vertex.y() - 10.0f);
		}
		
		path.to(GameStatus.getInstance().puzzleSeekX + SpritesManager.HAND_X,
				GameStatus.getInstance().puzzleSeekY + SpritesManager.HAND_Y);
		
		// Each pass takes 10 seconds with sine easing, and the loop modifier starts it again after
		// it finishes.
		LoopEntityModifier loop = new LoopEntityModifier(
				new PathModifier(10, path, null, new PathModifier.IPathModifierListener() {
			@Override
			public void onPathStarted(PathModifier pPathModifier, IEntity pEntity) {
				Debug.d("onPathStarted");
			}
			@Override
			public void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {
				Debug.d("onPathWaypointStarted:  " + pWaypointIndex);
				
				// Leg i starts at path point i, and points 1 to size are solution vertices 0 to
				// size-1. With 3 vertices, legs 1, 2 and 3 press vertices 0, 1 and 2, while leg 0
				// leaves the rest point and presses nothing.
				if (pWaypointIndex - 1 > -1 && pWaypointIndex - 1 < solution.size()) {
					logicEngine.press(solution.get(pWaypointIndex - 1));
					proceedAllSpritesWithModel();
				}
			}
			@Override
			public void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {
				Debug.d("onPathWaypointFinished: " + pWaypointIndex);
			}
			@Override
			public void onPathFinished(PathModifier pPathModifier, IEntity pEntity) {
				Debug.d("onPathFinished");
			
				if (tutorial) {
					ResourcesManager.getInstance().getActivity().activateGameScene();
				} else {
					// Resets the board and reloads the solution so the next loop replays on an
					// unpressed puzzle.
					refreshPressed();
				}
			}
		}, EaseSineInOut.getInstance()));
		paw.registerEntityModifier(loop);
		attachChild(paw);
	}

	/**
	 * Relies on the vertexes and edges lists that the superclass constructor has already filled.
	 */
	private void disableUserTouches() {
		for (VertexGameObject vertexGameObject : vertexes) {
			vertexGameObject.setTouchEnabled(false);
		}
		for (EdgeGameObject lineGameObject : edges) {
			lineGameObject.setTouchEnabled(false);
		}
	}

	@Override
	public void refreshPressed() {
		super.refreshPressed();
		// Rebuilds the list after the reset so later presses follow the graph's current solution.
		solution = new ArrayList<Vertex>(logicEngine.graph().solution());
	}
	
	@Override
	public void startTimer() {
		
	}
	
	@Override
	protected void showButtonLeaderboard() {}
	
	@Override
	protected void createGameButtons() {
		Sprite right = SpritesManager.getInstance().createButtonRight(this);
		if (right != null) {
			registerTouchArea(right);
			addToButtonsLayer(right);
		}
	}
	
	@Override
	public void rightPressed() {
		// Resets the main game scene before it is shown, so the playback's presses do not carry
		// over.
		ResourcesManager.getInstance().getActivity().getGameScene().refreshPressed();
		ResourcesManager.getInstance().getActivity().activateGameScene();
	}
	
	@Override
	protected void createLevelNumberLabel() {
	}

	@Override
	protected void showOrHideNavigationButtons() {
	}

}
