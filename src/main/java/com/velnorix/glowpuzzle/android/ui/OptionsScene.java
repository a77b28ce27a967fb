/*
 * Builds the options menu: a column of buttons opening the settings, credits, tell-a-friend and
 * follow-us dialogs on the activity, plus an optional more-apps link. Optional social buttons sit
 * at the top. Unlike the main menu, these handlers check no lock before acting.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SoundsManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public class OptionsScene extends Scene {

	public OptionsScene() {
		addButton(0, ResourcesManager.getInstance().getActivity().getString(R.string.settings), new ButtonActionListener() {

			@Override
			public void action() {
				SoundsManager.getInstance().clickMenu();
				ResourcesManager.getInstance().getActivity().showSettingsDialog();
			}
		});
		addButton(1, ResourcesManager.getInstance().getActivity().getString(R.string.credits), new ButtonActionListener() {

			@Override
			public void action() {
				SoundsManager.getInstance().clickMenu();
				ResourcesManager.getInstance().getActivity().showCreditsDialog();
			}
		});
		addButton(
				2,
				ResourcesManager.getInstance().getActivity()
						.getString(R.string.tell_afriend), new ButtonActionListener() {

					@Override
					public void action() {
						SoundsManager.getInstance().clickMenu();
						ResourcesManager.getInstance().getActivity().showTellFriendsDialog();
					}
				});
		
		addButton(3, 
				ResourcesManager.getInstance().getActivity().getString(R.string.follow_us), new ButtonActionListener() {
			
			@Override
			public void action() {
				SoundsManager.getInstance().clickMenu();
				ResourcesManager.getInstance().getActivity().showFollowUsDialog();
			}
		});
		
		// More apps is left out on small unusual screens and when noLinksVersion is set, which
		// leaves the fifth row empty.
		if (!GameStatus.getInstance().smallUnusualScreenPromortion() && !GameStatus.getInstance().noLinksVersion) {
			addButton(4, ResourcesManager.getInstance().getActivity().getString(R.string.more_apps), new ButtonActionListener() {

				@Override
				public void action() {
					SoundsManager.getInstance().clickMenu();
					// The achievement is unlocked before the link opens, on every tap.
					ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_thegreatestfan);
					ResourcesManager.getInstance().openLink(ResourcesManager.getInstance().getActivity().getString(R.string.promo_moregames));
				}
			});
		}
		
		
		
		if (GameStatus.getInstance().gameServicesEnabled) {
			// Social buttons sit side by side at y 50, above the column; Facebook also requires
			// links to be allowed.
			Sprite button = SpritesManager.getInstance().createGooglePlus( 250, 50);
			this.attachChild(button);
			this.registerTouchArea(button);
		}
		if (GameStatus.getInstance().facebookEnabled && !GameStatus.getInstance().noLinksVersion) {
			Sprite button = SpritesManager.getInstance().createFacebook( 420, 50);
			this.attachChild(button);
			this.registerTouchArea(button);
		}
	}

	private void addButton(int order, String title, ButtonActionListener actionListener) {
		// Rows start at 220 and step by 120, so orders 0 to 4 land at 220, 340, 460, 580 and 700.
		Sprite button = SpritesManager.getInstance().createLittleButton(0, 220 + order * 120, title, actionListener);
		this.registerTouchArea(button);
		this.attachChild(button);
	}
}
