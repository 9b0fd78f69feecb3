/*
 * Stand-in for PlayHaven's content request (an ad service): shows nothing; the request is only
 * logged.
 */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.util.Log;

public class PHPublisherContentRequest {
	private final String mPlacement;

	public PHPublisherContentRequest(final Activity pActivity, final String pPlacement) {
		this.mPlacement = pPlacement;
	}

	public void send() {
		Log.i("PlayHaven", "content request sent: " + this.mPlacement);
	}
}
