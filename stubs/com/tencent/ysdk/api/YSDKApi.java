/* Stand-in for the YSDK sign-in SDK: no sign-in service; every call is taken and does nothing. */
package com.tencent.ysdk.api;

public class YSDKApi {
	public static void init(boolean ready) {
	}

	public static void setUserListener(Object listener) {
	}

	public static void setBuglyListener(Object listener) {
	}

	public static void setAntiAddictListener(Object listener) {
	}

	public static void setAntiRegisterWindowCloseListener(Object listener) {
	}

	public static void setNotchSupport(boolean support) {
	}

	public static void setAntiAddictLogEnable(boolean enable) {
	}

	public static String getQImei() {
		return "";
	}

	public static String getQImei36() {
		return "";
	}
}
