/*
 * Shows the levels as pages of a 4 by 4 grid of tiles. The constructor attaches the layer
 * entities, finds the page holding the current level, builds that page's tiles, adds the arrow
 * buttons and a label, and adds an achievements button when game services are on. Each tile is
 * selected, opened or closed, depending on the current level and GameStatus.openedLevels. The left
 * and right arrows move one page, rebuild the tiles and update which arrows are visible. Touching
 * an opened or selected tile launches the level through LevelSelectorItem.
 */
package com.velnorix.glowpuzzle.android.ui.levelselector;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.ui.ButtonActionListener;
import com.velnorix.glowpuzzle.android.ui.GameButtonsListener;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SoundsManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class LevelSelectorScene extends Scene implements GameButtonsListener {

	/**
	 * Each id is a child index of the scene. This works only if the layer entities are the first
	 * children, attached in id order, as the constructor does.
	 */
	protected enum Layer {
		Background(0), Foreground(1);

		private final static int size = Layer.values().length;
		private final int id;

		private Layer(int id) {
			this.id = id;
		}

		public static int getSize() {
			return size;
		}

		public int getId() {
			return id;
		}
	};

	/**
	 * Requires the layer entities to be attached already.
	 */
	public void addToBackLayer(IEntity entity) {
		getChildByIndex(Layer.Background.getId()).attachChild(entity);
	}

	private final int COLUMNS_COUNT = 4;
	private final int ROWS_COUNT = 4;
	private final int ITEMS_PER_PAGE = COLUMNS_COUNT * ROWS_COUNT;

	private int currentPageIndex = 0;
	private int totalPages = 0;

	private int firstItemIndex = 0;
	/**
	 * Position of the current level within the shown page, or -1 when that level is on another
	 * page.
	 */
	private int highlightedItemIndex = -1;
	
	private Sprite buttonLeft;
	private Sprite buttonRight;
	
	private List<LevelSelectorItem> levelSelectorItems;

	private void createSelectLevelLabel() {
		Text levelNumberText = SpritesManager.getInstance().createTutorialLabel(
				ResourcesManager.getInstance().getActivity()
				.getString(R.string.select_level));
		attachChild(levelNumberText);
	}
	
	private void determineCurrentPageAndPagesCount() {
		// currentLevel is 1-based, so level 17 gives (17-1)/16 = page 1.
		currentPageIndex = (GameStatus.getInstance().currentLevel - 1) / ITEMS_PER_PAGE;
		// The result is one more than the pages needed: 20 levels give 20/16+1 = 2, plus 1 for the
		// remainder, so 3. 32 levels also give 3. The last page index is therefore totalPages - 2,
		// which the arrow checks use.
		totalPages = (GameStatus.getInstance().totalLevels / ITEMS_PER_PAGE) + 1;
		if (GameStatus.getInstance().totalLevels % ITEMS_PER_PAGE > 0) {
			totalPages += 1;
		}
	}

	private void createLevelSelectorItems() {
		levelSelectorItems = new ArrayList<LevelSelectorItem>();
		
		firstItemIndex = currentPageIndex * ITEMS_PER_PAGE;
		// Level 18 on page 1 gives firstItemIndex 16 and highlight (18-1)%16 = 1.
		highlightedItemIndex = (GameStatus.getInstance().currentLevel - 1 >= firstItemIndex &&
				GameStatus.getInstance().currentLevel - 1 < firstItemIndex + ITEMS_PER_PAGE) ?
						(GameStatus.getInstance().currentLevel - 1) % ITEMS_PER_PAGE : -1;
		
		int counter = 0;
		for (int row = 0; row < ROWS_COUNT; row++) {
			for (int column = 0; column < COLUMNS_COUNT; column++) {

				// 1-based level number for this grid cell.
				final int currentItemLevelIndex = firstItemIndex + counter + 1;
				
				if (currentItemLevelIndex > GameStatus.getInstance().totalLevels) {
					// Leaves both loops, so the last page holds only the remaining levels.
					return;
				}
				
				// Columns are 130 apart, so column 2 sits at seekX + 65 + 260 = seekX + 325.
				final float x = GameStatus.getInstance().puzzleSeekX + 65 + (column * 120) + (column * 10);
				
				float y;
				// The vertical offset is applied only when it is positive; rows are 140 apart.
				if (GameStatus.getInstance().puzzleSeekY > 0) {
					y = GameStatus.getInstance().puzzleSeekY + 140 + (row * 140);
				} else {
					y = 140 + (row * 140);
				}
				
				LevelSelectorItem item;
				// The current level is tested first, so it shows as selected whether or not it is
				// within openedLevels.
				if (counter == highlightedItemIndex) {
					item = new SelectedLevelSelectorItem(currentItemLevelIndex, x, y);
				} else if (currentItemLevelIndex <= GameStatus.getInstance().openedLevels) {
					item = new OpenedLevelSelectorItem(currentItemLevelIndex, x, y);
				} else {
					item = new ClosedLevelSelectorItem(currentItemLevelIndex, x, y);
				}
				// clearLevelSelectorItems undoes both the registration and the attach.
				registerTouchArea(item);
				getChildByIndex(Layer.Foreground.getId()).attachChild(item);
				
				levelSelectorItems.add(item);
				
				counter++;
			}
		}
	}
	
	private void clearLevelSelectorItems() {
		if (levelSelectorItems != null && levelSelectorItems.size() > 0) {
			for (LevelSelectorItem item : levelSelectorItems) {
				unregisterTouchArea(item);
				getChildByIndex(Layer.Foreground.getId()).detachChild(item);
			}
			levelSelectorItems.clear();
		}
	}
	
	protected void showOrHideNavigationButtons() {
		if (buttonLeft != null && buttonRight != null) {
			buttonLeft.setVisible(currentPageIndex != 0);
			// The right arrow hides on the last page index, totalPages - 2.
			buttonRight.setVisible(currentPageIndex < totalPages - 2);
		}
	}
	
	protected void createGameButtons() {
		buttonLeft = SpritesManager.getInstance().createButtonLeft(this);
		if (buttonLeft != null) {
			registerTouchArea(buttonLeft);
			attachChild(buttonLeft);
		}
		buttonRight = SpritesManager.getInstance().createButtonRight(this);
		if (buttonRight != null) {
			registerTouchArea(buttonRight);
			attachChild(buttonRight);
		}
	}
	
	@Override
	public void refreshPressed() {
	}

	@Override
	public void rightPressed() {
		// Uses the same last-page bound as showOrHideNavigationButtons, so a press on the last
		// page is ignored.
		if (currentPageIndex < totalPages - 2) {
			SoundsManager.getInstance().clickArrows();
			currentPageIndex += 1;
			// Old tiles must be removed first, because createLevelSelectorItems replaces the list
			// and the old tiles would stay attached and touchable.
			clearLevelSelectorItems();
			createLevelSelectorItems();
			showOrHideNavigationButtons();
		}
	}

	@Override
	public void leftPressed() {
		if (currentPageIndex != 0) {
			SoundsManager.getInstance().clickArrows();
			currentPageIndex -= 1;
			clearLevelSelectorItems();
			createLevelSelectorItems();
			showOrHideNavigationButtons();
		}
	}

	@Override
	public void helpPressed() {
	}
	
	public LevelSelectorScene() {
		// Layers are attached before anything else so their child indexes match Layer ids.
		int size = Layer.getSize();
		for (int i = 0; i < size; i++) {
			attachChild(new Entity());
		}

		determineCurrentPageAndPagesCount();
		createLevelSelectorItems();
		// Arrow buttons go on the scene itself, after the layer entities, not into a layer.
		createGameButtons();
		showOrHideNavigationButtons();
		createSelectLevelLabel();

		if (GameStatus.getInstance().gameServicesEnabled) {
			// The achievements button is added to the foreground layer only when game services are
			// enabled.
			Sprite achButton = SpritesManager.getInstance().createButton(0f, 730f, ResourcesManager.getInstance().getActivity()
					.getString(R.string.achievements), new ButtonActionListener() {
				@Override
				public void action() {
					SoundsManager.getInstance().clickMenu();
					ResourcesManager.getInstance().getActivity().showAchievements();
				}
			});
			registerTouchArea(achButton);
			getChildByIndex(Layer.Foreground.getId()).attachChild(achButton);
		}
	}
	
}
