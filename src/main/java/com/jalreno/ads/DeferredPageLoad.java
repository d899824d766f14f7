/*
 * Runnable that asks the video loader to request a video with the task's application context and
 * events.
 */
package com.jalreno.ads;

class DeferredPageLoad implements Runnable {
	final VideoLoadTask task;

	DeferredPageLoad(VideoLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.loader.requestVideo(task.context.getApplicationContext(), task.events);
	}
}
