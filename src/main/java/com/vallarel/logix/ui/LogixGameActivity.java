package com.vallarel.logix.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Base of the game's screens: whether the device is online, and a short toast on the UI thread.
 */
public abstract class LogixGameActivity extends SimpleBaseGameActivity {

	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	public void gameToast(final String pMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LogixGameActivity.this, pMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
