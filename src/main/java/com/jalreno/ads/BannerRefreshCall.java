/*
 * Callable that reloads the given banner's ad when called, then returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerRefreshCall implements Callable<Void> {
	final AdJalrenoBanner banner;

	BannerRefreshCall(AdJalrenoBanner banner) {
		this.banner = banner;
	}

	@Override
	public Void call() {
		banner.loadAd();
		return null;
	}
}
