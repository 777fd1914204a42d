/* Stand-in for the GDT ad SDK's manager: no ad network; setting it up does nothing. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
	private static GDTADManager instance;

	public static GDTADManager getInstance() {
		if (instance == null) {
			instance = new GDTADManager();
		}
		return instance;
	}

	public void initWith(Context context, String appId) {
	}
}
