/*
 * Holds one process-wide SDiskCache, built from the application context by the first init call,
 * and offers keyed reads, removals and background writes.
 */
package com.ew.sdk.data.utils;

import android.content.Context;

import com.common.utils.SDiskCache;
import com.ew.sdk.data.statistics.EventTask;

import java.io.Serializable;

/**
 * 缓存管理器
 * 存储一些杂项，如应用安装时间，首次激活之类等。
 */

public class CacheManager {

    public static SDiskCache diskCache;

    public static SDiskCache getDiskCache() {
        return diskCache;
    }

    public synchronized static void init(Context context) {
        if (null == diskCache) {
            diskCache = SDiskCache.get(context.getApplicationContext());
        }
    }

    /**
     * The put runs later on EventTask and uses diskCache without a null check, so init must have
     * run by then; reads do not wait for queued puts.
     */
    public static void saveAsync(final String key, final Serializable obj) {
        EventTask.submitTask(new Runnable() {
            @Override
            public void run() {
                getDiskCache().put(key, obj);
            }
        });
    }

    public static Object getCache(String key) {
        if (null == diskCache) {
            return null;
        }
        return diskCache.getAsObject(key);
    }

    public static void clearCache(String key) {
        if (null != diskCache) {
            diskCache.remove(key);
        }
    }


}
