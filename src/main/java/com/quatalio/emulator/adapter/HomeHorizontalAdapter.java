/*
 * Feeds a horizontal game strip. setData swaps in a list and triggers a redraw, and getCount
 * treats a missing list as empty. getView reuses or inflates an item_home_horizontal row, rounds
 * the icon corners and loads the game's logo through Glide, with a small fallback icon.
 */
package com.quatalio.emulator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.utils.AppUtils;
import com.quatalio.emulator.widget.RoundImageView;

import java.util.List;

/**
 * The games of a horizontal strip (HorizontalListView): icon and name of each.
 */
public class HomeHorizontalAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Null until setData is called. While it is null getCount is 0, so getItem and getView are not
     * asked for any position.
     */
    private List<GameInfoParcel> games;

    public HomeHorizontalAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GameInfoParcel> games) {
        this.games = games;
        // The list is kept by reference, and the attached view is told to query its count and rows
        // again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public GameInfoParcel getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_home_horizontal, parent, false);
        RoundImageView icon = (RoundImageView) view.findViewById(R.id.horizontal_game_icon);
        // The radius is 14 dp converted with the system display density; for example, a density of
        // 3.0 gives 42 px.
        icon.setRectAdius(AppUtils.dpToPx(14));
        // Glide's into cancels any earlier load on a recycled icon, so a row never ends up with
        // another game's logo. The placeholder shows while loading and stays if the load fails.
        Glide.with(context).load(games.get(position).getM_logo()).placeholder(R.drawable.icon_small)
                .error(R.drawable.icon_small).into(icon);
        ((TextView) view.findViewById(R.id.horizontal_game_name)).setText(games.get(position).getName());
        return view;
    }
}
