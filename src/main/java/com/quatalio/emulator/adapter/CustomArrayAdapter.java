/*
 * Shows a list of media urls in a RecyclerView and picks one of three layouts for each item. Urls
 * that FileManager does not treat as pictures get a video row, and pictures get a horizontal or a
 * default row depending on the horizontal flag. Video rows take thumbnails from GetVideoPicTask,
 * cached in memory by url, and open PlayerActivity when tapped. Picture rows load the url through
 * Glide and open GameIconDescActivity with the whole list and the tapped position. setImgIsRound
 * can be chained after the constructor to give every image 10 dp rounded corners.
 */
package com.quatalio.emulator.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quatalio.emulator.R;
import com.quatalio.emulator.ui.GameIconDescActivity;
import com.quatalio.emulator.ui.PlayerActivity;
import com.quatalio.emulator.utils.AppUtils;
import com.quatalio.emulator.utils.FileManager;
import com.quatalio.emulator.utils.GetVideoPicTask;
import com.quatalio.emulator.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_video = 1;
    private final int TYPE_horizontal = 2;
    private final int TYPE_other = 3;

    private LayoutInflater mInflater;
    private boolean imgIsRound = false;

    private List<String> urls;
    private Context context;
    /**
     * Compared with "1" to pick the horizontal layout for pictures, and passed on unchanged in the
     * click intent. It must be non-null because equals is called on it.
     */
    String horizontal;
    /**
     * Thumbnail bytes keyed by video url and filled by finished tasks. Entries are never removed,
     * so the cache lasts as long as the adapter.
     */
    private HashMap<String, byte[]> videoPic = new HashMap<>();
    /**
     * Marks urls whose thumbnail task has started. An entry is never removed, so a url whose task
     * fails is not fetched again.
     */
    private HashMap<String, Boolean> videoPicGeting = new HashMap<>();

    public CustomArrayAdapter(Context context, List<String> urls, String horizontal) {
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.horizontal = horizontal;
        this.urls = urls;
    }

    /**
     * Returns this for chaining. The flag is only read in onBindViewHolder, so rows already bound
     * keep square corners until they are bound again.
     */
    public CustomArrayAdapter setImgIsRound() {
        imgIsRound = true;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        if (!FileManager.isPicture(urls.get(position))) {
            return TYPE_video;
        } else if (horizontal.equals("1")) {
            return TYPE_horizontal;
        } else {
            return TYPE_other;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_video) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_video_data_view, parent, false);
            holder = new HolderVideo(v);
        } else if (viewType == TYPE_horizontal) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_heng_data_view, parent, false);
            holder = new HolderHorizontal(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_data_view, parent, false);
            holder = new HolderOther(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_video) {
            if (imgIsRound) {
                ((HolderVideo) holder).imageView.setRectAdius(AppUtils.dpToPx(10));
            }
            ((HolderVideo) holder).ivDetailPlay.setVisibility(View.VISIBLE);
            // Fetch the video thumbnail only once per url
            if (videoPic.containsKey(urls.get(position)) || videoPicGeting.containsKey(urls.get(position))) {
            } else {
                // The url is marked before the task starts. This keeps later binds of the same
                // row, which happen on scrolling and on every notifyDataSetChanged, from launching
                // duplicate tasks.
                videoPicGeting.put(urls.get(position), true);
                new GetVideoPicTask(context, urls.get(position), new GetVideoPicTask.OnPostExecuteCallBack() {
                    @Override
                    public void onParsed(boolean isSuccess, byte[] bytes) {
                        if (isSuccess) {
                            try {
                                // On success the bytes are cached and the whole list is rebound,
                                // so this row's Glide call runs again and now finds the thumbnail.
                                // On failure nothing is stored and the placeholder stays.
                                videoPic.put(urls.get(position), bytes);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute();
            }
            // Until the thumbnail arrives the map lookup yields null, and Glide shows the default
            // video placeholder.
            Glide.with(context)
                    .load(videoPic.get(urls.get(position)))
                    .placeholder(R.drawable.bg_video_default)
                    .into(((HolderVideo) holder).imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, PlayerActivity.class);
                    // Only the url carries content; the title extra is always sent empty.
                    it.putExtra("title", "");
                    it.putExtra("url", urls.get(position));
                    context.startActivity(it);
                }
            });
        } else if (getItemViewType(position) == TYPE_horizontal) {
            if (imgIsRound) {
                ((HolderHorizontal) holder).imageView.setRectAdius(AppUtils.dpToPx(10));
            }
            Glide.with(context)
                    .load(urls.get(position))
                    .placeholder(R.drawable.horizontal)
                    .into(((HolderHorizontal) holder).imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.setClass(context, GameIconDescActivity.class);
                    // The raw cast requires the list given to the constructor to be an ArrayList
                    // at runtime; otherwise the click throws ClassCastException.
                    it.putStringArrayListExtra("urls", (ArrayList) urls);
                    it.putExtra("horizontal", horizontal);
                    // The index bound to this row, captured through the final parameter when the
                    // listener is created.
                    it.putExtra("position", position);
                    context.startActivity(it);
                }
            });
        } else {
            if (imgIsRound) {
                ((HolderOther) holder).imageView.setRectAdius(AppUtils.dpToPx(10));
            }
            // Same flow as the horizontal branch except for the layout and the placeholder image.
            Glide.with(context)
                    .load(urls.get(position))
                    .placeholder(R.drawable.show_defualt)
                    .into(((HolderOther) holder).imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.setClass(context, GameIconDescActivity.class);
                    it.putStringArrayListExtra("urls", (ArrayList) urls);
                    it.putExtra("horizontal", horizontal);
                    it.putExtra("position", position);
                    context.startActivity(it);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    private static class HolderHorizontal extends RecyclerView.ViewHolder {
        public RoundImageView imageView;

        public HolderHorizontal(View view) {
            super(view);
            imageView = (RoundImageView) view.findViewById(R.id.imageView);
        }
    }

    private static class HolderOther extends RecyclerView.ViewHolder {
        public RoundImageView imageView;

        public HolderOther(View view) {
            super(view);
            imageView = (RoundImageView) view.findViewById(R.id.imageView);
        }
    }

    /**
     * Besides the image, holds the play icon that onBindViewHolder makes visible on every video
     * row.
     */
    private static class HolderVideo extends RecyclerView.ViewHolder {
        public RoundImageView imageView;
        private ImageView ivDetailPlay;

        public HolderVideo(View view) {
            super(view);
            imageView = (RoundImageView) view.findViewById(R.id.imageView);
            ivDetailPlay = (ImageView) view.findViewById(R.id.iv_detail_play);
        }
    }
}
