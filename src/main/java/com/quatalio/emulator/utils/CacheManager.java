package com.quatalio.emulator.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quatalio.emulator.EmulatorApplication;
import com.quatalio.emulator.constant.DirConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the search history (a JSON list in SharedPreferences) across restarts.
 */
public class CacheManager {
    private static final String SEARCH_HISTORY = "search_history";
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The saved list (mutable), or null when none is saved. */
    public List<String> getSearchHistory() {
        String json = SPUtils.get(EmulatorApplication.getInstance(), SEARCH_HISTORY, "");
        return TextUtils.isEmpty(json) ? null
                : DirConstant.gson.<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /** Saves the list; null clears the history. */
    public void saveSearchHistory(List<String> list) {
        SPUtils.put(EmulatorApplication.getInstance(), SEARCH_HISTORY, list == null ? "" : DirConstant.gson.toJson(list));
    }
}
