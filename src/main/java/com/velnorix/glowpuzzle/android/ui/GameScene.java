/*
 * Runs one puzzle level on screen: it mirrors the logic engine's graph as edge and vertex game
 * objects placed on six stacked layer entities, counts seconds with a self-renewing half-second
 * timer, and handles the four game buttons. After a move, proceedAllSpritesWithModel syncs every
 * sprite with the model; on a win or a mistake it stops the clock and plays feedback. On a win,
 * scenes whose class name contains "GameScene" also save progress, unlock the next level, update
 * score and achievements, and reveal the leaderboard, share and challenge buttons. Refresh and the
 * arrow buttons reload the current level in the engine, then tear down and rebuild all game
 * objects. Level numbers, best times and the last touched vertex live in the GameStatus and
 * SpritesManager singletons, so code outside this class reads and changes them too.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.Edge;
import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.Vertex;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SoundsManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.impl.Engine;
import com.velnorix.glowpuzzle.impl.GameStatus;
import com.velnorix.glowpuzzle.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class GameScene extends Scene implements GameButtonsListener {

	/**
	 * Ids equal declaration order, 0 to 5, and the constructor attaches one child entity per value
	 * in that order, so getChildByIndex(id) finds the matching layer; later layers draw over
	 * earlier ones.
	 */
	protected enum Layer {
		Background(0), BackLines(1), FrontLines(2), Dots(3), Buttons(4), Text(5);
		/**
		 * Cached count, used by the constructor to attach one entity per layer.
		 */
		private static final int size = values().length;

		private final int id;

		Layer(int layerId) {
			id = layerId;
		}

		public static int getSize() {
			return size;
		}

		public int getId() {
			return id;
		}
	}

	protected Sprite buttonLeft;
	protected Sprite buttonHelp;
	protected Sprite buttonRight;
	protected Sprite buttonRefresh;
	/**
	 * True while the leaderboard, share and challenge controls are off screen;
	 * showButtonLeaderboard and hideButtonLeaderboard check it so their attach or detach work runs
	 * only on a real switch.
	 */
	boolean leaderboardButtonHidden = true;

	/**
	 * When true, the next win compares time with GameStatus.deepLinkTime and shows a message; it
	 * is cleared after that message and on either arrow navigation.
	 */
	public boolean deepLinkSession = false;

	/**
	 * Refresh presses on this level: 0 at a win gives first-try credit, exactly 2 gives the
	 * third-time achievement, and 10 and 50 unlock others; clearCounters resets it.
	 */
	private int refreshPressedCounter = 0;
	/**
	 * Help presses on this level; 0 at a win counts the level as solved without help.
	 */
	protected int solutionPressedCounter = 0;
	/**
	 * Bumped once per second while the timer runs and capped at 9999; since the value is shown
	 * before it is bumped, the shown seconds are time - 1 whenever the timer is running.
	 */
	protected int time = 0;
	protected boolean timerRunning = false;

	protected Text timeText;
	/**
	 * Flips on every half-second tick, so only every second tick counts a second.
	 */
	boolean oneTime = true;

	protected Engine logicEngine;
	protected List<VertexGameObject> vertexes;
	protected List<EdgeGameObject> edges;

	private Text levelNumberLabel;

	/**
	 * Created lazily on the first touch down in drag mode and reused after that; it is hidden
	 * rather than detached.
	 */
	Sprite followLineSprite = null;

	/**
	 * Every addTo... and removeFrom... call indexes into the layer entities, so those entities are
	 * attached before anything else; game objects come from the engine's current graph, and the
	 * clock starts last.
	 */
	public GameScene(Engine logicEngine) {
		this.logicEngine = logicEngine;

		for (int i = 0, size = Layer.getSize(); i < size; i++) {
			attachChild(new Entity());
		}

		setBackground(new Background(0, 0, 0));

		createEdges();
		createVertexes();

		createGameButtons();
		showOrHideNavigationButtons();
		createLevelNumberLabel();

		// Created here but not attached; showButtonLeaderboard attaches it, together with the
		// share button below, after a win when game services are enabled.
		buttonLeaderboard = SpritesManager.getInstance().createButton(0, 160,
				ResourcesManager.getInstance().getActivity().getString(R.string.leaderboard), new ButtonActionListener() {
					@Override
					public void action() {
						leaderboardPressed();
					}
				}, true);

		buttonShare = SpritesManager.getInstance().createButton(0, 320, ResourcesManager.getInstance().getActivity().getString(R.string.share), new ButtonActionListener() {
			@Override
			public void action() {
				sharePressed();
			}
		}, true);

		buttonChallenge = SpritesManager.getInstance().createButton(0, 480, ResourcesManager.getInstance().getActivity().getString(R.string.button_challenge), new ButtonActionListener() {
			@Override
			public void action() {
				challengePressed();
			}
		}, true);
		// The challenge button is attached once and from then on only toggled visible, while its
		// touch area is registered and unregistered alongside.
		this.addToButtonsLayer(buttonChallenge);
		buttonChallenge.setVisible(false);
		buttonShareGooglePlus = SpritesManager.getInstance().createGooglePlusShare();

		timeText = SpritesManager.getInstance().createTextLabel(ResourcesManager.getInstance().getActivity().getString(R.string.score) + ResourcesManager.getInstance().getActivity().getString(R.string.time) + " 1234567890", GameStatus.getInstance().getGameWidth() / 2.0f, 100);
		this.addToTextLayer(timeText);
		updateTimeText(ResourcesManager.getInstance().getActivity().getString(R.string.time) + " " + time);
		// Starts the half-second tick, which keeps re-registering itself; see startTimer.
		startTimer();
	}

	/**
	 * Each of these three handlers plays the menu click and then hands the action to the activity.
	 */
	public void sharePressed() {
		SoundsManager.getInstance().clickMenu();
		ResourcesManager.getInstance().getActivity().shareGooglePlus();
	}

	public void challengePressed() {
		SoundsManager.getInstance().clickMenu();
		ResourcesManager.getInstance().getActivity().tryPerformChallenge();
	}

	private Sprite buttonLeaderboard;
	private Sprite buttonShare;
	private Sprite buttonChallenge;
	private Sprite buttonShareGooglePlus;

	public void leaderboardPressed() {
		SoundsManager.getInstance().clickMenu();
		ResourcesManager.getInstance().getActivity().showLeaderboards();
	}

	/**
	 * Does work only while the controls are hidden, and clears the flag even when game services
	 * are off and nothing was attached. Share, challenge and the extra share sprite appear only
	 * with shareAndChallengeInGameScene; challenge also needs a later level to be open, e.g.
	 * current 4 and opened 6.
	 */
	protected void showButtonLeaderboard() {
		if (leaderboardButtonHidden) {
			if (!GameStatus.getInstance().gameServicesEnabled) {
				// do nothing
			} else {
				registerTouchArea(buttonLeaderboard);
				addToButtonsLayer(buttonLeaderboard);

				if (GameStatus.getInstance().shareAndChallengeInGameScene) {
					registerTouchArea(buttonShare);
					addToButtonsLayer(buttonShare);

					if (GameStatus.getInstance().currentLevel < GameStatus.getInstance().openedLevels) {
						registerTouchArea(buttonChallenge);
						buttonChallenge.setVisible(true);
					}
					if (buttonShareGooglePlus != null) {
						registerTouchArea(buttonShareGooglePlus);
						addToButtonsLayer(buttonShareGooglePlus);
					}
				}
			}
			leaderboardButtonHidden = false;
		}
	}

	/**
	 * Reverses showButtonLeaderboard. The challenge button is unregistered only if visible,
	 * because its touch area is registered only when it is shown.
	 */
	public void hideButtonLeaderboard() {
		if (!leaderboardButtonHidden) {
			removeFromButtonsLayer(buttonLeaderboard);
			unregisterTouchArea(buttonLeaderboard);

			removeFromButtonsLayer(buttonShare);
			unregisterTouchArea(buttonShare);

			if (buttonChallenge.isVisible()) {
				unregisterTouchArea(buttonChallenge);
				buttonChallenge.setVisible(false);
			}

			if (buttonShareGooglePlus != null) {
				removeFromButtonsLayer(buttonShareGooglePlus);
				unregisterTouchArea(buttonShareGooglePlus);
			}
			leaderboardButtonHidden = true;
		}
	}

	/**
	 * Created once; updateLevelNumberLabel then sets its "level" text and centres it.
	 */
	protected void createLevelNumberLabel() {
		levelNumberLabel = SpritesManager.getInstance().createLevelNumberLabel();
		addToTextLayer(levelNumberLabel);
		updateLevelNumberLabel();
	}

	/**
	 * Shows or hides the whole Buttons layer entity at once; each child keeps its own visibility
	 * flag.
	 */
	public void setButtonsVisible(boolean value) {
		getChildByIndex(Layer.Buttons.getId()).setVisible(value);
	}

	public void addToTextLayer(IEntity iEntity) {
		getChildByIndex(Layer.Text.getId()).attachChild(iEntity);
	}

	public void addToBackgoundLayer(IEntity iEntity) {
		getChildByIndex(Layer.Background.getId()).attachChild(iEntity);
	}

	public void addToBackLinesLayer(IEntity iEntity) {
		getChildByIndex(Layer.BackLines.getId()).attachChild(iEntity);
	}

	public void addToFrontLinesLayer(IEntity iEntity) {
		getChildByIndex(Layer.FrontLines.getId()).attachChild(iEntity);
	}

	public void addToDotsLayer(IEntity iEntity) {
		getChildByIndex(Layer.Dots.getId()).attachChild(iEntity);
	}

	public void addToButtonsLayer(IEntity iEntity) {
		getChildByIndex(Layer.Buttons.getId()).attachChild(iEntity);
	}

	public void removeFromBackgroundLayer(IEntity iEntity) {
		getChildByIndex(Layer.Background.getId()).detachChild(iEntity);
	}

	public void removeFromTextLayer(IEntity iEntity) {
		getChildByIndex(Layer.Text.getId()).detachChild(iEntity);
	}

	public void removeFromBackLinesLayer(IEntity iEntity) {
		getChildByIndex(Layer.BackLines.getId()).detachChild(iEntity);
	}

	public void removeFromFrontLinesLayer(IEntity iEntity) {
		getChildByIndex(Layer.FrontLines.getId()).detachChild(iEntity);
	}

	public void removeFromDotsLayer(IEntity iEntity) {
		getChildByIndex(Layer.Dots.getId()).detachChild(iEntity);
	}

	public void removeFromButtonsLayer(IEntity iEntity) {
		getChildByIndex(Layer.Buttons.getId()).detachChild(iEntity);
	}

	/**
	 * Finds the edge object that owns the given sprite through any of its three line sprites,
	 * detaches and unregisters all three, and drops it from this list and from the engine graph.
	 * Edges no longer in the graph are skipped. The break is required because the list changes
	 * inside the for-each loop; going on would throw ConcurrentModificationException.
	 */
	public void removeEdge(Sprite sprite) {
		for (EdgeGameObject eGO : edges) {
			if (!edges.contains(eGO))
				continue;
			if (!logicEngine.graph().edges().contains(eGO.getEdge()))
				continue;
			if (sprite == eGO.getLineSprite() || sprite == eGO.getLineSpriteCompleted() || sprite == eGO.getLineSpriteMistaken()) {
				removeFromBackLinesLayer(eGO.getLineSprite());
				removeFromFrontLinesLayer(eGO.getLineSpriteCompleted());
				removeFromFrontLinesLayer(eGO.getLineSpriteMistaken());
				unregisterTouchArea(eGO.getLineSprite());
				unregisterTouchArea(eGO.getLineSpriteCompleted());
				unregisterTouchArea(eGO.getLineSpriteMistaken());
				edges.remove(eGO);
				logicEngine.graph().edges().remove(eGO.getEdge());
				break;
			}
		}
	}

	/**
	 * Undoes createVertexes and createEdges. Dot sprites were only attached, never registered as
	 * touch areas, so they are just detached; every other sprite is also unregistered. Both lists
	 * end up empty.
	 */
	protected void clearGameObjects() {
		for (VertexGameObject vertexGO : vertexes) {
			removeFromDotsLayer(vertexGO.getDotSprite());
			removeFromDotsLayer(vertexGO.getDotSpriteCompleted());
			removeFromDotsLayer(vertexGO.getDotSpriteMistaken());
			unregisterTouchArea(vertexGO.getVertexSprite());
			removeFromDotsLayer(vertexGO.getVertexSprite());
			unregisterTouchArea(vertexGO.getVertexSpriteSelected());
			removeFromDotsLayer(vertexGO.getVertexSpriteSelected());
			unregisterTouchArea(vertexGO.getVertexSpriteMistaken());
			removeFromDotsLayer(vertexGO.getVertexSpriteMistaken());
		}
		vertexes.clear();

		for (EdgeGameObject edgeGO : edges) {
			removeFromBackLinesLayer(edgeGO.getLineSprite());
			removeFromFrontLinesLayer(edgeGO.getLineSpriteCompleted());
			removeFromFrontLinesLayer(edgeGO.getLineSpriteMistaken());
			unregisterTouchArea(edgeGO.getLineSprite());
			unregisterTouchArea(edgeGO.getLineSpriteCompleted());
			unregisterTouchArea(edgeGO.getLineSpriteMistaken());
		}
		edges.clear();
	}

	/**
	 * Adds to GameStatus.currentScore a float that falls as the time grows. Example: time 25 adds
	 * (60 - 25) / 10 = 3.5; time 90 is clamped to 60 and adds 0.
	 */
	private void determineScore() {
		int fairTime = time;

		if (fairTime > 60) {
			fairTime = 60;
		}

		if (fairTime >= 0) {
			GameStatus.getInstance().currentScore += (60.0f - fairTime) / 10.0f;
		}
	}

	/**
	 * Compares the shown seconds (time - 1) with a limit per level. Example: level 31 won while 7
	 * is shown means time 8, and 7 <= 7 unlocks; at 8 shown it does not. Only one level matches,
	 * so at most one unlock.
	 */
	private void checkBeatMyTimeAcheivements() {
		if (time >= 1) {
			if (GameStatus.getInstance().currentLevel == 31 && (time - 1 <= 7)) {
				unlockAchievements(R.string.achievement_beatmytime31);
			} else if (GameStatus.getInstance().currentLevel == 37 && (time - 1 <= 8)) {
				unlockAchievements(R.string.achievement_beatmytime37);
			} else if (GameStatus.getInstance().currentLevel == 38 && (time - 1 <= 9)) {
				unlockAchievements(R.string.achievement_beatmytime38);
			}
		}
	}

	/**
	 * The drag line is cleared first on a finished game, so it never stays drawn over the result.
	 */
	public void proceedAllSpritesWithModel() {

		if (logicEngine.won() || logicEngine.hasMistake()) {
			hideFollowLineAndClearLastTouch();
		}

		for (VertexGameObject vertexGO : vertexes) {
			vertexGO.proceedSpitesWithModel();
		}

		for (EdgeGameObject edgeGO : edges) {
			edgeGO.proceedSpitesWithModel();
		}

		// Win branch: sound, vibration and stopping the clock run for every scene type.
		if (logicEngine.won()) {
			SoundsManager.getInstance().clear();
			ResourcesManager.getInstance().vibroCleared();

			stopTime();

			if (deepLinkSession) {
				String message = "";
				// A stored time larger than this run's time counts as beaten, e.g. stored 20 and
				// time 15.
				if (GameStatus.getInstance().deepLinkTime > time) {
					message = "Excellent! Your time is better!";
				} else if (GameStatus.getInstance().deepLinkTime == time) {
					message = "Your time is the same.";
				} else {
					message = "Ouh... Your time is less...";
				}

				ResourcesManager.getInstance().showMessage(message);

				// Cleared so the comparison message appears once per deep-link session.
				deepLinkSession = false;
			}

			// A subclass whose class name lacks "GameScene" gets the glow and the "clear" label
			// but none of the saving, achievements or level unlocking.
			boolean classNameContains = this.getClass().getName().contains("GameScene");

			if (classNameContains) {
				ResourcesManager.getInstance().getActivity().saveToCloud();

				sendCompletedStatsIfNeeded();

				checkBeatMyTimeAcheivements();
				unlockReturnToLastLevelAchievementIfNeeded();
				tryUnlock3rdCharmAchievement();
				tryUnlockOnFirstTryAchievement();
				if (tryBeatBestTime()) {
					updateTimeText(ResourcesManager.getInstance().getActivity().getString(R.string.new_best) + " " + GameStatus.getInstance().getCurrentBestTime());
					increaseBeatTimeAchievements();
				}
				showButtonLeaderboard();
			}

			glowCompletedEdges();

			updateLevelNumberLabel(ResourcesManager.getInstance().getActivity().getString(R.string.clear));

			// Unlocks only when the highest opened level is the one just won and more levels
			// exist, e.g. current 5, opened 5, total 40 gives opened 6. The counters are read
			// here, before any clearCounters call resets them.
			if (classNameContains && GameStatus.getInstance().currentLevel == GameStatus.getInstance().openedLevels && GameStatus.getInstance().openedLevels < GameStatus.getInstance().totalLevels) {
				GameStatus.getInstance().openedLevels = GameStatus.getInstance().openedLevels + 1;

				if (refreshPressedCounter == 0) {
					GameStatus.getInstance().openedLevelsFirstTry++;
				}

				if (solutionPressedCounter == 0) {
					GameStatus.getInstance().openedLevelsWithoutHelp++;
				}

				showOrHideNavigationButtons();
				determineScore();
				if (GameStatus.getInstance().currentScore > 0) {
					// The long cast drops the fraction, so a score of 12.7 reads as 12.
					updateTimeText(ResourcesManager.getInstance().getActivity().getString(R.string.score) + " " + (long)  GameStatus.getInstance().currentScore);
				}
				submitScoreWithDelay();

				increaseProgressAchievements();

				increaseNoSolutionProgressAchievementsIfNeeded();
			}
			// Ads are offered only if this scene is still the activity's current game scene.
			if (ResourcesManager.getInstance().getActivity().getGameScene() == this)
				ResourcesManager.getInstance().getActivity().showFullScreenAdsIfNeeded();
		}
		// Mistake branch: feedback, a stopped clock, red glow on the edges and the "failed" label.
		if (logicEngine.hasMistake()) {
			SoundsManager.getInstance().failed();
			ResourcesManager.getInstance().vibroFailed();
			stopTime();

			glowMistakenEdges();

			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_loser);

			updateLevelNumberLabel(ResourcesManager.getInstance().getActivity().getString(R.string.failed));
		}
	}

	private void sendCompletedStatsIfNeeded() {
		int currentLevelAbsoluteNumber = GameStatus.getInstance().currentLevel % 100;
	}

	/**
	 * Registers a TimerHandler that calls submitScore after 0.8 seconds; this handler is not
	 * renewed, unlike the one in startTimer.
	 */
	private void submitScoreWithDelay() {
		ResourcesManager.getInstance().getActivity().getEngine().registerUpdateHandler(new TimerHandler(0.8F, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				ResourcesManager.getInstance().getActivity().submitScore();
			}
		}));
	}

	private void tryUnlockOnFirstTryAchievement() {
		if (this.getClass().getName().contains("GameScene") && GameStatus.getInstance().currentLevel > 1 && refreshPressedCounter == 0) {
			unlockAchievements(R.string.achievement_onfirsttry);
		}
	}

	private void tryUnlock3rdCharmAchievement() {
		if (this.getClass().getName().contains("GameScene") && refreshPressedCounter == 2) {
			unlockAchievements(R.string.achievement_thirdtimesacharm);
		}
	}

	private void unlockReturnToLastLevelAchievementIfNeeded() {
		if (this.getClass().getName().contains("GameScene") && GameStatus.getInstance().currentLevel != GameStatus.getInstance().openedLevels) {
			unlockAchievements(R.string.achievement_excellentgamer);
		}
	}

	/**
	 * time 0 means not one full second has passed, so the result is false and GameStatus is not
	 * asked. Example: time 13 tries 12, the last shown value.
	 */
	private boolean tryBeatBestTime() {
		return time > 0 ? GameStatus.getInstance().tryBeatBestTime(time - 1) : false;
	}

	private void increaseBeatTimeAchievements() {
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_recordholder);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_recordbreaker);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_recordsman);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_thegoodfellow);
	}

	private void increaseProgressAchievements() {
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_alllevelscompleted);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_beginner);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_clever);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_intelligent);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_star);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_magicstar);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_legendary);
		ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_epicsolver);
	}

	/**
	 * Adds to these achievements only when no help was used on the level.
	 */
	private void increaseNoSolutionProgressAchievementsIfNeeded() {
		if (solutionPressedCounter == 0) {
			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_somethingamazing);
			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_unbelievable);
			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_bigman);
			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_superstar);
			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_amazingpuzzlesolver);
			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_awesomesolver);
			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_goodwork);
			ResourcesManager.getInstance().getActivity().incrementAchievement(R.string.achievement_greatsuccess);
		}
	}

	/**
	 * All one-shot unlocks in this class go through this method to the activity.
	 */
	protected void unlockAchievements(int aid) {
		ResourcesManager.getInstance().getActivity().unlockAchievement(aid);
	}

	/**
	 * The three glow methods differ only in the call and its intensity: 1.0 for the win and
	 * mistake states, 0.7 for the plain glow used after a refresh.
	 */
	public void glowMistakenEdges() {
		for (EdgeGameObject eGO : edges) {
			eGO.glowMistakenLine(1.0f);
		}
	}

	public void glowCompletedEdges() {
		for (EdgeGameObject eGO : edges) {
			eGO.glowCompletedLine(1.0f);
		}
	}

	public void glowEdges() {
		for (EdgeGameObject eGO : edges) {
			eGO.glowLine(0.7f);
		}
	}

	/**
	 * Left is hidden on level 1; right shows only if a higher level is already open, so current 3
	 * with opened 3 hides it. Both buttons must exist.
	 */
	protected void showOrHideNavigationButtons() {
		if (buttonLeft != null && buttonRight != null) {
			buttonLeft.setVisible(GameStatus.getInstance().currentLevel != 1);
			buttonRight.setVisible(GameStatus.getInstance().currentLevel < GameStatus.getInstance().openedLevels);
		}
	}

	/**
	 * Each factory gets this scene as its listener. A button is registered and attached only if
	 * its factory returned one.
	 */
	protected void createGameButtons() {
		buttonRefresh = SpritesManager.getInstance().createButtonRefresh(this);
		if (buttonRefresh != null) {
			registerTouchArea(buttonRefresh);
			addToButtonsLayer(buttonRefresh);
		}

		buttonHelp = SpritesManager.getInstance().createButtonHelp(this);
		if (buttonHelp != null) {
			registerTouchArea(buttonHelp);
			addToButtonsLayer(buttonHelp);
		}

		buttonLeft = SpritesManager.getInstance().createButtonLeft(this);
		if (buttonLeft != null) {
			registerTouchArea(buttonLeft);
			addToButtonsLayer(buttonLeft);
		}

		buttonRight = SpritesManager.getInstance().createButtonRight(this);
		if (buttonRight != null) {
			registerTouchArea(buttonRight);
			addToButtonsLayer(buttonRight);
		}
	}

	/**
	 * A new list is built only when textures are ready. Every vertex gets an object, but only ones
	 * whose sprites are ready are attached. The three dot sprites are display only; the three
	 * vertex sprites also take touches.
	 */
	protected void createVertexes() {
		if (ResourcesManager.getInstance().texturesReady()) {
			vertexes = new ArrayList<VertexGameObject>();
			VertexGameObject vertexGO;

			for (Vertex v : logicEngine.graph().vertexes()) {
				vertexGO = new VertexGameObject(v, logicEngine);

				if (vertexGO.spritesReady()) {
					addToDotsLayer(vertexGO.getDotSprite());
					addToDotsLayer(vertexGO.getDotSpriteCompleted());
					addToDotsLayer(vertexGO.getDotSpriteMistaken());

					registerTouchArea(vertexGO.getVertexSprite());
					addToDotsLayer(vertexGO.getVertexSprite());

					registerTouchArea(vertexGO.getVertexSpriteSelected());
					addToDotsLayer(vertexGO.getVertexSpriteSelected());

					registerTouchArea(vertexGO.getVertexSpriteMistaken());
					addToDotsLayer(vertexGO.getVertexSpriteMistaken());
				}
				vertexes.add(vertexGO);
			}
		}
	}

	/**
	 * Links each edge to its end objects by identity (==) of the model vertices, checking every
	 * vertex for every edge. It must run after both lists are rebuilt, as refreshPressed does.
	 */
	public void connectEdgeAndVertexesGameObjects() {
		for (EdgeGameObject eGO : edges) {
			for (VertexGameObject vGO : vertexes) {
				if (eGO.getEdge().firstVertex() == vGO.getVertex()) {
					eGO.firstVertexGameObject = vGO;
				}
				if (eGO.getEdge().lastVertex() == vGO.getVertex()) {
					eGO.lastVertexGameObject = vGO;
				}
			}
		}
	}

	/**
	 * Adds one edge object to the existing list: the plain line goes to BackLines and the
	 * completed and mistaken lines to FrontLines, above it.
	 */
	public void createEdgeGameObject(Edge e) {
		if (ResourcesManager.getInstance().texturesReady()) {
			EdgeGameObject lGO = new EdgeGameObject(e);
			if (lGO.spritesReady()) {
				registerTouchArea(lGO.getLineSprite());
				addToBackLinesLayer(lGO.getLineSprite());

				registerTouchArea(lGO.getLineSpriteCompleted());
				addToFrontLinesLayer(lGO.getLineSpriteCompleted());

				registerTouchArea(lGO.getLineSpriteMistaken());
				addToFrontLinesLayer(lGO.getLineSpriteMistaken());

			}
			edges.add(lGO);
		}
	}

	/**
	 * Same steps as createEdgeGameObject, but for every edge in the graph and into a new list.
	 */
	protected void createEdges() {
		if (ResourcesManager.getInstance().texturesReady()) {
			edges = new ArrayList<EdgeGameObject>();
			EdgeGameObject lGO;
			for (Edge e : logicEngine.graph().edges()) {
				lGO = new EdgeGameObject(e);
				if (lGO.spritesReady()) {
					registerTouchArea(lGO.getLineSprite());
					addToBackLinesLayer(lGO.getLineSprite());

					registerTouchArea(lGO.getLineSpriteCompleted());
					addToFrontLinesLayer(lGO.getLineSpriteCompleted());

					registerTouchArea(lGO.getLineSpriteMistaken());
					addToFrontLinesLayer(lGO.getLineSpriteMistaken());

				}
				edges.add(lGO);
			}
		}
	}

	/**
	 * x = puzzleSeekX + (gameWidth - labelWidth) / 2 and y = 25; e.g. game width 480, label width
	 * 120, offset 0 gives x 180. Does nothing until the label exists.
	 */
	protected void updateLevelNumberLabel(String level) {
		if (levelNumberLabel != null) {
			levelNumberLabel.setText(level);
			levelNumberLabel.setPosition(GameStatus.getInstance().puzzleSeekX + (GameStatus.getInstance().getGameWidth() - levelNumberLabel.getWidth()) / 2, 25);
		}
	}

	protected void updateLevelNumberLabel() {
		updateLevelNumberLabel(ResourcesManager.getInstance().getActivity().getString(R.string.level) + GameStatus.getInstance().currentLevel);
	}

	/**
	 * Counts the press (achievements at exactly 10 and 50), restarts the clock, and rebuilds the
	 * level in order: clear old objects, reload the current level in the engine, create edges and
	 * vertexes from the new graph, glow, then link the two lists.
	 */
	@Override
	public void refreshPressed() {
		SoundsManager.getInstance().refresh();
		refreshPressedCounter++;

		if (refreshPressedCounter == 10) {
			unlockAchievements(R.string.achievement_batterykiller);
		} else if (refreshPressedCounter == 50) {
			unlockAchievements(R.string.achievement_dedicated);
		}

		resetTime();

		clearGameObjects();
		logicEngine.load(GameStatus.getInstance().currentLevel);
		createEdges();
		createVertexes();
		glowEdges();
		connectEdgeAndVertexesGameObjects();
		updateLevelNumberLabel();
		showOrHideNavigationButtons();
		hideButtonLeaderboard();
	}

	@Override
	public void helpPressed() {
		// The fast learner unlock runs on every press; slow learner only on the 10th press.
		solutionPressedCounter++;

		if (solutionPressedCounter == 10) {
			unlockAchievements(R.string.achievement_slowlearner);
		}
		unlockAchievements(R.string.achievement_fastlearner);

		SoundsManager.getInstance().clickMenu();
		ResourcesManager.getInstance().getActivity().activateSolution();
	}

	@Override
	public void leftPressed() {
		if (GameStatus.getInstance().currentLevel != 1) {
			SoundsManager.getInstance().clickArrows();

			resetTime();

			// The level changes before refreshPressed so the reload uses the new level.
			// clearCounters runs after it, so the refresh done by navigation leaves the counters
			// at zero.
			GameStatus.getInstance().currentLevel--;
			refreshPressed();

			showOrHideNavigationButtons();
			updateLevelNumberLabel();
			GameStatus.getInstance().saveProgress();
			hideButtonLeaderboard();
			clearCounters();

			deepLinkSession = false;
		}
	}

	@Override
	public void rightPressed() {
		if (GameStatus.getInstance().currentLevel < GameStatus.getInstance().openedLevels) {
			SoundsManager.getInstance().clickArrows();

			resetTime();

			GameStatus.getInstance().currentLevel++;
			refreshPressed();

			showOrHideNavigationButtons();
			updateLevelNumberLabel();
			GameStatus.getInstance().saveProgress();
			hideButtonLeaderboard();
			clearCounters();

			// The rate dialog is offered only when moving past level 20.
			if (GameStatus.getInstance().currentLevel > 20) {
				ResourcesManager.getInstance().getActivity().tryShowRateUsDialog();
			}

			deepLinkSession = false;
		}

	}

	public void clearCounters() {
		solutionPressedCounter = 0;
		refreshPressedCounter = 0;
	}

	/**
	 * Restarts counting from zero; the label shows the stored best time if there is one, otherwise
	 * "time 0".
	 */
	public void resetTime() {
		time = 0;
		timerRunning = true;
		if (GameStatus.getInstance().getCurrentBestTime() != 0) {
			updateTimeText(ResourcesManager.getInstance().getActivity().getString(R.string.best) + " " + GameStatus.getInstance().getCurrentBestTime());
		} else {
			updateTimeText(ResourcesManager.getInstance().getActivity().getString(R.string.time) + " " + time);
		}
	}

	public void stopTime() {
		timerRunning = false;
	}

	/**
	 * Centres the label on the camera width and keeps its current y.
	 */
	public void updateTimeText(String timeStr) {
		timeText.setText(timeStr);
		timeText.setPosition((GameStatus.getInstance().cameraWidth - timeText.getWidth()) / 2, timeText.getY());
	}

	/**
	 * Hook called on every half-second tick, whether or not the timer is running.
	 */
	public void onTimer() {

	}


	/**
	 * Each handler fires once after 0.5 s, flips oneTime, and on every second tick while running
	 * shows time and then bumps it; it then unregisters itself and registers a new one. With a
	 * best time stored, the count is shown only from time 2, so the "best" text set by resetTime
	 * stays on screen at first.
	 */
	public void startTimer() {
		ResourcesManager.getInstance().getActivity().getEngine().registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				oneTime = !oneTime;
				if (timerRunning && oneTime) {
					if (GameStatus.getInstance().getCurrentBestTime() == 0) {
						updateTimeText(ResourcesManager.getInstance().getActivity().getString(R.string.time) + " " + time);
					} else if (time > 1) {
						updateTimeText(ResourcesManager.getInstance().getActivity().getString(R.string.time) + " " + time);
					}
					if (time < 9999) {
						time++;
					}
				}
				onTimer();
				ResourcesManager.getInstance().getActivity().getEngine().unregisterUpdateHandler(pTimerHandler);
				startTimer();
			}
		}));
	}

	/**
	 * Stretches the line from the last touched vertex to the finger: it starts at the vertex
	 * shifted up by halfVertexHeight, with width equal to the distance and rotation equal to the
	 * angle. Example: vertex (100, 200) and finger (130, 240) give width 50. Needs both the vertex
	 * and the sprite.
	 */
	private void proceedFollowLineSprite(float x, float y) {

		if (SpritesManager.getInstance().lastTouchedVertex != null && followLineSprite != null) {
			followLineSprite.setPosition(SpritesManager.getInstance().lastTouchedVertex.getVertex().x(), SpritesManager.getInstance().lastTouchedVertex.getVertex().y() - SpritesManager.getInstance().halfVertexHeight);
			followLineSprite.setWidth(MathUtil.distance(SpritesManager.getInstance().lastTouchedVertex.getVertex().x(), SpritesManager.getInstance().lastTouchedVertex.getVertex().y(), x, y));
			followLineSprite.setRotation(MathUtil.angle(SpritesManager.getInstance().lastTouchedVertex.getVertex().x(), SpritesManager.getInstance().lastTouchedVertex.getVertex().y(), x, y));
			if (!followLineSprite.isVisible()) {
				followLineSprite.setVisible(true);
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Scenes of type SolutionScene skip the drag line entirely.
		if (this instanceof SolutionScene) {
			return super.onSceneTouchEvent(pSceneTouchEvent);
		}

		// Down creates the line once; move tracks the finger or hides the line when the game is
		// over; any other action clears the last touched vertex. The event is always passed on so
		// touch areas still receive it.
		if (GameStatus.getInstance().oneTouchDragControlEnabled) {
			if (pSceneTouchEvent.isActionDown()) {
				if (followLineSprite == null) {
					followLineSprite = SpritesManager.getInstance().createFollowLineSprite(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), pSceneTouchEvent.getX() + 10, pSceneTouchEvent.getY() + 10);
					addToFrontLinesLayer(followLineSprite);
					followLineSprite.setVisible(false);
				}
			} else if (pSceneTouchEvent.isActionMove()) {
				if (logicEngine.won() || logicEngine.hasMistake()) {
					hideFollowLineIfPossible();
				} else {
					proceedFollowLineSprite(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				}
			} else {
				hideFollowLineAndClearLastTouch();
			}
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	/**
	 * Clears the last touched vertex shared in SpritesManager, so the next drag starts from a new
	 * vertex.
	 */
	protected void hideFollowLineAndClearLastTouch() {
		SpritesManager.getInstance().lastTouchedVertex = null;
		hideFollowLineIfPossible();
	}

	private void hideFollowLineIfPossible() {
		if (followLineSprite != null && followLineSprite.isVisible()) {
			followLineSprite.setVisible(false);
		}
	}
}
