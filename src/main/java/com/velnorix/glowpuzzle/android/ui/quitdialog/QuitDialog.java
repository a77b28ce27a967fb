/*
 * Quit confirmation built on ListViewDialog, using the activity held by ResourcesManager. Row 0
 * finishes the activity and row 1 closes the dialog. Rows 2 and 3 call the activity's
 * goToPromoGame or goToMoreGame and then close the dialog.
 */
package com.velnorix.glowpuzzle.android.ui.quitdialog;

import android.content.Context;
import android.view.View;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

import java.util.ArrayList;

public class QuitDialog extends ListViewDialog {	
	Context context = null;
	/**
	 * Takes no context argument; the activity from ResourcesManager serves as both dialog context
	 * and string source.
	 */
	public QuitDialog() {
		super(ResourcesManager.getInstance().getActivity(), ResourcesManager.getInstance().getActivity().getString(R.string.quit));
		context = ResourcesManager.getInstance().getActivity();
		init(context);
	}
	
	@Override
	public void createItems() {		
		items = new ArrayList<ListViewDialog.ItemData>();
		items.add( new ItemData(context.getString(R.string.yes), 
								"", R.drawable.vertex_green) );
		items.add( new ItemData(context.getString(R.string.no), 
								"", R.drawable.vertex_red) );

		// The two promotion rows exist only when the ad-free upgrade is absent and the flag
		// enables them, so positions 2 and 3 can be tapped only in that case.
		if(!GameStatus.getInstance().adsFreeUpgraded && GameStatus.getInstance().yesNoAdsEnabled){
			items.add( new ItemData(context.getString(R.string.promogame), 
					"", R.drawable.icon_glowium));
			
			items.add( new ItemData("More Games about connecting the dots...", 
					"", R.drawable.icon_dotslines));
		}
    
	}	

	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		
		switch(position){
			case 0:ResourcesManager.getInstance().getActivity().finish();break;
			case 1:dialog.cancel();break;
			case 2:
				ResourcesManager.getInstance().getActivity().goToPromoGame();
				dialog.cancel();
				break;
			case 3:
				ResourcesManager.getInstance().getActivity().goToMoreGame();
				dialog.cancel();
				break;
			default:break;
		}
		
	}

}
