package com.quatalio.emulator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its StickyScrollCallBack as the translation the header
 * above it takes: minus the scroll offset (0 at the top, -300 when scrolled down 300 px).
 */
public class StickyScrollView extends ScrollView {
    private StickyScrollCallBack callBack;

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallBack(StickyScrollCallBack callBack) {
        this.callBack = callBack;
    }

    /** Reports the current offset again, e.g. after the header was reset. */
    public void invalidScroll() {
        if (callBack != null) {
            callBack.onScrollChanged(-getScrollY());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invalidScroll();
    }
}
