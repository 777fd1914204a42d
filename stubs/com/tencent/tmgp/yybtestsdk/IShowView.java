/* Stand-in for the YSDK demo's IShowView: what the sign-in SDK calls back on the game's screen. */
package com.tencent.tmgp.yybtestsdk;

import com.tencent.tmgp.yybtestsdk.module.BaseModule;
import com.tencent.tmgp.yybtestsdk.module.YSDKDemoFunction;

public interface IShowView {
	void showModule(BaseModule module);

	void hideModule();

	void resetMainView();

	void showProgressBar();

	void hideProgressBar();

	void renderLogout();

	void showResult(String result, YSDKDemoFunction function);

	void showToastTips(String tips);
}
