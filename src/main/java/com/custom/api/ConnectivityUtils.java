package com.custom.api;

import com.zalmetec.database.GameState;

public class ConnectivityUtils {

	/**
	 * Whether the device has a connected network, asked through the screen in front.
	 */
	public static boolean isConnectedToInternet() {
		return GameState.isNetworkAvailable(Utils.context);
	}
}
