package com.quatalio.emulator.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore while the list is scrolled down with its last item in view.
 */
public abstract class OnRecycleViewScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (dy > 0 && lm.findLastVisibleItemPosition() == lm.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
