/*
 * Keeps no state of its own: the checker lives on the button through getConnectionChecker and
 * setConnectionChecker, so the receiver and the button share one check at a time.
 */
package com.lorlevex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask.Status;

import com.lorlevex.ButtonListener;
import com.lorlevex.tasks.ConnectionChecker;

/**
 * On a connectivity change, has a ConnectionChecker look again at the button's server, unless
 * one is already looking.
 */
public class ConnectionReceiver extends BroadcastReceiver {

	private final ButtonListener button;

	public ConnectionReceiver(ButtonListener button) {
		this.button = button;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectionChecker checker = button.getConnectionChecker();
		// An AsyncTask runs only once, so a pending or finished checker is replaced instead of
		// restarted.
		if (checker == null || !checker.getStatus().equals(Status.RUNNING)) {
			checker = new ConnectionChecker(context, button);
			button.setConnectionChecker(checker);
			checker.execute();
		}
	}
}
