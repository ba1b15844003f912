/*
 * Shows one paginated list of leave records filtered by expireFlag. It is held as a view holder
 * whose itemView is the page root. Pull-to-refresh reloads from page 1. Load-more first increments
 * pageNo and then requests that page. The response callback replaces the rows when pageNo is 1,
 * appends them otherwise, turns load-more off after an empty page, and switches between the list
 * and the empty view. pageNo is shared between the listener and the callback: a failed load-more
 * steps it back so the same page is asked for again.
 */
package com.ralvodor.module.chatting.leave;

import android.content.Context;
import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.module.chatting.R;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import mvp.base.holder.BaseViewHolder;

class LeaveListPage extends BaseViewHolder {

    private RefreshListView listView;
    private final LeaveListAdapter adapter;
    /**
     * Sent unchanged as the expireFlag request parameter; the activity creates one page with 1 and
     * one with 2.
     */
    private final int expireFlag;
    private View emptyView;
    /**
     * One-based number of the page last requested; it decides whether a response replaces or
     * appends rows.
     */
    private int pageNo = 1;
    /**
     * Records requested per page, sent as pageSize on every request.
     */
    private int pageSize = 5;

    LeaveListPage(Context context, int flag) {
        super(View.inflate(context, R.layout.bm_leave_list_content, null));
        this.expireFlag = flag;
        CommonViewHolder holder = CommonViewHolder.getHolder(itemView);
        this.listView = (RefreshListView) holder.getView(R.id.listView);
        this.emptyView = CommonViewHolder.getHolder(itemView).setText(R.id.emptyView, "没有找到任何请假消息").getView(R.id.emptyView);
        this.adapter = new LeaveListAdapter(itemView.getContext());
        listView.setAdapter(adapter);
        // Load-more starts enabled and is later set from whether the last response held any rows.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                loadList(true);
            }

            @Override
            public void onLoadMore() {
                // The page counter advances before the request and is stepped back if the
                // load-more fails.
                pageNo++;
                loadList(false);
            }
        });
    }

    /**
     * With reset false the current pageNo is used as is, so callers such as onLoadMore must
     * advance it first.
     */
    void loadList(final boolean reset) {
        if (reset) {
            pageNo = 1;
        }

        RequestParam params = new RequestParam().addParam("expireFlag", expireFlag).addParam("pageNo", pageNo).addParam("pageSize", pageSize);
        ApiClient.getInstance().getApi3(R.string.leave_list, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                LeaveListParseBean parseBean = GsonUtil.fromJson(content, LeaveListParseBean.class);
                if (parseBean != null && parseBean.isSuccess()) {
                    // Turns off per-call notification so clear and addAll cause no intermediate
                    // redraws. The single notifyDataSetChanged below redraws once and, for
                    // ArrayAdapter, sets the flag back to true.
                    adapter.setNotifyOnChange(false);

                    // Tests pageNo rather than reset. A refresh (pageNo 1) replaces all rows, and
                    // a load-more from 1 to 2 appends.
                    if (pageNo == 1) {
                        adapter.clear();
                    }
                    if (!CheckUtil.isCollectionEmpty(parseBean.data)) {
                        adapter.addAll(parseBean.data);
                    }
                    adapter.notifyDataSetChanged();

                    // Any non-empty response keeps load-more on, even one shorter than pageSize.
                    // For example, if page 3 comes back empty, load-more is switched off.
                    listView.setPullLoadEnable(!CheckUtil.isCollectionEmpty(parseBean.data));
                    // Emptiness is judged on the whole adapter, so an empty later page still
                    // leaves earlier rows visible.
                    setEmptyState(adapter.isEmpty());
                } else {
                    // Only load-more rolls back. If page 3 fails, pageNo returns to 2 and the next
                    // load-more asks for 3 again. A reset stays at 1.
                    if (!reset) {
                        pageNo--;
                    }
                    showLoadError();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!reset) {
                    pageNo--;
                }
                showLoadError();
            }
        });
    }

    /**
     * Besides switching visibility, this ends both the refresh and load-more indicators on every
     * successful response.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Stops both indicators without touching visibility or rows, so the previously loaded list
     * stays on screen under the toast.
     */
    private void showLoadError() {
        listView.stopRefresh();
        listView.stopLoadMore();
        ToastUtils.showBottomToastRes(R.string.bm_load_fail_tip);
    }

}
