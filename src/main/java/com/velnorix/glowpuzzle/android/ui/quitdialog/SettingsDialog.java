/*
 * Settings list dialog with two rows, sound then vibration, each built from the current GameStatus
 * flag with an on or off subtitle and a green or red icon. Clicking a row flips its flag, rebuilds
 * that row, saves the settings and redraws the list.
 */
package com.velnorix.glowpuzzle.android.ui.quitdialog;

import android.content.Context;
import android.view.View;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.impl.GameStatus;

import java.util.ArrayList;

/**
 * Sound and vibration rows; a click flips that setting, saves the settings and shows the new
 * state.
 */
public class SettingsDialog extends ListViewDialog {

	Context context = null;
	public SettingsDialog(Context context) {
		super(context, context.getString(R.string.settings));
		this.context = context;
		init(context);
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag holds the row position. Any position other than 0 toggles
		// vibration, so createItems must keep sound at index 0 and vibration at index 1.
		int position = (Integer)v.getTag();
		GameStatus status = GameStatus.getInstance();

		if (position == 0) {
			status.soundOn = !status.soundOn;
			items.set(0, createItem(R.string.sound, status.soundOn));
		} else {
			status.vibrationOn = !status.vibrationOn;
			items.set(1, createItem(R.string.vibration, status.vibrationOn));
		}
		status.saveSettings();
		list.invalidateViews();
	}

	@Override
	public void createItems() {
		items = new ArrayList<ListViewDialog.ItemData>();
		items.add(createItem(R.string.sound, GameStatus.getInstance().soundOn));
		items.add(createItem(R.string.vibration, GameStatus.getInstance().vibrationOn));
	}

	private ItemData createItem(int titleId, boolean on) {
		return new ItemData(context.getString(titleId), context.getString(on ? R.string.on : R.string.off),
				on ? R.drawable.vertex_green : R.drawable.vertex_red);
	}
}
