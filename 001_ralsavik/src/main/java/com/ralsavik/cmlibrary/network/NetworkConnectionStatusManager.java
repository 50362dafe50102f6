/*
 * Reports whether any Wi-Fi, mobile or WiMAX network is currently connected, through a single
 * lazily created instance.
 */
package com.ralsavik.cmlibrary.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionStatusManager {

	private static NetworkConnectionStatusManager mInstance;

	/**
	 * The first call creates the instance and later calls return the same one.
	 */
	public static NetworkConnectionStatusManager getInstance() {
		if (mInstance == null) {
			mInstance = new NetworkConnectionStatusManager();
		}
		return mInstance;
	}

	private NetworkConnectionStatusManager() {
	}

	public boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		boolean haveConnectedWimax = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Each entry is checked against the three types; a connection of any other type, such as
		// Ethernet, does not count, so by itself it gives false.
		for (NetworkInfo ni : netInfo) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI)
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
				if (ni.isConnected())
					haveConnectedMobile = true;
			if (ni.getType() == ConnectivityManager.TYPE_WIMAX)
				if (ni.isConnected())
					haveConnectedWimax = true;
		}
		return haveConnectedWifi || haveConnectedMobile || haveConnectedWimax;
	}

}
