/* Stand-in for the YSDK demo's YSDKDemoFunction: a function of the demo. */
package com.tencent.tmgp.yybtestsdk.module;

public class YSDKDemoFunction {
}
