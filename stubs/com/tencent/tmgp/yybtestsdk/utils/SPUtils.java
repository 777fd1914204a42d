/* Stand-in for the YSDK demo's SPUtils: reads the default shared preferences. */
package com.tencent.tmgp.yybtestsdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SPUtils {
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}
}
