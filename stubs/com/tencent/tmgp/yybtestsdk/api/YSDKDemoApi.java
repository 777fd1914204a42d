/* Stand-in for the YSDK demo's YSDKDemoApi: where the game leaves its view and listeners. */
package com.tencent.tmgp.yybtestsdk.api;

import android.app.Activity;

import com.tencent.tmgp.yybtestsdk.IShowView;
import com.tencent.tmgp.yybtestsdk.YSDKCallback;

import java.lang.ref.WeakReference;

public class YSDKDemoApi {
	public static IShowView sShowView;

	public static WeakReference<Activity> sActivityRef;

	public static YSDKCallback sBugylyListener, sUserListener, sPayListener, sAntiAddictListener,
			sRegisterWindowCloseListener;
}
