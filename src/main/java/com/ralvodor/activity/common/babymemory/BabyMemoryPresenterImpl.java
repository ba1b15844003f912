/*
 * Loads baby memory entries page by page and flattens each entry's images into one BabyMemoryBean
 * per image. requestData sends the lastTime cursor and info type to the model. The shared
 * LifeListCallback then fills memoryList, advances lastTime and sets the view's empty and
 * pull-to-load states. memoryList is handed to the adapter in createAdapter and to the view on
 * each refresh. onEvent removes a deleted entry locally and then requests the list again.
 */
package com.ralvodor.activity.common.babymemory;

import android.app.Activity;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.adapter.BabyMemoryAdapter;
import com.ralvodor.bean.BabyMemoryBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.BabyBeanEvent;
import com.ralvodor.event.TokenEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;
import com.ralvodor.parseBean.LifeListParseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class BabyMemoryPresenterImpl implements BabyMemoryContract.BabyMemoryPresenter{

    private boolean loadMore = false;
    /**
     * This is the paging cursor. "0" asks for the first page, and after each non-empty response it
     * becomes the rtime of that page's last entry.
     */
    private String lastTime = "0";
    private HttpCallback callback = new LifeListCallback();
    private ArrayList<BabyMemoryBean> memoryList = new ArrayList<>();
    private LifeListParseBean babyInfo;
    private BabyMemoryContract.BabyMemoryModel model;
    private BabyMemoryContract.BabyMemoryView view;
    private Activity activity;
    private String infoType = "1";
    private boolean deleteFlag = false; //删除返回标示
    private String babyId;

    private boolean allBabies;

    public BabyMemoryPresenterImpl(Activity activity, BabyMemoryContract.BabyMemoryView view){
        this.activity = activity;
        this.view = view;
        this.model = new BabyMemoryModelImpl();

        deleteFlag = LocalPrefs.getBoolean(BabyMemoryContract.DELETE_KEY, false);
        // This is computed once, and babyId is still null here because only createAdapter sets it.
        // The result is therefore true only when checkinClasses is non-null and empty.
        allBabies = (babyId == null) && (SessionState.checkinClasses != null && SessionState.checkinClasses.isEmpty());
    }

    private class LifeListCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int type, String t) {
            // Both spinners are stopped before parsing, so they stop even when the body fails to
            // parse or carries a non-zero errcode.
            view.stopLoadMore();
            view.stopRefresh();


            switch (type) {
                case R.string.parent_lifetime_list:
                case R.string.parent_lifetime_info:
                    LifeListParseBean data = GsonUtil.fromJson(t, LifeListParseBean.class);
                    // A body that does not parse is treated as errcode -1 and skips every update
                    // below.
                    final int errCode = data == null ? -1 : data.errcode;
                    if (errCode == 0) {
                        babyInfo = data;
                        if (data.info != null) {
                            view.updateAdaterBean(babyInfo);
                            view.showBabyInfo(data);
                        }
                        // The list is rebuilt from scratch on the first page or on a loadMore
                        // request; otherwise the new beans are appended to what is already there.
                        if ("0".equals(lastTime) || loadMore) {
                            memoryList.clear();
                        }
                        // While the stored delete flag is set, this response's entries are not
                        // added. The flag is cleared and stored, so the next response is handled
                        // normally.
                        if (deleteFlag) {
                            clearDeleteFlag(false);
                        } else if (data.list != null && !data.list.isEmpty()) {
                            view.showEmptyView(false); // 隐藏无内容的视图
                            int size = data.list.size();
                            for (int i = 0; i < size; i++) {
                                LifeListParseBean.LifeListItem item = data.list.get(i);
                                // Each entry yields one bean per image, so 2 entries with 3 images
                                // each give 6 beans built from their entry.
                                int n = item.list.size();
                                for (int j = 0; j < n; j++) {
                                    LifeListParseBean.LifeListItemImage image = item.list.get(j);
                                    BabyMemoryBean bean = new BabyMemoryBean(item);
                                    bean.setInfo(image);
                                    if (data.info != null) {
                                        // birth and rtime are in seconds. Both are scaled to
                                        // milliseconds so that the age string gives the baby's age
                                        // at the entry's time.
                                        long bthMillis = data.info.birth * 1000L;
                                        long cloudTimeMillis = 1000L * StringUtils.parseLongOrZero(item.rtime);
                                        bean.rtext = buildDefaultText(item.rtext, data.info.getAgeString(bthMillis, cloudTimeMillis));
                                    } else {
                                        bean.rtext = buildDefaultText(item.rtext, "");
                                    }
                                    memoryList.add(bean);
                                }
                            }

                            // The next request continues after the last entry of this page.
                            lastTime = data.list.get(size - 1).rtime;
                            view.adjustHeaderView();

                        } else if (data.list == null) {
                            // 解析失败的时候,不允许加载更多,必须有list且是空的
                            view.judgeLoadMore();
                        }
                        // When nothing is left to show, pulling is turned off in both calls.
                        // Otherwise, an empty or missing list in this response marks that there is
                        // no more data.
                        if (memoryList.isEmpty()) {
                            view.showEmptyView(true);
                            // 如果列表为空不允许上拉刷新下拉加载更多
                            view.setPullLoadEnable(false);
                            view.setPullLoadEnable(false, false);
                        } else {
                            boolean noMoreData;
                            if (data.list != null) {
                                //有数据
                                noMoreData = data.list.isEmpty();
                            } else {
                                //无数据
                                noMoreData = true;
                            }
                            if (noMoreData) {//没有更多数据
                                view.setNoMoreDataStatus();
                                view.setPullLoadEnable(false, true);
                            } else {
                                view.setPullLoadEnable(true, true);
                            }
                        }
                        view.refreshList(data, memoryList);
                    }
                    break;
                default:
                    break;
            }
        }


        @Override
        public void onFailure(int type, Throwable error) {
            // A failure only stops the spinners; memoryList, lastTime and the view's states keep
            // their last values.
            super.onFailure(type, error);
            view.stopLoadMore();
            view.stopRefresh();
        }

    }


    @Override
    public boolean isListEmpty() {
        return memoryList.isEmpty();
    }

    @Override
    public LifeListParseBean getBabyInfo() {
        return babyInfo;
    }

    @Override
    public void clearDeleteFlag(boolean deleteFlag) {
        // Resets the flag in memory and in LocalPrefs under DELETE_KEY, so a later construction
        // also reads false.
        this.deleteFlag = false;
        LocalPrefs.putBoolean(BabyMemoryContract.DELETE_KEY, this.deleteFlag);
    }

    @Override
    public void requestData(boolean hasLoading, boolean loadMore) {

        this.loadMore = loadMore;

        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(loadMore);
        requestParam.setActivity(activity, hasLoading);
        requestParam.addParam("lasttime", lastTime);
        requestParam.addParam("info", infoType);
        // For all babies the list endpoint is called without a babyId; otherwise the info endpoint
        // is called with the baby set through createAdapter.
        if (allBabies) {
            model.requestList(requestParam, callback);
        } else {
            requestParam.addParam("babyId", babyId);
            model.requestInfo(requestParam, callback);
        }
    }


    @Override
    public void resetLastTime() {
        // The next requestData then fetches the first page, and the callback replaces memoryList
        // instead of appending to it.
        lastTime = "0";
    }

    @Override
    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    @Override
    public BabyMemoryAdapter createAdapter(String babyId) {
        // This also records the babyId that later single-baby requests send, so call it before
        // requestData.
        this.babyId = babyId;
        return new BabyMemoryAdapter(activity, memoryList, babyId);
    }

    @Override
    public boolean isAllBabies() {
        return allBabies;
    }


    @Override
    public void onBabyInfoChanged(BabyBeanEvent event) {
        FamilyBaby2InfoParseBean.BabyBean baby = event.baby;
        // Copies the edited baby's details into the cached header. birth is divided by 1000 to
        // turn milliseconds back into the seconds the server value uses. Nothing happens until a
        // response with info has arrived.
        if (babyInfo != null && babyInfo.info != null) {
            babyInfo.info.photo = baby.photo;
            babyInfo.info.name = baby.name;
            babyInfo.info.birth = baby.getBirthTimemill() / 1000L;
            babyInfo.info.title = baby.getTitleInt();
            babyInfo.info.gender = baby.getGenderInt();
            view.refreshList(babyInfo, memoryList);
        }
    }


    /**
     * 如果“言行描述”栏目为空或是输入的符合格式，则显示系统默认“言行描述”， 否则显示日志创建者输入的 “言行描述”
     */
    private String buildDefaultText(String text, String ageString) {
        String free = activity.getString(R.string.publish_memory_format);
        // The format resource is matched as a regular expression against the whole text. With an
        // age string, the second default text is filled in through String.format; otherwise the
        // first default text is used as is.
        if (TextUtils.isEmpty(text) || Pattern.matches(free, text)) {
            if (!TextUtils.isEmpty(ageString)) {
                return String.format(activity.getString(R.string.babymemory_defaulttext2), ageString);
            }
            return activity.getString(R.string.babymemory_defaulttext1);
        } else {
            return text;
        }
    }

    @Override
    public void onEvent(TokenEvent tokenEvent) {
        // Removes only the first bean whose id equals the token and shows the shortened list at
        // once. The list request that follows runs whether or not an event was given, with no
        // loading display and without loadMore.
        if (tokenEvent != null) {
            int size = memoryList.size();
            for (int i = 0; i < size; i++) {
                if (memoryList.get(i).id.equals(tokenEvent.token)) {
                    memoryList.remove(i);
                    break;
                }
            }
            if (memoryList.size() == 0) {

                view.resetEmptyView();
            }
            view.updateList(memoryList);
        }
        // 重新请求列表数据
        requestData(false, false);
    }


}
