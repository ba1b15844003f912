/*
 * Persists pending activate popups as a Gson JSON list in one SharedPrefs store, next to a
 * separately stored count and the last popup show time. save merges incoming entries with the
 * stored list, optionally replacing those with the same ad id, sorts by show time ascending and
 * rewrites list and count. remove deletes one entry by ad id; getFirst returns the earliest
 * non-null entry. isEmpty reads only the stored count, which save and remove rewrite after
 * changing the list. All members are static and share one lazily created prefs instance.
 */
package ad.popup;

import android.text.TextUtils;

import com.ralvodor.logger.Logger2;
import ad.util.SharedPrefs;

import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivatePopupCache {
    public static final String TAG = "ActivatePopupCache";

    private static final String PREFS_NAME = "activate-popup-prefs";
    private static final String KEY_LIST = "key_prepare_activate_popup_list";
    private static final String KEY_COUNT = "key_prepare_activate_popup_count";

    private static final String KEY_LAST_TIME = "key_last_activate_popup_time";

    /**
     * Created on first use by getPrefs.
     */
    private static SharedPrefs prefs;
    
    /**
     * 0 when no show has been recorded.
     */
    public static long getLastShowTime() {
        return getPrefs().get(KEY_LAST_TIME, 0L);
    }
    
    public static void setLastShowTime(long time) {
        getPrefs().put(KEY_LAST_TIME, time);
    }

    /**
     * Stored count 0 skips all work; a missing or unreadable list resets the count to 0; an
     * unknown ad id writes nothing. E.g. three entries with one match leave two stored and count
     * 2.
     */
    public static void remove(ActivatePopupInfo info) {
        if (isEmpty()) {
            return;
        }
        List<ActivatePopupInfo> list = loadList();
        int count = 0;
        if (!(list == null || list.isEmpty())) {
            int index = indexOf(list, info);
            if (index == -1) {
                return;
            }
            list.remove(index);
            getPrefs().put(KEY_LIST, GsonHolder.getGson().toJson(list));
            count = list.size();
        }
        getPrefs().put(KEY_COUNT, count);
    }

    /**
     * Cached ids [1,2] plus incoming [2,3] give [1,2 new,3] with override and [1,2,2,3] without,
     * before sorting; with nothing cached the incoming list itself is sorted and stored.
     */
    public static void save(List<ActivatePopupInfo> list, boolean override) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<ActivatePopupInfo> cachedList = loadList();
        if (cachedList != null) {
            if (override) {
                List<ActivatePopupInfo> duplicateList = new ArrayList<>();
                for (ActivatePopupInfo info : list) {
                    int index = indexOf(cachedList, info);
                    if (index != -1) {
                        duplicateList.add(cachedList.get(index));
                    }
                }
                // Duplicates are collected as the cached instances, so removeAll, matching by
                // equals (identity here, as ActivatePopupInfo defines no equals), removes exactly
                // those.
                cachedList.removeAll(duplicateList);
            }
            cachedList.addAll(list);
            list = cachedList;
        }

        // Ascending show time; Collections.sort is stable, so equal times keep their merged order.
        Collections.sort(list, new Comparator<ActivatePopupInfo>() {
            @Override
            public int compare(ActivatePopupInfo o1, ActivatePopupInfo o2) {
                if (o1.getShowTime() == o2.getShowTime()) {
                    return 0;
                }
                return o1.getShowTime() < o2.getShowTime() ? -1 : 1;
            }
        });

        getPrefs().put(KEY_LIST, GsonHolder.getGson().toJson(list));
        getPrefs().put(KEY_COUNT, list.size());
    }

    /**
     * First index whose non-null entry has the same ad id, else -1; info must not be null.
     */
    private static int indexOf(List<ActivatePopupInfo> list, ActivatePopupInfo info) {
        for (int i = 0; i < list.size(); i++) {
            ActivatePopupInfo cached = list.get(i);
            if (cached != null && cached.getAdId() == info.getAdId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Since save sorts ascending, this is the earliest show time; null when no list is stored, it
     * cannot be parsed, or every entry is null.
     */
    public static ActivatePopupInfo getFirst() {
        List<ActivatePopupInfo> list = loadList();
        if (list == null || list.isEmpty()) {
            return null;
        }

        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                index = i;
                break;
            }
        }

        return index == -1 ? null : list.get(index);
    }

    /**
     * Removes every key in this store, the last show time included.
     */
    public static void clear() {
        getPrefs().clear();
    }

    public static int getCount() {
        return getPrefs().get(KEY_COUNT, 0);
    }

    public static boolean isEmpty() {
        return getCount() == 0;
    }

    private static SharedPrefs getPrefs() {
        if (prefs == null) {
            prefs = new SharedPrefs(PREFS_NAME);
        }
        return prefs;
    }

    /**
     * Null for missing or empty JSON and for parse failure, which is logged; callers treat null as
     * empty.
     */
    private static List<ActivatePopupInfo> loadList() {
        String json = getPrefs().get(KEY_LIST, (String) null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<ActivatePopupInfo> list = null;
        try {
            list = GsonHolder.getGson().fromJson(json, new TypeToken<List<ActivatePopupInfo>>() {
            }.getType());
        } catch (Exception e) {
            Logger2.exception(TAG, e.getMessage());
        }
        return list;
    }
}
