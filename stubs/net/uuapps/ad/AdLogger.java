/* Stand-in for the uuapps ad SDK's logger: writes to the Android log. */
package net.uuapps.ad;

import android.util.Log;

public class AdLogger {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
