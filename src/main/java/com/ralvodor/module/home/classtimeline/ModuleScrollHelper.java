/*
 * Attaches a ModuleAdapter and a card snap helper to a RecyclerView. When a schedule map is given,
 * it then scrolls to the first module whose columnType matches the current time of day. The
 * schedule maps a column-type key to an interval string such as "[4:10,5:50)", and matchColumnType
 * turns the current hour and minute into a type by testing each entry in turn. The RecyclerView
 * must use a LinearLayoutManager, because the scroll step casts to it.
 */
package com.ralvodor.module.home.classtimeline;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.Context;

import com.ralvodor.timeline.bean.TimelineHomeModuleBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.gallery.CardLinearSnapHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 功能：处理推荐内容卡片
 */
public class ModuleScrollHelper {

    private RecyclerView recyclerView;
    private Context context;
    /**
     * One snap helper per instance, attached again on every bindModules call.
     */
    private CardLinearSnapHelper snapHelper = new CardLinearSnapHelper();

    public ModuleScrollHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
    }

    public void bindModules(List<TimelineHomeModuleBean> modules, Map<String, String> auto, String fromSource) {
        // A null or empty list returns early and leaves whatever adapter was set before.
        if (CheckUtil.isCollectionEmpty(modules)) {
            return;
        }
        recyclerView.setAdapter(new ModuleAdapter(context, modules, fromSource));
        snapHelper.attachToRecyclerView(recyclerView);
        if (auto == null) {
            return;
        }
        // 处理自动滑动
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // matchColumnType gives -1 when no interval matches; the loop below then takes the first
        // non-null module with the matched type.
        int columnType = matchColumnType(hour, minute, auto);
        int pos = -1;
        for (int i = 0; i < modules.size(); i++) {
            TimelineHomeModuleBean bean = modules.get(i);
            if (bean == null) {
                continue;
            }
            if (bean.columnType == columnType) {
                pos = i;
                break;
            }
        }
        // With no match pos stays -1 and fails the index check, so nothing scrolls; e.g. at 5:00
        // with "4" mapped to "[4:10,5:50)", the first type-4 card is aligned at offset 0.
        if (CheckUtil.isCollectionIndexValid(modules, pos)) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(pos, 0);
        }
    }

    /**
     * 通过时间匹配到滑动的类型，{"4":"[4:10,5:50)","3":"(5:50,8:00]","1":"(9:30,11:00)"}; 即只需要处理 上面类似的字符串即可
     */
    private int matchColumnType(int hour, int minute, Map<String, String> map) {
        // Entries are tried in the map's own key order, and the first match wins, so overlapping
        // intervals resolve by that order.
        int ret = -1;
        for (String type : map.keySet()) {
            String text = map.get(type);
            // Fewer than two characters cannot hold both bracket markers, so such entries are
            // skipped.
            int length = text == null ? 0 : text.length();
            if (length < 2) {
                continue;
            }
            // The first and last characters are the bracket markers; only "[" and "]" make an end
            // inclusive, and any other character is treated as exclusive.
            String start = text.substring(0, 1);
            String end = text.substring(text.length() - 1);
            text = text.substring(1, text.length() - 1);
            String[] array = text.split(",");
            if (array.length != 2) {
                continue;
            }
            String[] startArray = array[0].split(":");
            if (startArray.length != 2) {
                continue;
            }
            String[] endArray = array[1].split(":");
            if (endArray.length != 2) {
                continue;
            }
            // Non-numeric parts become 0 instead of skipping the entry, so "a:10" is read as 0:10.
            int startHour = StringUtils.parseIntOrZero(startArray[0]);
            int startMinute = StringUtils.parseIntOrZero(startArray[1]);
            int endHour = StringUtils.parseIntOrZero(endArray[0]);
            int endMinute = StringUtils.parseIntOrZero(endArray[1]);

            // Example "[4:10,5:50)": 4:10 matches because "[" includes the start minute, 5:49
            // matches, and 5:50 does not. Hours strictly between the two ends match at any minute.
            // When both ends fall in the same hour, the time is checked against both minutes.
            boolean match = hour == startHour && ("[".equals(start) ? minute >= startMinute : minute > startMinute)
                    && (startHour != endHour || ("]".equals(end) ? minute <= endMinute : minute < endMinute)) ||
                    hour > startHour && hour < endHour ||
                    hour == endHour && startHour != endHour && ("]".equals(end) ? minute <= endMinute : minute < endMinute);
            if (match) {
                // The map key is the result; a non-numeric key yields type 0.
                ret = StringUtils.parseIntOrZero(type);
                break;
            }
        }
        return ret;
    }
}
