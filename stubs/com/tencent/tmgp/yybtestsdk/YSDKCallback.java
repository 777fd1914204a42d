/* Stand-in for the YSDK demo's callback: one object for every YSDK listener; no sign-in service calls it. */
package com.tencent.tmgp.yybtestsdk;

public class YSDKCallback {
}
