/*
 * Keeps a most-recent-first list of route queries as one Gson JSON string in a private
 * SharedPreferences file. saveHistory reads the whole list through loadHistory, drops matching
 * entries, puts the new entry first and writes everything back.
 */
package bus.common.lib.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.HistoryInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 查询历史（常用路线），以 JSON 存在 SharedPreferences 中，最新的在前，同一路线只保留一条
 */
public class HistoryStore {
	private static final String preferencesName = "history";
	private SharedPreferences preferences;

	public HistoryStore(Context context) {
		preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}

	public void saveHistory(HistoryInfo info) {
		List<HistoryInfo> list = loadHistory();
		Iterator<HistoryInfo> it = list.iterator();
		while (it.hasNext()) {
			HistoryInfo old = it.next();
			// Two entries match when both the start city id and the end port name are equal, and
			// null matches only null. Saving a route that is already at position 3 therefore moves
			// it to the front instead of adding a copy.
			if (same(old.getStartCityId(), info.getStartCityId()) && same(old.endPortName, info.endPortName)) {
				it.remove();
			}
		}
		list.add(0, info);
		preferences.edit().putString(AppPreferences.keyHistoryData, new Gson().toJson(list)).commit();
	}

	public List<HistoryInfo> loadHistory() {
		String json = preferences.getString(AppPreferences.keyHistoryData, null);
		List<HistoryInfo> list = null;
		if (json != null) {
			list = new Gson().fromJson(json, new TypeToken<List<HistoryInfo>>() {
			}.getType());
		}
		return list == null ? new ArrayList<HistoryInfo>() : list;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
