/*
 * Shows five labelled rows with icons, and maps a tapped row's index to an achievement unlock and
 * to a link opened in a viewing activity. The index comes from the tag ListViewDialog sets on each
 * row's views. The order of urls, the switch cases and the rows added in createItems must
 * therefore stay aligned: row 2, for example, unlocks its achievement and opens urls[2].
 */
package com.velnorix.glowpuzzle.android.ui.quitdialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;

import java.util.ArrayList;

public class FollowUsDialog extends ListViewDialog {
	
	
	Context context = null;
	public FollowUsDialog(Context context) {
		super(context, context.getString(R.string.follow_us_on));
		this.context  = context;
		init(context);
	}

	/**
	 * Field initializers run after the super constructor but before the rest of this constructor's
	 * body, so the array is filled before init is called.
	 */
	String[] urls = {  ResourcesManager.getInstance().getActivity().getString(R.string.followus_link_gplus),
					   ResourcesManager.getInstance().getActivity().getString(R.string.followus_link_youtube),
					   ResourcesManager.getInstance().getActivity().getString(R.string.followus_link_fb),
					   ResourcesManager.getInstance().getActivity().getString(R.string.followus_link_twitter),
					   ResourcesManager.getInstance().getActivity().getString(R.string.followus_link_vk)};
	
	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();

		switch(position) {
		case 0:  ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_fanplus);break;
		case 1:  ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_thebestsubscriber);break;
		case 2:  ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_magicfan);break;
		case 3:  ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_glosculptorfollower);break;
		case 4:  ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_vkfollower);break;

		default:break;
		}

		// Guards the array index; the switch above already ignores unknown positions.
		if(position >= 0 && position<urls.length){
			openLink(urls[position]);
		}
	}
	
	/**
	 * Hands the URI to whatever activity handles ACTION_VIEW, started from the dialog's context.
	 */
	void openLink(String link){
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(link));
		context.startActivity(i);
	}

	@Override
	public void createItems() {
		items = new ArrayList<ListViewDialog.ItemData>();
		items.add( new ItemData("Google+", 				
				"", R.drawable.googleplus));
		items.add( new ItemData("YouTube", 				
				"", R.drawable.youtube));
		items.add( new ItemData("Facebook", 				
				"", R.drawable.facebook));
		items.add( new ItemData("Twitter", 				
				"", R.drawable.twitter));
		items.add( new ItemData("Vk.com", 				
				"", R.drawable.vkcom));

	}

}
