/*
 * Shows the preference screen from R.xml.settings; PreferenceActivity saves each change to the
 * default SharedPreferences itself.
 */
package com.lemon.play.supertractor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// 设置界面：声音、牌面、出牌提示和背景，保存在默认的SharedPreferences里，由MainUI.onActivityResult读取
public class Settings extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
