/*
 * Replacement for the update library: reads the update list at updateUrl + configName (the
 * system property update.url, when set, stands for updateUrl), compares its version with the
 * installed versionCode, offers the new version, and fetches the data file it names. Every
 * failure is thrown to the caller. The list is one element:
 * <update version="2" data="tuolajishengji.dat"/> (a list without version names data alone).
 */
package com.example.multi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import common.util.config.AppConfig;

public class UpdateChecker {
	public static String apkName;

	public String configName, packageName, updateUrl;

	private final Context context;

	private Element list;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	private String baseUrl() {
		return System.getProperty("update.url", updateUrl);
	}

	private InputStream open(String name) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + name).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection.getInputStream();
	}

	// 读取更新列表，列表写有版本号时返回true
	public boolean checkVersion() throws Exception {
		try (InputStream in = open(configName)) {
			list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		return list.hasAttribute("version");
	}

	public boolean isUpToDate() throws Exception {
		int installed = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		return installed >= Integer.parseInt(list.getAttribute("version"));
	}

	// 有新版本时提示下载
	public void checkAppUpdate() throws Exception {
		if (isUpToDate()) {
			return;
		}
		final Uri apk = Uri.parse(baseUrl() + apkName);
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage(AppConfig.appName + " " + list.getAttribute("version"))
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, apk));
					}
				}).setNegativeButton("以后再说", null).show();
	}

	public String getDataFile() {
		return list.getAttribute("data");
	}

	// 下载数据文件到应用目录，已有且不强制时不下载
	public void checkDataUpdate(String file, boolean force) throws Exception {
		File out = new File(context.getFilesDir(), file);
		if (out.exists() && !force) {
			return;
		}
		try (InputStream in = open(file); OutputStream os = new FileOutputStream(out)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				os.write(buffer, 0, n);
			}
		}
	}
}
