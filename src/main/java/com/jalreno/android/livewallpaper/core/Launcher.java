/*
 * Opens the system screen for setting this app's live wallpaper as soon as the activity is
 * created, then closes the activity once a screen has started. It tries three intents in turn,
 * moving to the next only when ActivityNotFoundException is thrown, and shows a toast if none of
 * them resolves.
 */
package com.jalreno.android.livewallpaper.core;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalreno.android.livewallpaper.libgdx.WallpaperService;

public class Launcher extends Activity
{

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		launchWallpaperPicker();
	}

	/**
	 * Launches the native wallpaper picker activity.
	 */
	private void launchWallpaperPicker()
	{
		Intent wallpaperIntent = new Intent();

		try
		{
			// The first attempt names WallpaperService directly, so a device that supports it
			// opens straight onto this wallpaper's preview.
			ComponentName wallpaperService = new ComponentName(this,
					WallpaperService.class);

			wallpaperIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			wallpaperIntent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					wallpaperService);
			this.startIntentAndFinish(wallpaperIntent);

		}
		catch (ActivityNotFoundException e1)
		{

			try
			{
				// Second attempt: the generic live wallpaper list, where the user has to pick this
				// wallpaper themselves.
				wallpaperIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				this.startIntentAndFinish(wallpaperIntent);
			}
			catch (ActivityNotFoundException e2)
			{

				try
				{
					// Third attempt: a vendor-specific action string, tried only after both
					// standard actions failed.
					wallpaperIntent = new Intent();
					wallpaperIntent.setAction("com.bn.nook.CHANGE_WALLPAPER");
					this.startIntentAndFinish(wallpaperIntent);

				}
				catch (ActivityNotFoundException e3)
				{
					// give up
					Toast.makeText(this, "Could not run wallpaper picker", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	private void startIntentAndFinish(final Intent wallpaperIntent)
	{
		// finish runs only if startActivity returned without throwing, so a failed attempt leaves
		// the activity open for the next fallback.
		startActivity(wallpaperIntent);
		finish();
	}
}
