package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for PlayHaven's content request (an ad service): shows nothing; the request is only
 * logged.
 */
public class PHPublisherContentRequest {
	private final String mPlacement;

	public PHPublisherContentRequest(final Activity pActivity, final String pPlacement) {
		this.mPlacement = pPlacement;
	}

	public void send() {
		Log.i("PlayHaven", "content request sent: " + this.mPlacement);
	}
}
