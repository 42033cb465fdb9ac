/*
 * Opens urls, installed apps and downloaded files through Android view intents, and reports what
 * happened. openFile chooses between a FileProvider uri and a plain file uri depending on
 * permission checks and SDK levels, and falls back to startDownloadFlow when it cannot open the
 * file. Both paths read downloadType, linkType, rid and cid from shared preferences under keys
 * prefixed by the url, then pass them to reportAction. reportAction reaches ActionReporter on the
 * main thread, either directly or through downloadHandler. applyUrlTemplate rewrites a url using
 * the first host rule in the ad config.
 */
package app.link;

import app.ads.sdk.config.AdConfig;
import app.ads.sdk.config.CacheManager;
import app.base.context.SdkContext;
import app.sdk.core.base.net.report.ActionReporter;
import app.sdk.core.base.utils.DeviceInfo;
import app.ads.sdk.foundation.tools.PermissionUtils;
import app.text.string.builder.KeyBuilder;
import app.util.AppUtils2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 根据url,打开app或商店 提供一对外的接口
 */
public final class LinkOpener {


	/**
	 * Main-looper handler for message 1000, which reportAction posts from other threads: arg1 is
	 * the download type, arg2 the link type, and the bundle holds rid and cid. Every error is
	 * swallowed.
	 */
	public static Handler downloadHandler = new Handler(Looper.getMainLooper()){
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				if(msg.what == 1000){
					int downloadType = msg.arg1;
					int linkType = msg.arg2;
					// These empty defaults apply only when the message has no bundle;
					// Bundle.getString returns null for a missing key.
					String rid = "";
					String cid = "";
					Bundle data = msg.getData();
					if(data != null){
						rid = data.getString("rid");
						cid = data.getString("cid");
					}
					ActionReporter reporter = new ActionReporter(SdkContext.getInstance().getContext());
					reporter.report(downloadType, linkType, rid, cid);
				}
			}catch (Throwable th){

			}
		}
	};

    /**
     * Int addition happens before the string concatenation, so the two hashes are summed and may
     * wrap on overflow. Example: "a/b" gives 94772 + 98 = "94870"; a url with no slash gives just
     * its own hash.
     */
    public static String hashUrlKey(String url) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.lastIndexOf("/");
        if(index == -1) {
            return url.hashCode()  + "";
        }
        return url.hashCode() +  url.substring(index + 1).hashCode() + "";
    }
	
	/**
	 * Marks the url as download type 3, opens it, then reports the values stored under the url
	 * prefix. A stored value of the wrong type fails the cast, and the outer catch silently skips
	 * the report.
	 */
	public static void startDownloadFlow(Context context, String urlkey) {
        try {
            // The value is written before the open, so the read below returns 3 unless something
            // overwrites the key in between.
            AppUtils2.putSharedPreference(SdkContext.getInstance().getContext(), urlkey + "downloadType", 3);
            openUrlWithFallback(context, urlkey);
            int downloadtype = (Integer) AppUtils2.getSharedPreference(context, urlkey + "downloadType", -1);
            int linkType = (Integer) AppUtils2.getSharedPreference(context, urlkey + "linkType", -1);
            String rid = (String)AppUtils2.getSharedPreference(context, urlkey + "rid", "");
            String cid = (String)AppUtils2.getSharedPreference(context, urlkey + "cid", "");
            reportAction(downloadtype, linkType, rid, cid);
        } catch (Throwable th) {

        }
    }

    /**
     * Returns false for null or empty names, and when the package manager throws because the name
     * is unknown.
     */
    public static boolean isPackageInstalled(Context context, String packname) {
		if(packname == null || "".equals(packname)) {
			return false;
		}
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packname, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (pi != null) {
				return packname.equals(pi.packageName);
			}
		}catch (Exception e) {

		}
		return false;
	}

	/**
	 * Returns true only when startActivity returned without throwing; an empty url or a missing
	 * handler gives false.
	 */
	public static boolean openUrl(Context context, String url) {
		boolean opened = false;
		try {
			if(!TextUtils.isEmpty(url)){
				Uri uri = Uri.parse(url);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				context.startActivity(intent);
				opened = true;
			}
		} catch (Throwable th) {
			th.getMessage();
		}
		return opened;
	}

	/**
	 * Starts the first activity matched by the package's launch intent as an explicit component.
	 * NEW_TASK lets a non-activity context start it. Failures show a toast.
	 */
	public static void launchApp(Context context, String pkgName) {
		try {
			if (!TextUtils.isEmpty(pkgName) && isPackageInstalled(context, pkgName)) {
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
				if(launchIntent != null){
					List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(launchIntent, 0);
					//如果在清单文件中配置了category为LAUNCHER的activity
					if (list != null && list.size() > 0) {
						ResolveInfo ri = list.iterator().next();
						if (ri != null) {
							ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
							Intent intent = new Intent();
							intent.setComponent(cn);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(context,"The app cannot start up",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Pins the intent to the default handler when one resolves. If starting it fails, the method
	 * retries once with a fresh implicit intent. A null url or context returns silently.
	 */
	public static void openUrlWithFallback(Context context, String url) {
		if (null == url || null == context) {
			return;
		}
		Intent gpIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		try {

			gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PackageManager pm = context.getPackageManager();

			ResolveInfo rinfo = pm.resolveActivity(gpIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			
			if (rinfo != null) {
				gpIntent.setClassName(rinfo.activityInfo.packageName, rinfo.activityInfo.name);
			}
			
			context.startActivity(gpIntent);
		} catch (Exception ex) {
			ex.printStackTrace();
			try {

				// This intent is rebuilt without the class name pinned above, so the system
				// chooses the handler again.
				gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(gpIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any failure ends in startDownloadFlow. The finally block reports only when the stored type
	 * is not 3, which is the value startDownloadFlow writes before it reports on its own.
	 */
	public static void openFile(Context con, Uri uri, String url) {
		File f = null;
		try {
			// f stays null if the uri is not a valid java.net.URI or no file uri. The later calls
			// then throw, and the catch falls back to the download flow.
			f = new File(new URI(uri.toString()));
		} catch (URISyntaxException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		try {
			if (PermissionUtils.canOpenFile(con)) {
				if (PermissionUtils.hasFileProvider(con)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// On Android 7.0+ the file is shared through this provider authority,
						// which must match a provider declared under the app's package name. Read
						// permission is granted so the receiving app can read the uri.
						Uri outputFile = FileProvider.getUriForFile(con,
								con.getApplicationContext().getPackageName() + ".mtgFileProvider",
								f);
						if (outputFile != null) {
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setDataAndType(outputFile,
									con.getContentResolver().getType(outputFile));
							con.startActivity(intent);
						} else {
							startDownloadFlow(con, url);
						}
					} else {
						// Below Android 7.0 a plain file uri is allowed, with the MIME type taken
						// from the file extension.
						intent.setDataAndType(Uri.fromFile(f), getMimeType(f));
						con.startActivity(intent);
					}
				} else {
					// file:// URIs cannot be opened when both the target and the device are on 7.0+
					boolean overTargetCheck = false;
					try {
						if (DeviceInfo.targetSdkVersion(con) >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							overTargetCheck = true;
						}
					} catch (Throwable t) {
					}
					if (overTargetCheck) {
						startDownloadFlow(con, url);
					} else {
						intent.setDataAndType(Uri.fromFile(f), getMimeType(f));
						con.startActivity(intent);
					}
				}
			} else {
				startDownloadFlow(con, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			startDownloadFlow(con, url);
		} catch (Throwable th) {
			// Errors that are not Exceptions also take the download fallback.
			startDownloadFlow(con, url);
		} finally {
			// The finally block runs after every branch, including the fallbacks.
			int downloadtype = (Integer) AppUtils2.getSharedPreference(con, KeyBuilder.concat(url, "downloadType"), -1);
			int linkType = (Integer) AppUtils2.getSharedPreference(con, KeyBuilder.concat(url, "linkType"), -1);
			String rid = (String)AppUtils2.getSharedPreference(con, url + "rid", "");
			String cid = (String)AppUtils2.getSharedPreference(con, url + "cid", "");
            if (downloadtype != 3) {
                reportAction(downloadtype, linkType, rid, cid);
            }
        }
	}

    /**
     * ActionReporter is only ever invoked on the main thread. Off-main callers get a pooled
     * message that downloadHandler unpacks.
     */
    public static void reportAction(int downloadtype, int linkType, String rid, String cid) {
        try {
            if (Looper.myLooper() ==  Looper.getMainLooper())
            {
                ActionReporter reporter = new ActionReporter(SdkContext.getInstance().getContext());
                reporter.report(downloadtype, linkType, rid, cid);
            }
            else
            {
                Message msg = Message.obtain();
                msg.what = 1000;
                msg.arg1 = downloadtype;
                msg.arg2 = linkType;
                Bundle bundle = new Bundle();
                bundle.putString("rid", rid);
                bundle.putString("cid", cid);
                msg.setData(bundle);
                downloadHandler.sendMessage(msg); //发送message
            }
        } catch (Throwable th) {
        }
    }

    public static String getMimeType(File f) {
		// The extension is the text after the last dot, lowercased. With no dot, lastIndexOf gives
		// -1 and the whole name is used. Returns null for extensions MimeTypeMap does not know.
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
	}

	/**
	 * 字符串列表 通过正则替换子字符串
	 */
	public static String replaceAllIn(String url, List<String> listStr, String replace) {
		// Each non-empty entry is applied in order as a regex. The replacement goes through
		// replaceAll, so "$" and "\" in it are special. A null list leaves the url unchanged.
		if(listStr != null) {
			for (String regex : listStr) {
				if(!TextUtils.isEmpty(regex)) {
					url = url.replaceAll(regex, replace);
				}
			}
		}
		return url;
	}

	/**
	 * 根据url设置的配置文件 动态补充url
	 */
	public static String applyUrlTemplate(String url, String clickid, String bid) {
		try {
			if(TextUtils.isEmpty(url)) {
				return url;
			}

			String host = Uri.parse(url).getHost();
			CacheManager.getInstance();
			AdConfig adConfig = CacheManager.getAdConfig(SdkContext.getInstance().getAppId());
			if(adConfig != null) {
				Map<String, AdConfig.UrlRule> urlRules = adConfig.getUrlRules();
				if(urlRules != null && !TextUtils.isEmpty(host)) {
                    Iterator<Entry<String, AdConfig.UrlRule>> iter = urlRules.entrySet().iterator();
                    while (iter.hasNext()) {
						Entry<String, AdConfig.UrlRule> entry = iter.next();
						String linkHost = entry.getKey();
						if(!TextUtils.isEmpty(linkHost)) {
							// The rule's key only needs to be a substring of the url host. The
							// first match in the map's iteration order wins, and its rule is
							// applied.
							if (host.contains(linkHost)) {
								AdConfig.UrlRule urlRule = urlRules.get(linkHost);
								// Screen sizes are inserted as float strings, so a width of 1080
								// becomes "1080.0".
								url = replaceAllIn(url, urlRule.getWidthPatterns(), String.valueOf((float) DeviceInfo.screenWidth(SdkContext.getInstance().getContext())));
								url = replaceAllIn(url, urlRule.getHeightPatterns(), String.valueOf((float) DeviceInfo.screenHeight(SdkContext.getInstance().getContext())));
								url = replaceAllIn(url, urlRule.getClickIdPatterns(), clickid);
								url = replaceAllIn(url, urlRule.getBidPatterns(), bid);
								return url;
							}
						}
					}
                }
			}
		}catch (Exception e) {
			// An exception partway through returns the url with whatever replacements were already
			// made.
			e.printStackTrace();
		}
		return url;
	}
}
