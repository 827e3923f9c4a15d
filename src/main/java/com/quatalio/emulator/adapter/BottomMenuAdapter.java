/*
 * Backs an AdapterView with a list of BottomMenu entries. Count and items come straight from the
 * list passed in, and getView reuses convertView when one is offered, inflating item_bottom_menu
 * otherwise, before filling in the icon and name.
 */
package com.quatalio.emulator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.BottomMenu;

import java.util.List;

/**
 * Rows of the bottom menu dialog: icon and name of each entry.
 */
public class BottomMenuAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied, so it must not be null: getCount reads its size directly.
     */
    private final List<BottomMenu> menus;

    public BottomMenuAdapter(Context context, List<BottomMenu> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public BottomMenu getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both child views, so only their content is reset below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_bottom_menu, parent, false);
        ((ImageView) view.findViewById(R.id.bottom_menu_icon)).setImageResource(menus.get(position).getIcon());
        ((TextView) view.findViewById(R.id.bottom_menu_name)).setText(menus.get(position).getName());
        return view;
    }
}
