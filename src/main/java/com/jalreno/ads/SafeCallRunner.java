/*
 * Runs the fade-out task's callback, printing and swallowing any exception the callback throws.
 */
package com.jalreno.ads;

class SafeCallRunner implements Runnable {
	final FadeOutTask wrapper;

	SafeCallRunner(FadeOutTask wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		try {
			wrapper.callback.call();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
