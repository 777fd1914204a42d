/*
 * Keeps the game's sound, card and background settings and several small helpers, all working
 * through the static MainUI.uiinstance, which must already exist before any method here runs.
 * LoadVoice and SaveVoice store the settings in the SharedPreferences file named by
 * MainUI.StrPublishID, and the same file also holds the first-run date, the first-ad date, the
 * agreement flag "ysxy" and the last check date. InitSound must run before Play, because Play uses
 * soundPool without a null check. interactRequest shows the agreement dialog and reports what it
 * finds by sending a Message to MainUI.messageHandler.
 */
package com.lemon.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lemon.play.supertractor.MainUI;
import com.lemon.play.supertractor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class GameLogic {

	public SoundPool soundPool;// 声音管理器
	/**
	 * Maps the keys 1 to 6 to the sample IDs that SoundPool.load returned, in the order of the
	 * load calls in InitSound.
	 */
	private HashMap<Integer, Integer> soundPoolMap; // 声音池

	/**
	 * Sound is on when this is greater than 0; it is stored as an int under "SoundOpened" and
	 * defaults to 1 (on).
	 */
	public int bSoundOpened;
	public int iViewCardIndex;
	public int iBgIndex;
	
	final int iMobWinCount = 7;
	final boolean bFirstDayNoGG = true;
	
	public boolean bChuPaiTiShi;
	
	public MediaPlayer bgPlayer;// 背景音乐
	
	// 用户协议对话框
	public AlertDialog agreementDialog;
	public TextView agreementText;
	public String agreementContent;
	public View progressView;
	public Button okButton, retryButton, agreeButton, refuseButton;
	
	public GameLogic()
	{
		bChuPaiTiShi = false;
	}
	
	/**
	 * Hides the ad only on the first day the game runs; CheckFirstDay records that day on its
	 * first call, so the first call here returns false.
	 */
	public boolean IsViewGG()
	{
		
		boolean b = true;
		if (true == CheckFirstDay())
		{
			b = false;
		}
		return b;
	}
	
	/**
	 * Writes all four settings in one commit, which is synchronous, so LoadVoice reads them back
	 * at the next start.
	 */
	public void SaveVoice() 
	{
		SharedPreferences share = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor speditor = share.edit();
		speditor.putInt("SoundOpened", bSoundOpened);
		speditor.putInt("iViewCardIndex", iViewCardIndex);
		speditor.putInt("iBgIndex", iBgIndex);
		speditor.putBoolean("chupaitishi", bChuPaiTiShi);
		
		speditor.commit();
	}
	
	public void LoadVoice() 
	{
		SharedPreferences share = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
		
		bSoundOpened = share.getInt("SoundOpened",1);
		
		// The default of -1 marks a first run with no saved settings; the branch below then fills
		// in defaults.
		iViewCardIndex = share.getInt("iViewCardIndex",-1);
		
		iBgIndex = share.getInt("iBgIndex",0);
		
		bChuPaiTiShi = share.getBoolean("chupaitishi", false);
		
		if (-1 == iViewCardIndex)
		{
			// Picks a background index from 0 to 3, since Math.random() is below 1 and the cast
			// truncates.
			iBgIndex = (int)(Math.random()*4);
			 
			// Card size follows the screen height screenHeight: 800 gives 2, 600 gives 1, and 480 or less
			// gives 0.
			if (MainUI.uiinstance.screenHeight >= 720)
			{
				iViewCardIndex = 2;
			} 
			else if (MainUI.uiinstance.screenHeight > 480)
			{
				iViewCardIndex = 1;
			} 
			else //480
			{
				iViewCardIndex = 0;
			}
			
			// Saving here stores a card index of 0 to 2, so the next LoadVoice no longer sees -1
			// and the tip dialog appears only once.
			SaveVoice(); //保存设置
			
			AlertDialog dialog = new AlertDialog.Builder(MainUI.uiinstance).setTitle("友情提示")
					.setMessage("您可以选择喜欢的扑克和背景！")
					.setPositiveButton("进入设置界面",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainUI.uiinstance.OpenSettings();
						}
					}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}
	
	
	public void InitSound()
	{
		// This allows at most 4 sounds at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);// 创建SoundPool对象
        soundPoolMap = new HashMap<>(); // 初始化soundMap
        // 向SoundPool中添加声音文件，并将声音的ID添加到hashMap中（R.java中自动生成声音文件ID）
        soundPoolMap.put(1, soundPool.load(MainUI.uiinstance, R.raw.button, 1));
        soundPoolMap.put(2, soundPool.load(MainUI.uiinstance, R.raw.sel, 1));
        soundPoolMap.put(3, soundPool.load(MainUI.uiinstance, R.raw.push, 1));
        soundPoolMap.put(4, soundPool.load(MainUI.uiinstance, R.raw.wrong, 1));
        soundPoolMap.put(5, soundPool.load(MainUI.uiinstance, R.raw.gamewin, 1));
        soundPoolMap.put(6, soundPool.load(MainUI.uiinstance, R.raw.gameover, 1));
	}
	
	/**
	 * The day argument is not read; the method only loads the app signature and builds a warning
	 * dialog, which is not shown here.
	 */
	public void CheckAndChangeGG(int day)
	{
		//读取应用签名，并准备警告对话框
		Signature[] signs;
		try 
		{
			signs = MainUI.uiinstance.getPackageManager().getPackageInfo(MainUI.uiinstance.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// The first signature is stored on MainUI; if the package lookup fails, m_playid and
			// m_dialog keep whatever values they had.
			MainUI.uiinstance.m_playid = signs[0];
		    MainUI.uiinstance.m_dialog = new AlertDialog.Builder(MainUI.uiinstance).setTitle("严重警告").setNegativeButton("确定", 
						new DialogInterface.OnClickListener() { 	public void onClick(DialogInterface dialogInterface, int i) {	} }).setMessage("Error！").create();
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void Play(int id) 
	{
        if(bSoundOpened > 0) // 声音关闭时不播放
        {
            // Plays at full volume on both channels, priority 0, no loop, normal rate; a sound
            // that is off plays nothing.
            soundPool.play(id, 1, 1, 0, 0, 1); // 播放声音
        }
    }
	
	//判断网络是否可用
	public boolean isNetworkConnected(Context context) 
	{
		if (context != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null)
			{
				// A null active network means no connection, so the method falls through to false.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	 //判断是否有卡
	public boolean isHasCard(Context context){
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or unknown SIM states all return false.
		if(mTelephonyManager.getSimState()==TelephonyManager.SIM_STATE_READY){ 
			return true;  
		}else{  
			return false;  
		}  
	}
	
	//判断今天是否为游戏第一次运行的那天
	public boolean CheckFirstDay() 
	{	
		String PREFS_NAME = MainUI.StrPublishID;	    
		SharedPreferences share = MainUI.uiinstance.getSharedPreferences(PREFS_NAME, 0);
		int mYear = share.getInt("FirstYear", 0);
		boolean b = true;
		
		// A stored year of 0 means nothing was saved yet, since no real year is 0, so today is
		// recorded and the method returns true.
		if (0 == mYear) //首次运行，记录当天日期
		{	
			SaveFirstDay();			
		} 
		else //与记录的日期比较
		{
			mYear = share.getInt("FirstYear", 0);
			int mMonth = share.getInt("FirstMonth", 0);
			int mDay = share.getInt("FirstDay", 0);
			
			Calendar c = Calendar.getInstance();
			int tdYear = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 month that
			// SaveFirstDay stores.
			int tdMonth = c.get(Calendar.MONTH) + 1;			
			int tdDay = c.get(Calendar.DAY_OF_MONTH);
			
			Log.v("onCreate", "datecompare:" + mYear + "," + tdYear + "," + mMonth + "," + tdMonth + "," + mDay + "," + tdDay);
			// Any difference in year, month or day means today is not the recorded day; all three
			// are needed because the same day and month recur in later years.
			if ((mYear != tdYear) || (mMonth != tdMonth) || (mDay != tdDay)) 
			{
				b = false;
			}
		}
		return b;
	}
	
	public void SaveFirstDay()
	{
		Log.v("Main", "SaveFirstDay");
		String PREFS_NAME = MainUI.StrPublishID;	    
	    SharedPreferences share = MainUI.uiinstance.getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor speditor = share.edit();
	    
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;			
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		
		speditor.putInt("FirstYear", mYear);
        speditor.putInt("FirstMonth", mMonth);
        speditor.putInt("FirstDay", mDay);
        
        speditor.commit();
	}
	
	//判断今天是否为第一次展示广告的那天
	public boolean CheckIsFirstGGDay() 
	{	
		String PREFS_NAME = MainUI.StrPublishID;	    
		SharedPreferences share = MainUI.uiinstance.getSharedPreferences(PREFS_NAME, 0);
		int mYear = share.getInt("FirstGGYear", 0);
		boolean b = true;
		
		if (0 == mYear) //首次展示，记录当天日期
		{	
			SaveFirstGGDay();			
		} 
		else //与记录的日期比较
		{
			mYear = share.getInt("FirstGGYear", 0);
			int mMonth = share.getInt("FirstGGMonth", 0);
			int mDay = share.getInt("FirstGGDay", 0);
			
			Calendar c = Calendar.getInstance();
			int tdYear = c.get(Calendar.YEAR);
			int tdMonth = c.get(Calendar.MONTH) + 1;			
			int tdDay = c.get(Calendar.DAY_OF_MONTH);
			
			Log.v("onCreate", "datecompare:" + mYear + "," + tdYear + "," + mMonth + "," + tdMonth + "," + mDay + "," + tdDay);
			if ((mYear != tdYear) || (mMonth != tdMonth) || (mDay != tdDay)) 
			{
				b = false;
			}
		}
		return b;
	}
		
	/**
	 * Mirrors SaveFirstDay, including the 1-based month, so CheckIsFirstGGDay compares like with
	 * like.
	 */
	public void SaveFirstGGDay()
	{
		Log.v("Main", "SaveFirstGGDay");
		String PREFS_NAME = MainUI.StrPublishID;	    
	    SharedPreferences share = MainUI.uiinstance.getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor speditor = share.edit();
	    
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;			
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		
		speditor.putInt("FirstGGYear", mYear);
        speditor.putInt("FirstGGMonth", mMonth);
        speditor.putInt("FirstGGDay", mDay);
        
        speditor.commit();
	}

	public boolean isChina()
	{
		// Only the language code is compared, so every Chinese locale matches, whatever its
		// region.
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
	}
	
	public boolean IsVertical(Context context)
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	//托管：按提示替自家出牌
	public void PushCard()
	{
		MainUI ui = MainUI.uiinstance;
		// Acts only while the game waits for this player and a hint was found; ReadTiShiSel must
		// run before ChuButtonClick so the hinted cards are selected before they are played.
		if (ui.IsWaiting() && ui.GetTiShi(0))
		{
			ui.panelView.painter.ReadTiShiSel();
			ui.panelView.ChuButtonClick();
		}
	}
	
	public void playGameMusic()
	{
		// Reloads the sound flag from preferences, so a change saved elsewhere takes effect before
		// the music starts or stops.
		bSoundOpened = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE).getInt("SoundOpened", 1);
		playBgSound();
	}
	
	// 声音打开时循环播放背景音乐，关闭时停止
	public void playBgSound()
	{
		if (bSoundOpened > 0)
		{
			// The player is created once and reused, so starting again after a pause keeps the
			// same looping track.
			if (bgPlayer == null)
			{
				bgPlayer = MediaPlayer.create(MainUI.uiinstance, R.raw.music);
				// MediaPlayer.create returns null when it fails, and in that case the method
				// leaves without starting anything.
				if (bgPlayer == null)
					return;
				bgPlayer.setLooping(true);
			}
			bgPlayer.start();
		}
		else if (bgPlayer != null)
		{
			// Turning sound off releases the player and clears the field, so the next call with
			// sound on creates a new one.
			bgPlayer.stop();
			bgPlayer.release();
			bgPlayer = null;
		}
	}
	
	// 显示用户协议，读取结果交给MainUI.messageHandler(msg.arg1: 1 读取异常, 2 网络异常, 3 同意/拒绝, 4 已同意)
	public void interactRequest()
	{
		final MainUI ui = MainUI.uiinstance;
		// The dialog and its views are built only once; later calls, including the retry button,
		// reuse them and only show the dialog and reload the text.
		if (agreementDialog == null)
		{
			View view = ui.getLayoutInflater().inflate(R.layout.agreement_dialog, null);
			agreementText = view.findViewById(R.id.agreementText);
			progressView = view.findViewById(R.id.progressView);
			okButton = view.findViewById(R.id.okButton);
			retryButton = view.findViewById(R.id.retryButton);
			agreeButton = view.findViewById(R.id.agreeButton);
			refuseButton = view.findViewById(R.id.refuseButton);
			agreementDialog = new AlertDialog.Builder(ui).setTitle("用户协议与隐私政策").setView(view).create();
			
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					agreementDialog.dismiss();
				}
			});
			retryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					interactRequest();
				}
			});
			agreeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The consent flag is committed before initAfterConsent runs, so a later call
					// here sees "ysxy" as true and reports 4.
					ui.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE).edit().putBoolean("ysxy", true).commit();
					ui.initAfterConsent();
				}
			});
			refuseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ui.ExitGame();
				}
			});
		}
		// The progress view is shown each time, including on retry, before the agreement text is
		// read.
		progressView.setVisibility(View.VISIBLE);
		agreementDialog.show();
		
		Message msg = Message.obtain();
		try
		{
			InputStream is = ui.getAssets().open("agreement.txt");
			// The whole asset is read in one pass into a buffer sized by available().
			byte[] buffer = new byte[is.available()];
			int length = is.read(buffer);
			is.close();
			// Math.max keeps the length at 0 or more, because read returns -1 on an empty stream
			// and a negative length would make the String constructor throw.
			agreementContent = new String(buffer, 0, Math.max(length, 0), "UTF-8");
			// The network is checked before consent, so with no connection the code is 2 even if
			// the user already agreed.
			if (!isNetworkConnected(ui))
				msg.arg1 = 2;
			else if (ui.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE).getBoolean("ysxy", false))
				msg.arg1 = 4;
			else
				msg.arg1 = 3;
		}
		catch (IOException e)
		{
			msg.arg1 = 1;
		}
		// A message is sent in every case, including a read failure, so the handler always gets
		// one result for each call.
		ui.messageHandler.sendMessage(msg);
	}
	
	public String getLastCheckDate()
	{
		// Returns an empty string when no date has been saved yet.
		return MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE).getString("LastCheckDate", "");
	}
	
	public void setLastCheckDate(String date)
	{
		MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE).edit().putString("LastCheckDate", date).commit();
	}
}
