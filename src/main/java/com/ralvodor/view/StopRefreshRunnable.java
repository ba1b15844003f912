/*
 * Finishes a list refresh when run: it clears the RefreshListView's refreshing flag first and then
 * asks the list to reset its header height.
 */
package com.ralvodor.view;

/**
 * Ends a pull-to-refresh of a RefreshListView: the list leaves the refreshing state and its
 * header scrolls back out of sight.
 */
class StopRefreshRunnable implements Runnable {

    private final RefreshListView listView;

    StopRefreshRunnable(RefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.refreshing = false;
        listView.resetHeaderHeight();
    }
}
