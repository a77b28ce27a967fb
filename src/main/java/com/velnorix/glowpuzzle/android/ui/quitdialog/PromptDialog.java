/*
 * Asks the player, at most once per process, to rate the game, and remembers a positive answer
 * both in GameStatus and in default shared preferences. The prompt appears only when links are
 * enabled, the launch counter is a multiple of three, and the player has not already agreed; a
 * counter of 6 shows it, 7 does not.
 */
package com.velnorix.glowpuzzle.android.ui.quitdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.impl.GameStatus;

public class PromptDialog {
	/**
	 * Static, so it resets only when the process restarts.
	 */
	public static boolean promptShown = false;
	public static void showPromptIfNeeded(final Context context){
		
		if(GameStatus.getInstance().noLinksVersion)
			return;
		
		if(!promptShown && GameStatus.getInstance().launchCounter%3==0 && !GameStatus.getInstance().alreadyPromotedByUser){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.prompt_title))
			.setMessage(context.getString(R.string.prompt))
			.setCancelable(false)
			.setPositiveButton(context.getString(R.string.rate),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_thankyou);
					
					// Set in memory and saved under the key "alreadyPromotedByUser" so later
					// launches skip the prompt; commit writes synchronously before the rating link
					// is opened.
					GameStatus.getInstance().alreadyPromotedByUser = true;
					
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("alreadyPromotedByUser", GameStatus.getInstance().alreadyPromotedByUser);
					editor.commit();
					
					Intent rateApp = new Intent(Intent.ACTION_VIEW,
							Uri.parse(ResourcesManager.getInstance().getActivity().getString(R.string.rateme_link)));
					context.startActivity(rateApp);



				}
			})
			.setNegativeButton(context.getString(R.string.remind), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Nothing is saved here, so the prompt returns at the next qualifying launch.
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			promptShown =true;
			alert.show();
		}
	}
}
