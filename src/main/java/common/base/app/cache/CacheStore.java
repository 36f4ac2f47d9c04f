/*
 * Keeps one lazily created instance whose HashMap maps keys to any object. put replaces an earlier
 * value under the same key, and get returns null for a missing key.
 */
package common.base.app.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存（进程内单例），缓存城市列表、抢票协议等
 */
public class CacheStore {
	private static CacheStore instance;
	private Map<String, Object> cache = new HashMap<String, Object>();

	public static CacheStore getInstance() {
		if (instance == null) {
			instance = new CacheStore();
		}
		return instance;
	}

	public void put(String key, Object value) {
		cache.put(key, value);
	}

	public Object get(String key) {
		return cache.get(key);
	}
}
