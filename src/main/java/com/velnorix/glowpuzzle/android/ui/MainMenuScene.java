/*
 * Builds the main menu: a logo and up to three stacked buttons, Play, Multiplayer and Options,
 * each of which asks the activity to switch scene. Content lives in two layer entities, so items
 * added later through addToBackLayer draw beneath the buttons. Every button ignores taps while the
 * activity reports a sync in progress.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SoundsManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public class MainMenuScene extends Scene {

	public ButtonActionListener inProgressAction = null;
	
	/**
	 * Each id is the child index of its layer entity; this holds because the constructor attaches
	 * one entity per constant in declaration order.
	 */
	protected enum Layer {
		Background(0), Foreground(1);

		private static final int size = Layer.values().length;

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
	 * Works only after construction, once the layer entities are attached.
	 */
	public void addToBackLayer(IEntity entity) {
		getChildByIndex(Layer.Background.getId()).attachChild(entity);
	}

	public MainMenuScene() {
		for (int i = 0, n = Layer.getSize(); i < n; i++) {
			// super.attachChild adds the layer entities directly as the scene's first children, at
			// indexes 0 and 1.
			super.attachChild(new Entity());
		}

		getChildByIndex(Layer.Foreground.getId()).attachChild(SpritesManager.getInstance().createLogo());

		// Play moves up to 380 when the Multiplayer button is shown at 540; otherwise Play takes
		// the 540 slot itself.
		Sprite button = SpritesManager.getInstance().createButton(0,
				(GameStatus.getInstance().gameServicesEnabled && GameStatus.getInstance().multiplayerEnabled) ? 380 : 540,
				ResourcesManager.getInstance().getActivity().getString(R.string.play), new ButtonActionListener() {

					@Override
					public void action() {
						if (!ResourcesManager.getInstance().getActivity().syncInProgress) {
							SoundsManager.getInstance().clickMenu();
							ResourcesManager.getInstance().getActivity().activateLevelSelector();
						}
					}
				});
		// Registering the touch area is what lets the button receive taps; attaching it only draws
		// it.
		this.registerTouchArea(button);
		getChildByIndex(Layer.Foreground.getId()).attachChild(button);

		if (GameStatus.getInstance().gameServicesEnabled && GameStatus.getInstance().multiplayerEnabled) {
			button = SpritesManager.getInstance().createButton(0,
					540,
					ResourcesManager.getInstance().getActivity().getString(R.string.multiplayer), new ButtonActionListener() {

						@Override
						public void action() {
							if (!ResourcesManager.getInstance().getActivity().syncInProgress) {
								SoundsManager.getInstance().clickMenu();
								ResourcesManager.getInstance().getActivity().activateMultiplayerScene();
							}
						}
					});
			this.registerTouchArea(button);
			getChildByIndex(Layer.Foreground.getId()).attachChild(button);
		}

		// Options always sits at 700, below either layout of the buttons above.
		button = SpritesManager.getInstance().createButton(0, 700, ResourcesManager.getInstance().getActivity().getString(R.string.options), new ButtonActionListener() {

			@Override
			public void action() {
				if (!ResourcesManager.getInstance().getActivity().syncInProgress) {
					SoundsManager.getInstance().clickMenu();
					ResourcesManager.getInstance().getActivity().activateOptionsScene();
				}
			}
		});
		this.registerTouchArea(button);
		getChildByIndex(Layer.Foreground.getId()).attachChild(button);

	}
}
