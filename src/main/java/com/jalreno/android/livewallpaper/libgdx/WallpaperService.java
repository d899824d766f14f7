package com.jalreno.android.livewallpaper.libgdx;

import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.valralio.wallpaper.ValralioWallpaper;

public class WallpaperService extends AndroidLiveWallpaperService {

	ValralioWallpaper game;

	/**
	 * Status bar height in pixels, or 0 when the platform defines no "status_bar_height" dimension.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int id = getResources()
			.getIdentifier("status_bar_height", "dimen", "android");

		if (id > 0)
			result = getResources().getDimensionPixelSize(id);

		return result;
	}

	@Override
	public void onCreateApplication() {
		game = new ValralioWallpaper();
		game.statusBarHeight = getStatusBarHeight();
		game.context = this;
		// The game's fields are all set before initialize hands it to the backend.
		initialize(game);
		super.onCreateApplication();
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	public class LiveWallpaperEngine extends AndroidWallpaperEngine {

		// Touch reaches the camera modes (taps, drags) only from an engine that asks for it: each
		// engine does (the backend's configuration asks only for the first, the picker's preview,
		// and not for the home screen's after it).
		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (game != null)
				game.dispose();
		}

		@Override
		public void onPause() {
			if (game != null)
				game.resetFade();
			super.onPause();
			if (game != null)
				game.pause();
		}

	}
}
