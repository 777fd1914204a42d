/* Stand-in for the YSDK demo's BaseModule: a screen of the demo. */
package com.tencent.tmgp.yybtestsdk.module;

public class BaseModule {
}
