/*
 * Hosts the card game screen. The game state lives in the native library loaded by the static
 * block and is reached through the native methods, while this activity wires up the layout,
 * PanelView, GameLogic, the SDK, ads and update checks. onCreate stores itself in uiinstance and
 * picks a layout. Only when the stored "ysxy" flag is true does it set up the SDK, ad views, ad
 * listener and network receiver; initAfterConsent runs the same setup later. Score, the two up
 * counts and ZhuangIndex round-trip through SharedPreferences via LoadSavedState and SaveState.
 * Ads are torn down after more than eight shows or a click, and again on exit or destroy.
 */
package com.lemon.play.supertractor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.multi.UpdateChecker;
import com.lemon.publish.GameLogic;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.tmgp.yybtestsdk.AppUtils;
import com.tencent.tmgp.yybtestsdk.IShowView;
import com.tencent.tmgp.yybtestsdk.YSDKCallback;
import com.tencent.tmgp.yybtestsdk.api.YSDKDemoApi;
import com.tencent.tmgp.yybtestsdk.module.BaseModule;
import com.tencent.tmgp.yybtestsdk.module.YSDKDemoFunction;
import com.tencent.tmgp.yybtestsdk.utils.SPUtils;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import common.util.config.AppConfig;
import net.uuapps.ad.AdListener;
import net.uuapps.ad.AdLogger;
import net.uuapps.ad.AdManager;

public class MainUI extends Activity implements IShowView {
	/**
	 * Assigned in onCreate, so a recreated activity replaces it; static callers such as resetGame
	 * and the menu handlers reach the live activity through it.
	 */
	public static MainUI uiinstance = null;
	/**
	 * Serves as the SharedPreferences file name for saved state and as the package name given to
	 * the update checker; onCreate reads the "ysxy" flag from a file with the same literal name.
	 */
	public static String StrPublishID = "com.lemon.play.supertractor";

	/**
	 * Each native method below is bound through JNI to the library loaded in the static block; a
	 * missing symbol shows up as UnsatisfiedLinkError on the first call.
	 */
	public native boolean GetTiShi(int pIndex);

	public native int GetTiShiIndex(int[] p);

	public native int GetChuCards(int pIndex, byte[] b);

	public native int GetBakChuCards(int pIndex, byte[] b);

	public native int GetChuPaiIndex();

	public native int GetBakFirstChuPockerSize();
	
	public native int GetFirstChuPockerSize();	

	public native int GetScore();

	public native int GetCardCount(int pIndex);

	public native void GetPaiBytes(byte[] b, int i);

	public native void GetCards(byte[] b, int[] iP);

	public native int GetZhuangIndex();

	public native int GetUpNum0();

	public native int GetUpNum1();

	public native int GetState();

	public native void SetState(int i);

	public native int GetImgIndex(byte b);

	public native byte GetCurLightZhuCard();

	public native int GetCurBitPeopleIndex();

	public native int GetCurScore();

	public native boolean IsLightDouble();

	public native boolean HasLighted();

	public native int GetLightHuaIndex();

	public native boolean UserLight(int i);

	public native boolean IsPeople0CanLight(int i);

	public native int GetLightPeopleIndex();

	public native void InitData();

	public native boolean PutOneCard();

	public native boolean PutFirstOneCard();

	public native void GetDiCards(byte[] b);

	public native void Kou();

	public native void PeopleKou();

	public native void RandCard();

	public native void DaDi();

	public native void Clear();

	public native boolean IsBegined();

	public native boolean ChuPai();

	public native boolean ChuPai2(int iChuPaiType);

	public native void SetUpNum(int upNum0, int upNum1, int zhuangIndex);

	public native void SetIsWaiting(boolean b);

	public native boolean IsWaiting();

	public native void SetSelPokers(byte[] cPs, int iCnt);

	public native int PeopleCanChu(int i);

	/**
	 * onCreate passes 0, 0, screenWidth, screenHeight, the same rectangle it gives the painter.
	 */
	public native void SetCanPaint(int iScreenLeft, int iScreenTop,int iScreenRight, int iScreenBottom);
			
	/**
	 * Static, so it outlives a recreated activity within the same process. While false,
	 * iBgIndex is forced back to -1.
	 */
	public static boolean gameStarted = false;

	/**
	 * A fresh instance is created on every onCreate, so settings applied to an earlier instance
	 * are not carried over.
	 */
	public GameLogic gameLogic;

	public PanelView panelView;

	Button startButton;

	int screenWidth;

	/**
	 * Also used as the width of the ad container in both ad setup paths.
	 */
	public int screenHeight;
	/**
	 * Running total, loaded from "SelfScore0" and changed only by SettleScore before being saved.
	 */
	int score = 0;
	public AlertDialog m_dialog;
	public Signature m_playid;

	static {
		// Runs once when the class is first initialized, before any native method can be called;
		// if the library is missing it throws here.
		System.loadLibrary("dongyanmengsuper");
	}

	/**
	 * Assigned only in the consent branch of onCreate or in initAfterConsent, so it stays null
	 * when neither has run.
	 */
	AdManager adManager;

	private void LoadSavedState() // 加载配置文件
	{
		SharedPreferences settings = getSharedPreferences(StrPublishID, Activity.MODE_PRIVATE);
		// First-run defaults are score 0, up counts 2 and 2, and ZhuangIndex -1, the same values
		// the restart menu passes to SetUpNum.
		score = settings.getInt("SelfScore0", 0);
		int nUp0 = settings.getInt("UpNum0", 2);
		int nUp1 = settings.getInt("UpNum1", 2);
		int nZhuang = settings.getInt("ZhuangIndex", -1);
		// Pushes the saved values into the native state; onCreate calls this before InitData.
		SetUpNum(nUp0, nUp1, nZhuang);
	}

	private void applyNotchSupport() {
		// layoutInDisplayCutoutMode only exists from API 28, so older devices skip all cutout
		// handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			YSDKApi.setNotchSupport(SPUtils.getBoolean(MainUI.this, "KEY_YSDK_SUPPORT_NOTCH",
					false));
			// This second flag separately lets the window draw into the short-edge cutout and lay
			// content out behind the system bars.
			if (SPUtils.getBoolean(MainUI.this, "KEY_APP_IS_SUPPORT_NOTCH", false)) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}

	private void initYsdk() {
		YSDKApi.init(qqAPPisReady);

		// A single callback object fills all five static listener slots, so every kind of event
		// listed here reaches the same instance.
		YSDKCallback callback = new YSDKCallback();
		YSDKDemoApi.sBugylyListener = callback;
		YSDKDemoApi.sUserListener = callback;
		YSDKDemoApi.sPayListener = callback;
		YSDKDemoApi.sAntiAddictListener = callback;
		YSDKDemoApi.sRegisterWindowCloseListener = callback;

		YSDKApi.setUserListener(YSDKDemoApi.sUserListener);
		YSDKApi.setBuglyListener(YSDKDemoApi.sBugylyListener);
		YSDKApi.setAntiAddictListener(YSDKDemoApi.sAntiAddictListener);
		YSDKApi.setAntiRegisterWindowCloseListener(YSDKDemoApi.sRegisterWindowCloseListener);
		applyNotchSupport();

		YSDKApi.getQImei();
		YSDKApi.getQImei36();
	}

	public void SettleScore() // 将本局得分加入得分记录并保存
	{
		// Adds the round's native score whatever its sign; for example, a total of 30 and a round
		// of -10 gives 20. Only the sound differs: a positive round plays 5, while zero or
		// negative plays 6.
		int roundScore = GetCurScore();
		if (roundScore > 0) {
			score =  score +roundScore;
			gameLogic.Play(5);
		} else {
			score = score +roundScore;
			gameLogic.Play(6);
		}

		// Also stores the native up counts and ZhuangIndex as they stand after the round.
		SaveState();
	}

	public void ExitGame()
	{
		// finish only schedules teardown; releaseAds runs before System.exit ends the process, so
		// onDestroy may not get to run.
		finish();
		releaseAds();
		System.exit(0);
	}

	public void OpenSettings() {
		// Request code 0 is the only case onActivityResult handles.
		Intent settingsActivity = new Intent(this, Settings.class);
		startActivityForResult(settingsActivity, 0);
	}

	public void SaveState() // 保存数据
	{
		SharedPreferences settings = getSharedPreferences(StrPublishID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("SelfScore0", score);
		editor.putInt("UpNum0", GetUpNum0());
		editor.putInt("UpNum1", GetUpNum1());
		editor.putInt("ZhuangIndex", GetZhuangIndex());
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	@Override
	public void showModule(BaseModule module) {

	}

	@Override
	public void hideModule() {
		// Closing a module puts the board back into its cleared, not-started look.
		resetGame();
	}

	/**
	 * Requires onCreate to have run, since it goes through MainUI.uiinstance and panelView. Pending
	 * deal, turn and animation tasks are removed before Clear, so none of them runs against
	 * cleared native state.
	 */
	public void resetGame() {
		System.out.println("backlogin===" + loginBack);
		// -1 is the value the new-game menu item refuses to act on.
		MainUI.uiinstance.gameLogic.iBgIndex = -1;
		panelView.dealHandler.removeCallbacks(panelView.dealTask);
		panelView.turnHandler.removeCallbacks(panelView.turnTask);
		panelView.animHandler.removeCallbacks(panelView.animTask);
		uiinstance.Clear();
		// Runs after iBgIndex is set to -1, the same pairing onActivityResult uses when no game
		// has started.
		panelView.painter.InitCardsImageChu();
		panelView.painter.ClearSel();

		panelView.invalidate();
	}

	@SuppressLint("NewApi")
	@Override
	public void resetMainView() {

	}

	@Override
	public void showProgressBar() {

	}

	@Override
	public void hideProgressBar() {

	}

	@Override
	public void renderLogout() {

	}

	@Override
	public void showResult(String anobject, final YSDKDemoFunction function) {

	}

	@Override
	public void showToastTips(String tips) {
		Toast toast = Toast.makeText(this, tips, Toast.LENGTH_LONG);
		toast.show();
	}

	public boolean loginBack = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 0:
			// These come from the default shared preferences, a different file from the
			// StrPublishID one used for saved state.
			SharedPreferences customSharedPreference = PreferenceManager
					.getDefaultSharedPreferences(MainUI.this);
			boolean soundOpened = customSharedPreference.getBoolean("key_options_voice", true);
			// Stored as a string with default "0"; the Integer.parseInt below throws
			// NumberFormatException on a non-numeric value.
			String viewCardIndexStr = customSharedPreference.getString("key_options_depth_frequency",
					"0");
			
			if (soundOpened) {
				gameLogic.bSoundOpened = 1;
			} else {
				gameLogic.bSoundOpened = 0;
			}
			
			int viewCardIndex = Integer.parseInt(viewCardIndexStr);
			// Reloading the painter is costly, so it happens only when the card face set actually
			// changes.
			if (viewCardIndex != gameLogic.iViewCardIndex) {
				gameLogic.iViewCardIndex = viewCardIndex;
				panelView.painter.InitCardsImages();
			}
			
			// Defaults to false when the key has never been written.
			gameLogic.bChuPaiTiShi = customSharedPreference.getBoolean("chupaitishi", false);

			// Trace with stored "2" and current 0: if a game has started, the first block sets 2
			// and reloads, and the second sees equal values and skips. If no game has started, the
			// second block sets 2 and reloads, then the block below forces -1 and reloads again.
			int bgIndex = Integer.parseInt(customSharedPreference.getString("iBgIndex", "0"));
			if (bgIndex != gameLogic.iBgIndex && gameStarted) {
				gameLogic.iBgIndex = bgIndex;
				panelView.painter.InitCardsImageChu();
			}
			
			if (bgIndex != gameLogic.iBgIndex) {
				gameLogic.iBgIndex = bgIndex;
				panelView.painter.InitCardsImageChu();
			}
			
			gameLogic.playBgSound();
			gameLogic.SaveVoice();

			// Before any game starts, the background index always ends at -1, whatever was chosen.
			if (!gameStarted) {
				gameLogic.iBgIndex = -1;
				panelView.painter.InitCardsImageChu();
			}
			
			panelView.invalidate(); // 重画屏幕
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Confirming calls ExitGame; cancelling only plays sound 1.
		new AlertDialog.Builder(this).setTitle("退出").setMessage("您确定要退出吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ExitGame();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gameLogic.Play(1);
					}
				}).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must come before any setContentView below, or the platform throws.
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Set first, because code reached from here may read MainUI.uiinstance.
		uiinstance = this;

		gameLogic = new GameLogic();
		// Both branches of the orientation check inflate the same vertical layout, so only isChina
		// changes which layout file is used.
		if (gameLogic.isChina()) {
			if (gameLogic.IsVertical(this)) {
				Log.v("onCreate", "Mobwin");
				setContentView(R.layout.activity_main_mobwin_vertical);
			} else {
				Log.v("onCreate", "KG");
				setContentView(R.layout.activity_main_mobwin_vertical);
			}
		} else {
			setContentView(R.layout.activity_main_english);
		}

		SharedPreferences pref = getSharedPreferences(
				"com.lemon.play.supertractor", Context.MODE_PRIVATE);
		// This flag gates the SDK, ad, permission and network receiver setup below; when it is
		// false, none of that runs until initAfterConsent is called.
		boolean ok = pref.getBoolean("ysxy", false);
		System.out.println("onCreate是否同意隐私协议" + ok);
		
		// Registered before the consent check, so it is in place whichever path later initializes
		// the SDK.
		YSDKDemoApi.sShowView = this;
		AppUtils.updateActivity(this);
		
		// 同意协议后初始化YSDK
		if (ok) {
			initYsdk();
			YSDKDemoApi.sActivityRef = new WeakReference<>(this);
			YSDKApi.setAntiAddictLogEnable(false);
			GDTADManager.getInstance().initWith(this,"YOUR_GDT_APP_ID");
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pixel size of the default display at creation time, in whatever orientation the device
		// has then.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		if (ok) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissionsIfNeeded();
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 0;
			params.width = screenHeight;
			params.leftMargin = 0;
			adContainer = new RelativeLayout(this);
			adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			addContentView(adContainer, params);

			FrameLayout aligment = new FrameLayout(this);

			FrameLayout.LayoutParams ggParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// An invisible full-width frame, passed to the ad manager's init as its second view.
			aligment.setVisibility(View.INVISIBLE);
			aligment.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			addContentView(aligment, ggParam);

			adManager = AdManager.getInstance();
			// The static config name is assigned before init, so it is already set when init runs.
			AdManager.configFile = "gg_supertractor3.xml";
			adManager.init(this, adContainer, aligment);
			
			adManager.setListener(new AdListener() {
				// onShow counts shows and onClick records a click; onClose calls dismissAd, which
				// only tears ads down after more than eight shows or a click.
				@Override
				public void onShow() {
					adShowCount++;
				}

				@Override
				public void onClick() {
					adClicked = true;
				}
				
				@Override
				public void onClose() {
					dismissAd();
				}
			});

			// register network changed listener
			registerNetworkReceiver();
			// Marks that the receiver is registered, so releaseAds knows it may unregister it.
			adInitialized = true;
		}
		// Runs whether or not consent was given.
		gameLogic.interactRequest();

		startButton = findViewById(R.id.startButton);
		// Hidden when the native side reports a game already begun, e.g. when the activity is
		// recreated in the same process.
		startButton.setVisibility(View.VISIBLE);
		if (IsBegined()) // 已经开始了(例如关闭UI)
			startButton.setVisibility(View.GONE);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameLogic.Play(7);
				startButton.setVisibility(View.GONE);
				panelView.startDealing();
				gameLogic.Play(1);
			}
		});
		 
		// 设置布局里面的"设置"按钮
		findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				gameLogic.Play(1);
				openOptionsMenu();
			}
		});
		gameLogic.playGameMusic();
		gameLogic.LoadVoice();
		gameLogic.InitSound();
		// gameStarted is static, so a game started before recreation keeps its background index
		// here.
		if (!gameStarted)
			uiinstance.gameLogic.iBgIndex = -1;

		// 设置游戏画布范围
		SetCanPaint(0, 0, screenWidth, screenHeight);

		// panelView stays null until this line, so resetGame and onActivityResult depend on
		// onCreate having reached it.
		panelView = findViewById(R.id.Panel);
		panelView.painter.SetCanPaint(0, 0, screenWidth, screenHeight);
		panelView.painter.InitCardsImages();
		// Must precede InitData so the native state receives the saved up counts and ZhuangIndex
		// first.
		LoadSavedState(); // 加载记录
		gameLogic.Play(7);

		InitData(); // 初始化游戏参数
		// 启动一个线程检查版本
		new Thread() {
			@Override
			public void run() {
				// The thread only posts a message; updateHandler was built on the thread that
				// created the activity, so the update check itself runs on that thread's looper.
				updateHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private boolean qqAPPisReady = false;
	/**
	 * Repeats the consent branch of onCreate and relies on screenHeight from onCreate. If that
	 * branch already ran, calling this adds a second set of ad views and replaces networkReceiver
	 * with a newly registered instance.
	 */
	public void initAfterConsent() {
		
		initYsdk();
		YSDKDemoApi.sActivityRef = new WeakReference<>(this);
		YSDKApi.setAntiAddictLogEnable(false);
		
		//同意协议后,初始化广点通广告并请求
		GDTADManager.getInstance().initWith(this,"YOUR_GDT_APP_ID");
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded();
    	}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		params.width = screenHeight;
		params.leftMargin = 0;
		adContainer = new RelativeLayout(this);
		adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		addContentView(adContainer, params);

		FrameLayout aligment = new FrameLayout(this);

		FrameLayout.LayoutParams ggParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		aligment.setVisibility(View.INVISIBLE);
		aligment.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		addContentView(aligment, ggParam);

		adManager = AdManager.getInstance();
		AdManager.configFile = "gg_supertractor3.xml";
		adManager.init(this, adContainer, aligment);
		adManager.setListener(new AdListener() {
			@Override
			public void onShow() {
				adShowCount++;
			}
			@Override
			public void onClick() {
				adClicked = true;
			}
			@Override
			public void onClose() {
				dismissAd();
			}
		});

		// register network changed listener
		registerNetworkReceiver();
		adInitialized = true;

		gameLogic.interactRequest();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the menu be shown.
		return true;
	}
	
	/**
	 * Static count of connected broadcasts since the last reset; it is reset by a disconnect and
	 * by releaseAds.
	 */
	public static int networkConnectCount = 0;

	RelativeLayout adContainer = null;

	/**
	 * releaseAds unregisters the receiver only when adInitialized is true and adRemoved is false,
	 * because unregistering a receiver that isn't registered throws IllegalArgumentException.
	 */
	public boolean adInitialized = false, adRemoved = false;
	/**
	 * When checkVersion is true, the app update check runs at most once per day unless the app is
	 * not up to date. The yyyyMMdd strings are compared for equality, so a second run on the same
	 * day with an up-to-date app skips it. Otherwise only the data file is checked.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				UpdateChecker checker = new UpdateChecker(MainUI.this);
				// 设定app名称
				UpdateChecker.apkName = "SuperTractor.apk";
				checker.configName = "tuolajishengji.xml";
				checker.packageName = MainUI.StrPublishID;
				checker.updateUrl = "https://updates.example/update/";
				AppConfig.appName = "supertractor";
				// 检查更新
				if (checker.checkVersion()) {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					String date = format.format(new Date());
					String old = gameLogic.getLastCheckDate();
					if (!date.equals(old) || !checker.isUpToDate()) {
						// 检查应用更新
						checker.checkAppUpdate();
						// 更新日期
						gameLogic.setLastCheckDate(date);
					}
				} else {
					// 检查数据更新
					checker.checkDataUpdate(checker.getDataFile(),false);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	public class NetworkReceiver extends BroadcastReceiver {
		public NetworkReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter also admits two Wi-Fi actions, but only the connectivity action is acted
			// on here.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// get the network info
				NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// check netwrok connectivity changed
				if (NetworkInfo.State.CONNECTED == ni.getState()) {
					// network connected.
					AdLogger.log("adlog", "有网络连接" + networkConnectCount);
					// Only the first connected broadcast after a reset resumes ads: 0 becomes 1
					// and resumes, while later broadcasts at 2, 3 and so on do nothing. Pending
					// refresh work is removed first so resume does not stack on top of it.
					networkConnectCount++;
					if (networkConnectCount == 1 && adContainer != null) {
						AdManager.getInstance().refreshHandler.removeCallbacks(AdManager.getInstance().refreshTask);
						adManager.resume();
					}
				} else {
					AdLogger.log("adlog", "无网络连接");
					// A disconnect cancels pending refreshes and re-arms the resume for the next
					// connection.
					networkConnectCount = 0;
					AdManager.getInstance().refreshHandler.removeCallbacks(AdManager.getInstance().refreshTask);
				}

			}
		}
	}

	private void registerNetworkReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Each call creates a new instance, and the field keeps only the latest one for
		// unregistering.
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		unregisterReceiver(networkReceiver);
	}

	NetworkReceiver networkReceiver;
	/**
	 * Built without an explicit looper, so it runs on the thread that created the activity. It
	 * switches on arg1: 1 shows a read-failure toast, 2 leaves only retry visible, 3 makes the
	 * dialog non-cancelable with agree and refuse, and 4 shows the text with ok and hides the
	 * progress view.
	 */
	public Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				System.out.println("读取协议文件异常");
				Toast.makeText(uiinstance, "读取协议文件异常", Toast.LENGTH_LONG).show();
				break;
			case 2:
				System.out.println("网络连接异常");
				// Expects GameLogic to have created the agreement dialog views before any message
				// reaches these cases.
				gameLogic.agreementText.setText(gameLogic.agreementContent);
				gameLogic.retryButton.setVisibility(View.VISIBLE);
				gameLogic.agreeButton.setVisibility(View.GONE);
				gameLogic.refuseButton.setVisibility(View.GONE);
				gameLogic.okButton.setVisibility(View.GONE);
				break;
			case 3:
				gameLogic.agreementDialog.setCancelable(false);
				gameLogic.agreementText.setText(gameLogic.agreementContent);
				gameLogic.okButton.setVisibility(View.GONE);
				gameLogic.retryButton.setVisibility(View.GONE);
				gameLogic.agreeButton.setVisibility(View.VISIBLE);
				gameLogic.refuseButton.setVisibility(View.VISIBLE);
				break;
			case 4:
				// 显示协议内容
				gameLogic.agreementText.setText(gameLogic.agreementContent);
				gameLogic.okButton.setVisibility(View.VISIBLE);
				gameLogic.progressView.setVisibility(View.GONE);
				gameLogic.retryButton.setVisibility(View.GONE);
				gameLogic.agreeButton.setVisibility(View.GONE);
				gameLogic.refuseButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	int adShowCount = 0;

	private boolean adClicked = false;

	/**
	 * Tears down once shows exceed 8 or after a click, and then returns false; otherwise it
	 * returns adRemoved. For example, the ninth show closing without a click tears down, while the
	 * eighth returns adRemoved. Any exception during teardown is caught and only printed.
	 */
	public boolean dismissAd() {
		if (adShowCount > 8 || adClicked) {
			try {
				adContainer.removeAllViews();
				AdManager.getInstance().stop();
				AdManager.getInstance().refreshHandler.removeCallbacks(AdManager.getInstance().refreshTask);
				unregisterNetworkReceiver();
				adRemoved = true;
			} catch (Exception e) {
				System.out.println("" + e.getMessage());
			}
			return false;
		}
		return adRemoved;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void releaseAds() {
	
		AdLogger.log("adlog", "desAd=" + networkConnectCount);
		// Marked inactive before stop, and the network counter is cleared so a later connection
		// would resume ads afresh.
		AdManager.getInstance().isActive = false;
		networkConnectCount = 0;
		AdLogger.log("onDestroy", "onDestroy" + AdManager.getInstance().getStatus());
		AdManager.getInstance().stop();
		AdManager.getInstance().refreshHandler.removeCallbacks(AdManager.getInstance().refreshTask);
		if (adInitialized && !adRemoved) {
			unregisterNetworkReceiver();
		}
		networkConnectCount = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdLogger.log("onDestroy", "onDestroy" + AdManager.getInstance().getStatus());
		// ExitGame also calls releaseAds, so on an exit path that does reach onDestroy the release
		// runs twice; the guard on adRemoved and adInitialized decides whether unregistering is
		// attempted.
		releaseAds();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(this).setTitle("退出").setMessage("您确定要退出吗？")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainUI.this.ExitGame();
							releaseAds();
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gameLogic.Play(1);
						}
					}).show();
			// Returning true reports the back key as handled.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissionsIfNeeded() {
		// Requests only the permissions not yet granted, in a single call, and does nothing when
		// all three are already granted.
		List<String> permissions = new ArrayList<String>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (permissions.size() != 0) {
			String[] permissionsStrings = new String[permissions.size()];
			permissions.toArray(permissionsStrings);
			requestPermissions(permissionsStrings, 0x400);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the new-game branch returns true, and only when it gets past the -1 check; every
		// other path returns false.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.autoPushCardButton:
			gameLogic.PushCard();
			break;
		case R.id.newGameMenu: // 重新开始 对话框
			// The menu item does nothing while iBgIndex is -1.
			if (MainUI.uiinstance.gameLogic.iBgIndex == -1)
				break;
			if (IsBegined()) {
				// With a game in progress the user must confirm; confirming clears the native
				// state and resets the up counts to the first-run defaults before dealing starts
				// again.
				new AlertDialog.Builder(this).setTitle("开始").setMessage("您确定要重新开始吗？")
						.setPositiveButton("开始", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								gameLogic.Play(1);
								SetState(10);
								startButton.setVisibility(View.GONE);
								MainUI.uiinstance.Clear();
								MainUI.uiinstance.SetUpNum(2, 2, -1);
								panelView.startDealing(); // 启动定时器进行发牌
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								gameLogic.Play(1);
							}
						}).show();
			} else {
				// Static, so settings results from now on keep the chosen background instead of
				// forcing -1.
				MainUI.gameStarted = true;
				MainUI.uiinstance.gameLogic.playGameMusic();
				MainUI.uiinstance.panelView.painter.InitCardsImages();
				MainUI.uiinstance.startButton.setVisibility(View.GONE);
				MainUI.uiinstance.panelView.startDealing();
				// 启动定时器进行发牌
				MainUI.uiinstance.gameLogic.Play(1);
			}
			return true;
		case R.id.ResetGameMenu: // 退出程序对话框
			// Same confirmation as the back key; confirming goes through ExitGame.
			new AlertDialog.Builder(this).setTitle("退出").setMessage("您确定要退出吗？")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainUI.this.ExitGame();
							releaseAds();
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gameLogic.Play(1);
						}
					}).show();
			break;
		case R.id.settings:
			OpenSettings();
			break;
		}
		return false;

	}
	
	
}
