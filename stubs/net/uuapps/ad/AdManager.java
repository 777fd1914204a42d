/*
 * Stand-in for the uuapps ad SDK: no ad network. It shows a plain placeholder banner in the
 * container the game hands it, refreshes it now and then, and reports each show, a click on the
 * banner and a click on its close word through AdListener.
 */
package net.uuapps.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdManager {
	public static String configFile;

	private static AdManager instance;

	public Handler refreshHandler = new Handler(Looper.getMainLooper());

	public boolean isActive;

	private ViewGroup container;

	private AdListener listener;

	public Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			show();
		}
	};

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(Context context, ViewGroup adContainer, ViewGroup alignment) {
		container = adContainer;
		resume();
	}

	public void setListener(AdListener adListener) {
		listener = adListener;
	}

	public void resume() {
		isActive = true;
		refreshHandler.post(refreshTask);
	}

	public void stop() {
		isActive = false;
		refreshHandler.removeCallbacks(refreshTask);
	}

	public String getStatus() {
		return isActive ? "active" : "stopped";
	}

	private void show() {
		if (!isActive || container == null) {
			return;
		}
		Context context = container.getContext();
		LinearLayout banner = new LinearLayout(context);
		banner.setBackgroundColor(Color.LTGRAY);
		TextView ad = new TextView(context);
		ad.setText("广告");
		ad.setTextColor(Color.BLACK);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
		TextView close = new TextView(context);
		close.setText("  关闭");
		close.setTextColor(Color.BLACK);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		banner.addView(ad);
		banner.addView(close);
		container.removeAllViews();
		container.addView(banner);
		if (listener != null) {
			listener.onShow();
		}
		refreshHandler.postDelayed(refreshTask, 30000);
	}
}
