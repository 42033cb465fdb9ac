/*
 * One-time SDK startup that keeps its results in static fields of Constant. initialize sets up
 * logging and opens the cache, then returns early outside the main process. In the main process it
 * counts launches, records the start time and language, and loads installed package names on a
 * background thread. It then reads the app key, picks a server domain from a weighted cached list,
 * and sets up crash reporting and the resource directory. mApp must be assigned before initialize
 * is called; isDelay and isMainProcess are also usable on their own.
 */
package com.ew.sdk.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.CacheUtils;
import com.common.utils.CrashUtils;
import com.common.utils.DLog;
import com.common.utils.FileUtils;
import com.common.utils.ImgLoader;
import com.common.utils.LocalUtils;
import com.ew.sdk.BaseApplication;

import java.io.File;
import java.util.Iterator;

public final class AppStart {

	/**
	 * Created lazily by getInstance; there is no locking around the null check.
	 */
	public static AppStart instance;
	public static BaseApplication mApp;
	public static CacheUtils cache;

	private void initCrashReport() {
		CrashUtils.getInstance().init(mApp);
	}

	private void initResourceDir() {

		// Below Android M the external storage path is used when an SD card exists, otherwise the
		// internal files directory. From M on, the disk cache path is used. Each result ends with
		// the special path and a trailing separator.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (FileUtils.existSDCard()) {
				Constant.publicResourceDir = FileUtils.getExternalStoragePath().getPath() + File.separator + FileUtils.getSpecialPath() + File.separator;
			} else {
				Constant.publicResourceDir = mApp.getFilesDir().getAbsolutePath() + File.separator + FileUtils.getSpecialPath() + File.separator;
			}
		} else {
			Constant.publicResourceDir = FileUtils.getDiskCachePath(mApp) + File.separator + FileUtils.getSpecialPath() + File.separator;
		}

		FileUtils.makeDirs(Constant.publicResourceDir);
		ImgLoader.getInstance().setCacheDir(Constant.publicResourceDir);
	}

	private String getServerDomain() {
		String domain = Constant.URL_BASE;
		// The cached value is either one "domain|weight" entry, whose part before "|" is used as
		// is, or several such entries joined by commas.
		String server_domain = cache.getString(Constant.APP_SERVER_DOMAIN);
		if (TextUtils.isEmpty(server_domain)) {
			// Returning null makes initialize fall back to URL_BASE.
			return null;
		} else {
			String[] entries = server_domain.split(",");
			if(entries.length != 1) {
				String[] domains = new String[entries.length];
				int[] weights = new int[entries.length];
				for(int k = 0; k < entries.length; ++k) {
					// Example: "a|3,b|1" gives domains {a,b} and weights {3,1}. An entry without
					// "|" makes substring throw, so its weight becomes 0 and it adds nothing to
					// the total.
					int div = entries[k].indexOf("|");
					try {
						domains[k] = entries[k].substring(0,div);
						weights[k] = Integer.parseInt(entries[k].substring(div+1));
					}catch (Exception e) {
						weights[k] = 0;
						DLog.e("get domain error", e);
					}
				}

				int index = randomWeightedIndex(weights);
				// A result of -1 leaves domain at URL_BASE.
				if(index != -1) {
					domain = domains[index];
				}
			} else {
				domain = server_domain.split("\\|")[0];
			}
		}

		if(DLog.isDebug()) {
			DLog.e("app domain==>", domain);
		}

		return domain;
	}

	/**
	 * 获取AppStart对象
	 * 
	 * @return AppStart
	 */
	public static AppStart getInstance() {
		if (instance == null) {
			instance = new AppStart();
		}
		return instance;
	}

	/**
	 * <p>初始化SDK</p>
	 * 
	 * @see Constant
	 */
	public void initialize() {

		DLog.setTag("SDK_3996");
		DLog.setSdkCode(3996);
		DLog.setDebug(AppUtils.getMetaDataInDebug(mApp, "APP_DEBUG"));
		if (DLog.isDebug()) {
			DLog.d("AppStart", "initialize", null, null, null, "init SharedPrefrence！");
		}
		cache = CacheUtils.get(mApp);

		// Secondary processes get only the logging setup and the cache; everything after this is
		// skipped.
		if (!getInstance().isMainProcess(mApp)) {
			if (DLog.isDebug()) {
				DLog.d("AppStart", "initialize", null, null, null, "is not MainProcess, return！");
			}
			return;
		}

		// A stored -1 marks the first launch: 0 is written, while the local value, and so the
		// logged count, stays -1. Later launches store 1, 2, and so on.
		int firstRunApp = cache.getInt("first_run_app");
		if (firstRunApp == -1) {
			cache.putInt("first_run_app", 0);
		} else {
			firstRunApp += 1;
			cache.putInt("first_run_app", firstRunApp);
		}

		if (DLog.isDebug()) {
			DLog.d("AppStart", "initialize", null, null, null, "Application startup times : " + firstRunApp);
		}

		Constant.appStartTime = System.currentTimeMillis();
		Constant.language = LocalUtils.getLanguage();

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (DLog.isDebug()) {
					DLog.d("AppStart", "initialize", null, null, null, "Get the list of applications and network status of the phone installation");
				}
				// Until this thread finishes, INSTALL_PACKAGE_NAMES keeps its previous set.
				Constant.INSTALL_PACKAGE_NAMES = AppUtils.getInstalledPackages(mApp);
			}
		}).start();

		// 初始化app_key
		Constant.appkey = AppUtils.getMetaDataInApp(mApp, "APP_KEY");

		if (DLog.isDebug()) {
			DLog.d("AppStart", "initialize", null, null, null, "APP_KEY = " + Constant.appkey);
		}

		Constant.currentDomain = getServerDomain();
		// An empty or null pick from the cache falls back to URL_BASE.
		if(TextUtils.isEmpty(Constant.currentDomain)) {
			Constant.currentDomain = Constant.URL_BASE;
		}

		initCrashReport();
		initResourceDir();

	}

	/**
	 * 判断广告是否开启延迟策略，超过延迟时间
	 * 
	 * @return boolean
	 */
	public boolean isDelay() {
		//进程都起来多久
		long delayTime = System.currentTimeMillis() - Constant.firstStartTime;
		// A negative span, from a clock set back or a start time in the future, is clamped to 1
		// ms. That counts as delayed whenever ad_delay is at least 1.
		if (delayTime < 0) {
			delayTime = 1;
		}

		//是否超过了配置的延迟时间
		if (delayTime <= Constant.ad_delay * 1000) {
			if (DLog.isDebug()) {
				DLog.d("ad is delay delayTime=" + delayTime + ",delay="+Constant.ad_delay);
			}
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * 是否主进程 当app开启多进程配置的时候，只有主进程才会进行初始化
	 * </p>
	 * 
	 * @param context .
	 *            上下文
	 * @return boolean
	 * @see Context
	 */
	public boolean isMainProcess(Context context) {
		String mainProcessName = null;
		// Any failure leaves the name null, and the method then reports false.
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					mainProcessName = appProcess.processName;
					break;
				}
			}
		} catch (Exception io) {
			DLog.e(io);
		}
		if (mainProcessName != null) {
			// The main process is the one whose name equals the package name.
			return mainProcessName.equals(context.getPackageName());
		}
		return false;
	}

	// 按权重随机选择下标，找不到时返回-1
	private int randomWeightedIndex(int[] list) {
		// Example: weights {3,0,1} give sum 4. A draw of 0 to 2 returns 0, and a draw of 3 returns
		// 2. A draw at or above the sum returns -1, and so does every draw when all weights are 0.
		int sum = 0;
		for(int item : list) {
			sum += item;
		}

		int randomInt = LocalUtils.getRandomNumber(sum);
		int accumulate = 0;
		for(int i = 0; i < list.length; i ++) {
			accumulate += list[i];
			if(randomInt < accumulate) {
				return i;
			}
		}

		return -1;
	}
}
