package com.quatalio.emulator.widget;

/**
 * Receives vertical scroll offsets and reports the index of the current pager item.
 */
public interface StickyScrollCallBack {
    void onScrollChanged(int scrollY);

    int getCurrentViewpagerItem();
}
