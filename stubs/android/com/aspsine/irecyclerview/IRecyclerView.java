// Stand-in for com.aspsine:irecyclerview (not served by any registry): a RecyclerView with
// pull-to-refresh. The adapter is set as it is (no header or footer rows, so positions are the
// adapter's own); a pull down of 64dp or more while at the top, or setRefreshing(true), calls onRefresh.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IRecyclerView extends RecyclerView {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIAdapter(Adapter adapter) {
        setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (action == MotionEvent.ACTION_UP && downY >= 0
                && e.getY() - downY >= 64 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
        }
        return super.dispatchTouchEvent(e);
    }
}
