package com.admogo;

/**
 * Stand-in for the AdMogo ad SDK, which is not to be had here: there is no ad state to clear.
 */
public class AdMogoManager {

	public static void clear() {
	}
}
