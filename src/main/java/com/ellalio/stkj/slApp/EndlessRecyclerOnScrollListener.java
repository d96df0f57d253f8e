/*
 * Calls onLoadMore when the last row becomes visible, at most once per batch: loading is set on
 * each request and cleared only when the item count grows past previousTotal. Starting with
 * loading true and previousTotal 0, the first nonzero count marks the first page as arrived.
 */
package com.ellalio.stkj.slApp;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/***
 * RecyclerView滚动到底部时自动加载下一页
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;     //上次加载后的总行数
    private boolean loading = true;    //是否正在等待新数据
    private int currentPage = 1;       //当前页
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (loading && totalItemCount > previousTotal) {
            //新数据已到
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 15 rows, last visible position 14 reaches 15 - 1, so page 2 is requested;
        // if no rows arrive, the count stays 15 and no further call fires.
        if (!loading && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
            //最后一行已显示,加载下一页
            loading = true;
            onLoadMore(++currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
