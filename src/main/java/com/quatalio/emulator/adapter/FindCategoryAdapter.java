/*
 * Lists category names in a RecyclerView as selectable rows and reports taps to an optional
 * listener. It tracks a single selected index, which starts at 0 so the first category is
 * highlighted. A tap moves the index and rebinds every row, so only the tapped row gets the
 * selected colour and background.
 */
package com.quatalio.emulator.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.GenreParcel;

import java.util.ArrayList;
import java.util.List;

public class FindCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GenreParcel> categoryList = new ArrayList<GenreParcel>();
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row. Only taps change it, and it is not checked against the list
     * size when the list changes.
     */
    private int selectPos = 0;


    public FindCategoryAdapter(Context context, List<GenreParcel> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    public FindCategoryAdapter setOnItemClickListener(OnItemClickListener listener) {
        // Returns this for chaining. Without a listener a tap does nothing, not even move the
        // highlight.
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).tvCategory.setText(categoryList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(categoryList.get(position));
                    // The listener runs first, while the old row is still drawn as selected; the
                    // highlight moves afterwards.
                    selectPos = position;
                    // A full rebind is needed because both the previously selected row and the
                    // tapped row must redraw.
                    notifyDataSetChanged();
                }
            }
        });
        // Both branches set colour and background because recycled holders keep the styling of the
        // last row they showed.
        if (selectPos == position) {
            ((ViewHolder) holder).tvCategory.setTextColor(ContextCompat.getColor(context, R.color.category_sel_txt));
            ((ViewHolder) holder).tvCategory.setBackgroundResource(R.drawable.shape_bg_category);
        } else {
            ((ViewHolder) holder).tvCategory.setTextColor(ContextCompat.getColor(context, R.color.black));
            ((ViewHolder) holder).tvCategory.setBackgroundResource(R.drawable.shape_trans);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached for it.
        return categoryList == null ? 0 : categoryList.size();
    }

    public interface OnItemClickListener {
        void onClick(GenreParcel genre);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_category)
        TextView tvCategory;

        public ViewHolder(View view) {
            super(view);
            // Fills tvCategory through the generated ViewBinder, which throws if the row layout
            // lacks R.id.tv_category.
            ButterKnife.bind(this, view);
        }
    }
}
