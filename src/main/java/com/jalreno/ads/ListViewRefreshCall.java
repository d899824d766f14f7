/*
 * Callable that shows the offerwall again in the stored list view through AdJalrenoSDK, then
 * returns null.
 */
package com.jalreno.ads;

import android.widget.ListView;

import java.util.concurrent.Callable;

class ListViewRefreshCall implements Callable<Void> {
	final ListView listView;

	ListViewRefreshCall(ListView listView) {
		this.listView = listView;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.showOfferwallInView(listView);
		return null;
	}
}
