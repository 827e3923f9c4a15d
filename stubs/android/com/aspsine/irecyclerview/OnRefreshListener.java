// Stand-in for com.aspsine:irecyclerview (not served by any registry): the refresh callback.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
