/*
 * A TextView that starts limited to four lines and ends in an ellipsis. Each click toggles
 * expanded, lifting the limit to Integer.MAX_VALUE or restoring four lines.
 */
package com.quatalio.emulator.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView collapsed to a few lines (ending in "…"); a tap expands or collapses it.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 4;
    /**
     * False at start, matching the four-line limit set in the constructor.
     */
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
