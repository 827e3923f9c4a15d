/*
 * Shows every view of an adapter in one LinearLayout inside a horizontal scroll view, with no
 * recycling. setAdapter registers an observer whose change and invalidate callbacks both call
 * fill. fill drops all children and asks the adapter for a new view per position. Each view's
 * click handler reads listener at click time, so a listener set later still gets the position and
 * item id.
 */
package com.quatalio.emulator.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One horizontally scrolling row of an adapter's views, rebuilt whenever the adapter's data
 * changes. Item clicks reach the listener with a null parent.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null here; the previous adapter is unregistered first so that it no
        // longer rebuilds this row.
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is null, so the adapter builds every view anew on each fill.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }
}
