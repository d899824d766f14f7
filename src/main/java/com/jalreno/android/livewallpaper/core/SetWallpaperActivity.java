/*
 * Opens a wallpaper picker as soon as the activity is created, trying three intents in turn and
 * closing itself once one starts; if none resolve, it shows a toast instead.
 */
package com.jalreno.android.livewallpaper.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalreno.android.livewallpaper.libgdx.WallpaperService;

public class SetWallpaperActivity extends Activity {
	
	private void launchWallpaperPicker()
	{
		Intent i = new Intent();
		
		// Try to run the live wallpaper picker with this wallpaper preselected
		try
		{
			// Names this app's WallpaperService so the picker can preselect it.
			ComponentName wallpaperService = new ComponentName(this, WallpaperService.class);
			
			i.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
			i.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", wallpaperService);
			launchAndFinish(i);
		}
		catch (ActivityNotFoundException e1) {
			
			// Fall back to the generic live wallpaper chooser
			try {
				
				launchAndFinish(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
			} catch (ActivityNotFoundException e2) {
				
				// Fall back to the Nook wallpaper picker
				try {
					
					Intent nookIntent = new Intent();
					nookIntent.setAction("com.bn.nook.CHANGE_WALLPAPER");
					launchAndFinish(nookIntent);
				} catch(ActivityNotFoundException e3) {
					
					// Reached only when all three intents fail; finish() is never called on this
					// path, so the activity stays open.
					Toast.makeText(this, "Could not run wallpaper picker", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * finish() runs only if startActivity returns, so a throw leaves the activity open for the
	 * next fallback.
	 */
	private void launchAndFinish(Intent i)
	{
		startActivity(i);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		launchWallpaperPicker();
	}
	
}
