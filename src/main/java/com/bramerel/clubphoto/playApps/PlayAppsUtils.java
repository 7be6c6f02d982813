package com.bramerel.clubphoto.playApps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PlayAppsUtils {

	/**
	 * Address of the app-list feed that StartAppActivity loads. It points at this machine, where
	 * the stand-in server (stubs/applist/AppListServer) listens; the system property
	 * "playapps.url" replaces it without a rebuild.
	 */
	public static String appsUrl = System.getProperty("playapps.url", "http://127.0.0.1:8765/apps.json");

	/**
	 * Reads the active network the way StartAppActivity.isNetworkAvailable does, so a network
	 * that is still connecting also counts.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
	}
}
