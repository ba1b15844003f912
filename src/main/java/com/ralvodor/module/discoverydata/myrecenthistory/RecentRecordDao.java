package com.ralvodor.module.discoverydata.myrecenthistory;

import android.content.Context;

import com.ralvodor.util.ListUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RecentRecordDao {

    private static final int PAGE_SIZE = 10;
    /**
     * The table is capped at 300 rows: once it is full, each save first removes the oldest row.
     */
    private static final int MAX_RECORDS = 300;

    public static int count(Context context) {
        // Any database error gives a count of 0, which lets saveRecord insert without checking the
        // cap.
        int count = 0;
        try {
            count = (int) DbUtils.a(context).d(MyRecentRecordBean.class);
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
            if (count < MAX_RECORDS) {
                DbUtils.a(context).a(bean);
            } else {
                // 达到上限时先删除最旧的一条记录
                List<MyRecentRecordBean> list = queryPage(context, 1, false);
                if (!ListUtil.isEmpty(list)) {
                    DbUtils.a(context).e(list.get(0));
                }
                DbUtils.a(context).a(bean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<MyRecentRecordBean> queryPage(Context context, int pageIndex, boolean desc) {
        try {
            return DbUtils.a(context).b(Selector.a(MyRecentRecordBean.class).a("save_time", desc)
                    .a(PAGE_SIZE).b((pageIndex - 1) * PAGE_SIZE));
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null rather than an empty list is returned on error; callers must check for it.
        return null;
    }

    public static List<MyRecentRecordBean> queryAll(Context context, boolean desc) {
        try {
            return DbUtils.a(context).b(Selector.a(MyRecentRecordBean.class).a("save_time", desc));
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteById(Context context, String id) {
        try {
            DbUtils.a(context).a(MyRecentRecordBean.class, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
