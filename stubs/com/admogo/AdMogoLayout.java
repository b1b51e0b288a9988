/*
 * Ignores appId and showInfo.
 */
package com.admogo;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the AdMogo ad SDK, which is not to be had here: an empty view that shows no ad.
 */
public class AdMogoLayout extends RelativeLayout {

	public AdMogoLayout(Activity activity, String appId, boolean showInfo) {
		super(activity);
	}
}
