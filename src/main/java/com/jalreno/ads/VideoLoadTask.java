package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;

import java.util.TimerTask;

class VideoLoadTask extends TimerTask {
	final VideoAd loader;
	final Context context;
	final IVideoStateEvents events;

	VideoLoadTask(VideoAd loader, Context context, IVideoStateEvents events) {
		super();
		this.loader = loader;
		this.context = context;
		this.events = events;
	}

	@Override
	public void run() {
		if (!Utils.isNetworkAvailable(context))
			return;

		// Stops the retry timer once the network is back, so the load is posted once.
		AdHelper.cancelTimer(loader.timer);

		// Warning: in this code block we move from background thread to UI thread ("main")
		Activity activity = (Activity) context;
		activity.runOnUiThread(new DeferredPageLoad(this));
	}
}
