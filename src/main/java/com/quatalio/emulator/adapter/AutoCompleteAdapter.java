/*
 * Supplies the rows of a search suggestion list from a list of game entries that the caller passes
 * in and the adapter keeps by reference. Each row shows the game's name, its platform name, its
 * category name and its size formatted by FileSizeUtil. Inflated rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.quatalio.emulator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.utils.FileSizeUtil;

import java.util.List;

/**
 * 搜索时联想adapter
 */
public class AutoCompleteAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    /**
     * Must be non-null, since getCount and getView read it directly; changes the owner makes to
     * this same list are shown on the next redraw.
     */
    private List<GameInfoParcel> mAutoList;

    public AutoCompleteAdapter(Context context, List<GameInfoParcel> gameInfoParcels) {
        this.mInflater = LayoutInflater.from(context);
        this.mAutoList = gameInfoParcels;
    }

    @Override
    public int getCount() {
        return mAutoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the game entry, so callers needing the entry must index
        // the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_auto_complete_list, null);
            holder.game_name = (TextView) convertView.findViewById(R.id.tvAutoComplete_name);
            holder.emu_type = (TextView) convertView.findViewById(R.id.tvAutoComplete_emu_type);
            holder.game_type = (TextView) convertView.findViewById(R.id.tvAutoComplete_game_type);
            holder.game_size = (TextView) convertView.findViewById(R.id.tvAutoComplete_size);
            holder.view = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The extra view is shown only above the first suggestion: position 0 makes it visible,
        // and 1 or 2 hide it. Both branches are needed because recycled rows keep their last
        // visibility.
        if (position == 0) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        holder.game_name.setText(mAutoList.get(position).getName());
        // Platform info and category must be non-null for every entry, or these chained lookups
        // throw.
        holder.emu_type.setText(mAutoList.get(position).getPlatform_info().getName());
        holder.game_type.setText(mAutoList.get(position).getCat().getName());
        holder.game_size.setText(FileSizeUtil.FormatFileSize(mAutoList.get(position).getSize()));
        return convertView;
    }

    static class ViewHolder {
        public TextView game_name;
        public TextView emu_type;
        public TextView game_type;
        public TextView game_size;
        public View view;
    }
}
