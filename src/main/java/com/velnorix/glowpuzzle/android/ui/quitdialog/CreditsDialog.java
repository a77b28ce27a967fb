/*
 * Builds a one-row dialog whose description is put together from formatted credit strings: the
 * installed version name, an optional part carrying the signed-in player's name, and a closing
 * part. ListViewDialog renders that text as HTML with clickable links, and taps on the row do
 * nothing.
 */
package com.velnorix.glowpuzzle.android.ui.quitdialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;

import java.util.ArrayList;

public class CreditsDialog extends ListViewDialog {
	
	
	/**
	 * Assigned before init runs, since createItems reads it.
	 */
	Context context = null;
	public CreditsDialog(Context context) {
		super(context, context.getString(R.string.credits_dialog_title));
		this.context  = context;
		init(context);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void createItems() {
		items = new ArrayList<ListViewDialog.ItemData>();
		// Fallback shown when the package lookup throws.
		String version = "3.0";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
		String creditsString = String.format(context.getString(R.string.credits_part1), version);
		
		if(ResourcesManager.getInstance().getActivity().isSignedInToGooglePlus())
			creditsString+=String.format(ResourcesManager.getInstance().getActivity().getString(R.string.credits_part2), ResourcesManager.getInstance().getActivity().playerName());
		
		creditsString+=context.getString(R.string.credits_part3);
		
		
		items.add( new ItemData(ResourcesManager.getInstance().getActivity().getString(R.string.app_name), 				
				creditsString, R.drawable.ic_launcher));

	}

}
