/*
 * Static persistence helper for conversation rows, built on one shared xUtils DbUtils instance.
 * initDb must run first because the load, save and delete methods all use dbUtils. Single saves
 * and deletes run on the computation scheduler and deliver results to the main thread, while
 * loadAll and saveAllSync run on the calling thread. Database errors are caught and swallowed, so
 * callers see a null result or no effect instead of an exception.
 */
package com.ralvodor.homepage.conversation.item;

import android.content.Context;

import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.tracker.manager.TrackDbManager;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import prefs.LocalPrefs;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class ConversationDb {

    /**
     * Assigned by initDb and shared by every helper below; it is null until initDb has run.
     */
    private static DbUtils dbUtils;
    private static String TAG = "ConversationDBHelper";
    private static TrackDbManager tracker;

    /**
     * 初始化DB
     */
    public static ArrayList<ConversationItem> initDb(Context context) {
        // Appending the stored openid to the file name gives each account its own database file.
        String name = "blconversation.db" + LocalPrefs.getString("openid", "");
        dbUtils = DbUtils.create(context, name, ConfigUtil.getVersionCode(context), null);
        // No rows are returned here; they are read afterwards through loadAll.
        return null;
    }

    public static List<ConversationItem> loadAll() {
        try {

            // Any failure, including initDb not having run yet, lands in the empty catch and
            // yields null, so callers must handle null.
            return dbUtils.findAll(ConversationItem.class);
        } catch (Exception e) {
        }
        return null;
    }

    public static void delete(final ConversationItem item) {
        // Observable.just captures the item at once, and the work starts when subscribe is called
        // below, running on a computation thread.
        Observable.just(item)
                .map(new Func1<ConversationItem, Observable<?>>() {
                    @Override
                    public Observable<?> call(ConversationItem itemx) {
                        try {
                            // The row is deleted first; if that throws, the Easemob conversation
                            // deletion is skipped as well, and both failures are swallowed.
                            dbUtils.delete(itemx);
                            // 从环信本地删除聊天记录
                            EMChatManager.getInstance().deleteConversation(itemx.chatid);
                        } catch (Exception e) {
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object arrayList) {
                        super.onNext(arrayList);
                    }
                });
    }

    public static void saveOrUpdate(final ConversationItem item) {
        Observable.just(item)
                .map(new Func1<ConversationItem, Observable<?>>() {
                    @Override
                    public Observable<?> call(ConversationItem item) {
                        try {
                            // The item is saved under its @Id chatid, which is not
                            // auto-incremented, so the key comes from the item itself.
                            dbUtils.saveOrUpdate(item);
                            // The success path also logs at error level and includes the worker
                            // thread's name, showing which thread performed the write.
                            AppLog.logErrorTagged("ConverDB", "=====saveOrUpdateItem ======" + Thread.currentThread().getName());
                        } catch (Exception e) {
                            AppLog.logErrorTagged("ConverDB", "=====saveOrUpdateItem ======" + e.getMessage());
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object arrayList) {
                        super.onNext(arrayList);
                    }
                });
    }

    /**
     * Runs func for the single value in, on a computation thread, subscribing at once with a
     * logging subscriber.
     */
    private static <T> Observable<T> runOnIo(Func1<T, Observable<?>> func, T in) {
        return (Observable<T>) Observable.just(in)
                .flatMap(func)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber());
    }

    private static <T> Observable<T> runOnIoList(Func1<List<T>, Observable<?>> func, List<T> in) {
        return (Observable<T>) Observable.just(in)
                .flatMap(func)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber());
    }

    public static void saveAllAsync(List<ConversationItem> items) {
        Observable.just(items)
                .flatMap(new Func1<List<ConversationItem>, Observable<?>>() {
                    @Override
                    public Observable<?> call(List<ConversationItem> itemx) {
                        try {
                            dbUtils.saveOrUpdateAll(itemx);
                        } catch (Exception e) {

                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object arrayList) {
                        super.onNext(arrayList);
                    }
                });

    }

    /**
     * Writes on the caller's thread and returns only once the write has finished or failed;
     * failures are ignored.
     */
    public static void saveAllSync(List<ConversationItem> items) {
        try {
            dbUtils.saveOrUpdateAll(items);
        } catch (Exception e) {


        }
    }
}
