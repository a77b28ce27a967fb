/*
 * Shows the multiplayer lobby: three stacked buttons that start a quick game, send an invitation
 * or list invitations through MultiplayerManager. A LevelsRangeSelector above them chooses the
 * level range. Every button ignores taps while the manager's uiLocked flag is set.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.MultiplayerManager;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SoundsManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public class MultiplayerScene extends Scene {

	private LevelsRangeSelector levelsSelector;

	/**
	 * Lets other code redraw the selector after the manager's level range changes.
	 */
	public void updateSelector() {
		levelsSelector.update();
	}

	public MultiplayerScene() {
		addButton(0, ResourcesManager.getInstance().getActivity().getString(R.string.quickgame), new ButtonActionListener() {

			@Override
			public void action() {
				if (!MultiplayerManager.getInstance().uiLocked) {
					SoundsManager.getInstance().clickMenu();
					MultiplayerManager.getInstance().startQuickGame();
				}
			}
		});
		
		addButton(1, ResourcesManager.getInstance().getActivity().getString(R.string.send_invitation), new ButtonActionListener() {
			@Override
			public void action() {
				if (!MultiplayerManager.getInstance().uiLocked) {
					SoundsManager.getInstance().clickMenu();
					MultiplayerManager.getInstance().sendInvitation();
				}
			}
		});
		
		addButton(2, ResourcesManager.getInstance().getActivity().getString(R.string.show_invitations), new ButtonActionListener() {

			@Override
			public void action() {
				if (!MultiplayerManager.getInstance().uiLocked) {
					SoundsManager.getInstance().clickMenu();
					MultiplayerManager.getInstance().seeInvitations();
				}
			}
		});
		
		// Placed at (25, 20), above the first button row at y 300.
		levelsSelector = new LevelsRangeSelector(this, 25, 20);
		
		
	}

	private void addButton(int order, String title, ButtonActionListener actionListener) {
		// Rows are 120 units apart, so orders 0, 1 and 2 land at y 300, 420 and 540.
		Sprite button = SpritesManager.getInstance().createLittleButton(0, 300 + order * 120, title, actionListener);
		this.registerTouchArea(button);
		this.attachChild(button);
	}
}
