/*
 * Process-wide static state for the SDK. It holds fixed endpoints and the key names used in the
 * cache, along with mutable settings. AppStart, BaseAgent and the server data fill those settings
 * during startup. It also contains helpers that parse a weighted list of geo domains, pick one at
 * random while skipping failed domains, and build request URLs from a domain, an app key, a
 * version and a package name.
 */
package com.ew.sdk.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public final class Constant {
	// 数据结构协议版本
	public static final String VER = "v3";
	public static final String URL_REMOTE = "t.remote.example";
	/**
	 * Comma-separated "host:weight" entries in the format loadGeoInfo parses; getUrlGeo replaces
	 * the $DM$ placeholder with a domain.
	 */
	public static final String URL_GEO = "geo.$DM$/g:50,g.$DM$/g:50";
	public static final String URL_BASE = "primary.example";

	/**
	 * Replaced by the background thread started in AppStart.initialize.
	 */
	public static HashSet<String> INSTALL_PACKAGE_NAMES = new HashSet<String>();
	public static Map<String, MarketInfo> marketInfos = new HashMap<String, MarketInfo>();
	
	public static String version;
	
	public static String ip;
	public static String from;
	public static String pid = "";
	public static String category;
	public static String tags;
	public static String icon;
	public static String tagTask;//task source category
	public static String categoryTask;//task category tag
	public static String ipfeature;
	public static String appfeature;
	public static int taskType = 0;


	public static String pub_account;
	public static String adjust_purchase_token = "";
	public static String adjust_sku_token = "";
	public static int gameLevel;
	public static int geoUpdateTime;
	public static String sex;
	public static String ages;
	public static String servers_url;

	 public static int ngads_ctrl = 0;
		
	
	public static boolean showPolicy = true;

	// 是否同意gdpr
	public static boolean agreePolicy = false;

	// 是否展示children_policy
	public static boolean isShowAgePolicy = true;
	/**
	 * Default value only; setAge overwrites and persists it.
	 */
	public static int agreeChildren = 20;
	// 是否confirm gdpr result
	public static boolean confirm_gdpr = false;

	public static String accountToken = "user7mail.example";

	// 广告延时拉取时间控制
	public static int ad_delay = 0;
	
	// 软件第一次启动时间
	public static long firstStartTime = 0;
	// app启动时间
	public static long appStartTime = 0;

	public static String appkey = "";
	public static String cty = "";
	public static String language = "en";
	public static int memory = 2; //memory swtich
	/**
	 * Stays -1 until geo info arrives; BaseAgent shows the consent dialog only when this is 1.
	 */
	public static int iseu = -1;
	public static String pubid = "";
	public static final String LAST_APP_INFO = "last_app_info";
	public static final String LAST_APP_CAMPAIGN = "last_app_campaign";
	public static final String LAST_APP_CFG = "last_app_cfg";
	public static final String LAST_APP_TASK = "last_app_task";
	public static final String LAST_APP_VERSION = "last_app_version";
	
	// 缓存数据保存

	public static final String APP_IPFEATURE = "ipfeature";
	public static final String APP_IP = "ip";
	public static final String APP_IS_EU = "is_eu";
	public static final String APP_GEO_AREACODE = "geo_areacode";
	public static final String APP_GEO_CITY = "geo_cty";
	public static final String APP_GP_AD_ID = "gp_ad_id";

	public static final String APP_LAST_GEO_UPDATE_TIME ="geo_last_update_time";
	public static final String APP_SERVER_DOMAIN = "server_domain";
	public static final String APP_FIRST_START_TIME = "app_first_start_time";
	public static final String APP_UPDATE_DATA_TIME = "update_data_time";

	public static final String AGREE_POLICY = "agree_policy";
	public static final String AGREE_CHILDREN = "agree_children";
	public static final String CONFIRM_GDPR = "confirm_gdpr";
	public static final String AGE_POLICY = "age_policy";

	public static AliYunLog aliYunLog = new AliYunLog();
	// 日志上报收集开关
	public static Map<String, Integer> logSwitch = new HashMap<String, Integer>();
	
	public static HashMap<String, String> channelMap = new HashMap<String, String>();
	public static int sys_log_ctrl = -1;

	//geo url
	public static String currentDomain;
	public static Map<String, Integer> geoUrlMap = new HashMap<String, Integer>();
	
	public static List<Condition> ctrlDatas = new ArrayList<Condition>();
	/**
	 * Values are in seconds: 21600 is six hours and 259200 is three days. A startUpdateTime of 0
	 * allows an update on every geo answer.
	 */
	public static int onresumeUpdateTime = 21600;
	public static int pushUpdateTime = 259200;
	public static int startUpdateTime = 0;
	
	public static String fineadboost_id = "";
	// -------------------create resources use---------
	public static String publicResourceDir = null;
	/**
	 * setPolicyResult calls the update callback only while this is true.
	 */
	public static boolean isLoadComplete = false;
	public static boolean is_test_device = false;

	public static void loadGeoInfo(String geoInfo) {
		if (!TextUtils.isEmpty(geoInfo)) {
			// The map is replaced only for non-empty input; an empty string keeps the previous
			// map.
			geoUrlMap = new HashMap<String, Integer>();
			String[] entries = geoInfo.split(",");

			if (entries.length > 0) {
				for (String entry : entries) {
					// Entries that do not split into exactly two parts are skipped. Example:
					// "geo.$DM$/g:50" stores key "geo.$DM$/g" with weight 50. A non-numeric weight
					// makes valueOf throw to the caller and leaves the new map partly filled.
					String[] pairs = entry.split(":");
					if (pairs.length == 2) {
						String domain = pairs[0];
						Integer weight = Integer.valueOf(pairs[1]);
						geoUrlMap.put(domain, weight);
					}
				}
			}
		}
	}
	

	public static String getUrlGeoServer(List<String> error_domains) {
		String result = "";
		// The first pass sums the weights of eligible entries: not in error_domains, weight above
		// 0, and a non-empty key. The second pass walks the map in the same order and returns the
		// first entry whose running total exceeds the draw. Example: a:50 and b:50 give sum 100,
		// and a draw of 30 picks whichever comes first.
		if (geoUrlMap != null && geoUrlMap.size() > 0) {
			int sum = 0;
			Iterator<Entry<String, Integer>> iterator = geoUrlMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<String, Integer> entry = iterator.next();

				if ((error_domains != null && error_domains.contains(entry
						.getKey()))
						|| entry.getValue() <= 0
						|| TextUtils.isEmpty(entry.getKey())) {
					continue;
				}
				sum += entry.getValue();
			}

			// When every entry is excluded or has no weight, the result is the empty string.
			if (sum < 1) {
				return result;
			}

			Random rand = new Random();
			Integer randNum = rand.nextInt(sum);

			sum = 0;
			iterator = geoUrlMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Integer> entry = iterator.next();

				if (error_domains != null
						&& error_domains.contains(entry.getKey())) {
					continue;
				}

				String url = entry.getKey();
				Integer weight = entry.getValue();
				if (weight <= 0 || TextUtils.isEmpty(url)) {
					continue;
				}
				sum += weight;

				if (randNum < sum) {
					return url;
				}
			}
		}

		return result;
	}
	
	public static long getUrlTimestamp() {
		// The last four digits of the millisecond clock (0 to 9999), added as a query value that
		// varies between requests.
		return System.currentTimeMillis() % 10000;
	}

	// -------------------create request address---------
	// 日志上报域名
	public static String getUrlLog(String domain) {
		return "http://log." + domain + "/log";
	}

	public static String getUrlGeo(String urlDomain, String domain) {
		return "http://" + urlDomain.replace("$DM$", domain) + "?t="
				+ getUrlTimestamp();
	}

	public static String getFingerPrintUrl(String appkey) {
		// The appkey argument is used as the host part here, not as a path segment.
		return "http://img." + appkey + "/res/ext/fp2.html";
	}

	public static String getUrlTemplate(String domain, String version_ver) {
		return "http://" + domain + "/" + version_ver;
	}

	public static String getUrlConfig(String domain, String appkey, String version_ver, String app_pkg) {
		return getUrlTemplate(domain, VER) + "/1/" + appkey + "/" + version_ver
				+ "/" + app_pkg + "?t=" + getUrlTimestamp();
	}

	public static String getUrlAppInfos(String domain, String appkey, String version_ver, String app_pkg) {
		return getUrlTemplate(domain, VER + "/synseed") + "/" + appkey + "/1/"
				+ version_ver + "/" + app_pkg;
	}

	// 下载更新资源域名
	public static String getUrlResource(String domain, String location) {
		// The resource location is appended under the fixed "/res/1/" path on the img subdomain.
		return "http://img." + domain + "/res/1/" + location;
	}

}
