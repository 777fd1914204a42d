/* Stand-in for the YSDK demo's AppUtils: nothing here needs the current activity. */
package com.tencent.tmgp.yybtestsdk;

import android.app.Activity;

public class AppUtils {
	public static void updateActivity(Activity current) {
	}
}
