/*
 * Static helpers over the xUtils database for recently viewed records: counting, saving under a
 * cap of 300 rows, paged or full queries ordered by save_time, and deletion by post id. Each call
 * opens its own DbUtils from the context. Each method catches every exception, prints the stack
 * trace, and returns 0, null or nothing rather than throwing.
 */
package com.ralvodor.module.discoverydata.myrecenthistory;

import android.content.Context;

import com.ralvodor.util.ListUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RecentRecordDao {

    /**
     * Used only by queryPage.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Cap on stored records; once the count reaches it, saveRecord evicts one record before
     * saving.
     */
    private static final int MAX_RECORDS = 300;

    public static int count(Context context) {
        int count = 0;
        try {
            // A failed count returns 0, which sends saveRecord down the plain save branch.
            count = (int) DbUtils.create(context).count(MyRecentRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static void saveRecord(Context context, MyRecentRecordBean bean) {
        try {
            int count = count(context);
            // For example, with 299 rows the bean is saved directly; with 300 rows the oldest is
            // deleted first, leaving 300 after the save.
            if (count < MAX_RECORDS) {
                DbUtils.create(context).save(bean);
            } else {
                // 达到上限时先删除最旧的一条记录
                List<MyRecentRecordBean> list = queryPage(context, 1, false);
                // Page 1 in ascending save_time order holds the oldest records, so list.get(0) is
                // the single oldest one.
                if (!ListUtil.isEmpty(list)) {
                    DbUtils.create(context).delete(list.get(0));
                }
                DbUtils.create(context).save(bean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<MyRecentRecordBean> queryPage(Context context, int pageIndex, boolean desc) {
        try {
            // The offset is (pageIndex - 1) * PAGE_SIZE, so page 1 starts at 0 and page 3 at 20;
            // pageIndex is expected to be 1 or more.
            return DbUtils.create(context).findAll(Selector.from(MyRecentRecordBean.class).orderBy("save_time", desc)
                    .limit(PAGE_SIZE).offset((pageIndex - 1) * PAGE_SIZE));
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means the query failed, not that it found nothing.
        return null;
    }

    public static List<MyRecentRecordBean> queryAll(Context context, boolean desc) {
        try {
            return DbUtils.create(context).findAll(Selector.from(MyRecentRecordBean.class).orderBy("save_time", desc));
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteById(Context context, String id) {
        try {
            // Failures are only printed, so callers cannot tell whether a row was removed.
            DbUtils.create(context).deleteById(MyRecentRecordBean.class, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
