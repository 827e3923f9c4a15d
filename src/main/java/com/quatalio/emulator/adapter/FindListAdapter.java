/*
 * Feeds a RecyclerView with a list of games laid out as one category header row, one row per game
 * and an optional loading footer, and listens to file download events. Binding a game row reads
 * that game's record from FileDownloader and picks the button label, background and progress bar
 * from its status, falling back to the game's own state field when no record exists. Download
 * callbacks update that state where needed and call updateShow, which maps a game id back to its
 * adapter position and rebinds only that row. The ids set records which games have been bound, and
 * some callbacks use it to ignore games this list has never shown.
 */
package com.quatalio.emulator.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.contans.FileDownloadFailStatus;
import com.brarano.listener.OnFileDownloadStatusListener;
import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.ui.GameDetailActivity;
import com.quatalio.emulator.utils.AppUtils;
import com.quatalio.emulator.utils.DownloadUrlCallback;
import com.quatalio.emulator.utils.FileSizeUtil;
import com.quatalio.emulator.utils.GameUtils;
import com.quatalio.emulator.utils.PluginUtils;
import com.quatalio.emulator.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FindListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnFileDownloadStatusListener {
    /**
     * TYPE_CATEGORY, TYPE_DATA and TYPE_FOOTER are view types and only need to differ from each
     * other; HAS_STICKY_VIEW is not a view type but the tag value put on the header row's view in
     * onBindViewHolder.
     */
    private static final int TYPE_CATEGORY = 3;
    public static final int HAS_STICKY_VIEW = 6;
    private static final int TYPE_DATA = 5;

    public static final int TYPE_FOOTER = 1;

    /**
     * Games in display order; index i is shown at adapter position i + 1 because position 0 holds
     * the header.
     */
    private List<GameInfoParcel> datas = new ArrayList<>();
    private DownloadUrlCallback downloadUrlCallback;

    private Context context;

    /**
     * hasFooter adds one extra row after the games, while hasMoreData only chooses the footer's
     * text.
     */
    private boolean hasFooter;

    private boolean hasMoreData;

    /**
     * Ids of games bound so far, checked by the progress, pause, completed and failed callbacks
     * before they refresh anything.
     */
    private Set<String> ids = new HashSet<>();


    /**
     * Copies the elements of gameList into its own list, so later adds or removals on the caller's
     * list are not seen; a null or empty list leaves only the header row.
     */
    public FindListAdapter(List<GameInfoParcel> gameList,Context context){
        ids.clear();
        this.context=context;

        if (gameList!=null&&!gameList.isEmpty()){
            datas.clear();
            datas.addAll(gameList);
        }
    }

    public FindListAdapter setAddAdapterCallback(DownloadUrlCallback downloadUrlCallback) {
        this.downloadUrlCallback = downloadUrlCallback;
        return this;
    }

    public FindListAdapter clear() {
        datas.clear();
        notifyDataSetChanged();
        return this;
    }

    /**
     * Replaces the games, or appends them when isAppend is true; a null or empty list changes
     * nothing, even when replacing. It does not notify observers, so the caller has to trigger the
     * refresh.
     */
    public FindListAdapter updateData(List<GameInfoParcel> datas, boolean isAppend) {
        if (datas != null&&!datas.isEmpty()) {
            if (!isAppend) {
                this.datas.clear();
            }
            this.datas.addAll(datas);
        }
        return this;
    }
    @Override
    public int getItemViewType(int position) {

        // The footer test runs first, then position 0 is the header and every other position is a
        // game. With 3 games and a footer, getBasicItemCount is 4, so position 4 is the footer, 0
        // the header and 1 to 3 the games.
        return position == getBasicItemCount() && hasFooter
                ? TYPE_FOOTER : position == 0
                ? TYPE_CATEGORY
                : TYPE_DATA;
    }

    /**
     * @return item数量
     */
    private int getBasicItemCount() {
        // One slot for the header plus one per game, so an empty list still counts 1.
        return datas == null ? 1 : datas.size() + 1;
    }

    @Override
    public int getItemCount() {
        // Example: 3 games with a footer give 3 + 1 + 1 = 5 rows.
        return getBasicItemCount() + (hasFooter ? 1 : 0);
    }
    public boolean isEmpty() {
        return datas.isEmpty();
    }
    /**
     * 设置是否有 footer
     */
    public void setHasFooter(boolean hasFooter) {
        // Only a real change triggers the full refresh, so repeated calls with the same value do
        // nothing.
        if (this.hasFooter != hasFooter) {
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

    public void setHasMoreData(boolean isMoreData) {
        if (hasMoreData != isMoreData) {
            hasMoreData = isMoreData;
            notifyDataSetChanged();
        }
    }

    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        // Stores both flags together and issues at most one refresh, rather than the two that
        // calling the single setters in turn could cause.
        if (this.hasMoreData != hasMoreData || this.hasFooter != hasFooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Each view type inflates its own layout; any type other than footer or header gets the
        // game row holder.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }else if (viewType == TYPE_CATEGORY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_find_list_category, parent, false);
            holder = new ViewHolderCategory(v);

        } else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_list, parent, false);
            holder = new ViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // The footer text depends on hasMoreData, which is why setHasMoreData refreshes the
            // whole list.
            if (hasMoreData) {
                ((FooterViewHolder) holder).mTextView.setText("正在加载...");
            } else {
                ((FooterViewHolder) holder).mTextView.setText("这已经是我的底线啦~ >ω<");
            }
        } else  if (getItemViewType(position) == TYPE_CATEGORY) {
            // The header row only receives the HAS_STICKY_VIEW tag and shows no game data.
            holder.itemView.setTag(HAS_STICKY_VIEW);

        }else {
            // Shifted by one because position 0 is the header.
            final GameInfoParcel gamesParcel = datas.get(position - 1);

            ((ViewHolder) holder).gameName.setText(gamesParcel.getName());//游戏名称
            ((ViewHolder) holder).gameEmulatorType.setText(gamesParcel.getPlatform_info().getName());//平台
            ((ViewHolder) holder).gameType.setText(gamesParcel.getCat().getName());//类型


            ((ViewHolder) holder).gameSize.setText(FileSizeUtil.FormatFileSize(gamesParcel.getSize()));//游戏大小
            Glide.with(context).load(gamesParcel.getM_logo())
                    .placeholder(R.drawable.icon_small).error(R.drawable.icon_small).into(((ViewHolder) holder).gameIcon);//游戏头像

            ((ViewHolder) holder).gameIcon.setRectAdius(AppUtils.dpToPx(14));
            // The id is added on every bind and removed nowhere in this class, so the set grows
            // with the games shown.
            ids.add(gamesParcel.getId());
            // The current download record decides the row's look; with no record the game's state
            // field is used instead.
            final DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(gamesParcel.getId());
            if (downloadFileInfo != null){
                long downloadSize=downloadFileInfo.getmDownloadedSize();
                long fileSize=downloadFileInfo.getmFileSize();
                // Each handled status sets label, progress value, button background, progress
                // visibility and drawable, because a recycled holder may still show another game's
                // look.
                switch (downloadFileInfo.getmStatus()){

                    // For this status the platform name, compared in lower case, chooses the
                    // label: psp or nds show "解压中...", all others show "启动".
                    case 4://已下载
                        ((ViewHolder) holder).gameDown.setText(
                                "psp".equals(gamesParcel.getPlatform_info().getName().toLowerCase()) || "nds".equals(gamesParcel.getPlatform_info().getName().toLowerCase())
                                        ? "解压中..." : "启动");
                        ((ViewHolder) holder).progress.setProgress(0);//进度
                        ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.ic_start);//开始按钮背景

                        ((ViewHolder) holder).progress.setVisibility(View.GONE);
                        ((ViewHolder) holder).progress
                                .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));

                        break;
                    // Progress is computed in double to avoid integer division: 25 of 100 bytes
                    // gives 0.25 * 100 = 25, whereas long division would give 0 until the download
                    // finished.
                    case 2://正在下载
                        ((ViewHolder) holder).gameDown.setText("");
                        ((ViewHolder) holder).rlytDown.setBackgroundResource(0);
                        ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).progress.setProgress((int)(downloadSize/(double)fileSize*100));//进度
                        ((ViewHolder) holder).progress
                                .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                        break;
                    case 12:
                        ((ViewHolder) holder).gameDown.setText("解压");
                        ((ViewHolder) holder).progress.setProgress(0);//进度
                        ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.ic_start);
                        ((ViewHolder) holder).progress.setVisibility(View.GONE);
                        ((ViewHolder) holder).progress
                                .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                        break;
                    case 0://点击下载
                        ((ViewHolder) holder).gameDown.setText("下载");
                        ((ViewHolder) holder).progress.setProgress(0);
                        ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.icon_down);


                        ((ViewHolder) holder).progress.setVisibility(View.GONE);
                        ((ViewHolder) holder).progress
                                .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                        break;
                    // Status 1, 3 and 5 keep the progress bar visible with the pause drawable and
                    // no button background.
                    case 1://等待
                        ((ViewHolder) holder).gameDown.setText("等待");
                        ((ViewHolder) holder).progress.setProgress((int)(downloadSize/(double)fileSize*100));//进度
                        ((ViewHolder) holder).rlytDown.setBackgroundResource(0);
                        ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).progress
                                .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_pause_progressbar));
                        break;
                    case 3://暂停
                        ((ViewHolder) holder).gameDown.setText("暂停");
                        ((ViewHolder) holder).progress.setProgress((int)(downloadSize/(double)fileSize*100));//进度
                        ((ViewHolder) holder).rlytDown.setBackgroundResource(0);

                        ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).progress
                                .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_pause_progressbar));
                        break;
                    case 5://暂停
                        ((ViewHolder) holder).gameDown.setText("暂停");
                        ((ViewHolder) holder).progress.setProgress((int)(downloadSize/(double)fileSize*100));//进度
                        ((ViewHolder) holder).rlytDown.setBackgroundResource(0);

                        ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).progress
                                .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_pause_progressbar));
                        break;
                    case 11:
                        ((ViewHolder) holder).gameDown.setText("启动");
                        ((ViewHolder) holder).progress.setProgress(0);//进度
                        ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.ic_start);

                        ((ViewHolder) holder).progress.setVisibility(View.GONE);
                        ((ViewHolder) holder).progress
                                .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                        break;
                    // Any other status changes no view, so the row keeps whatever the holder last
                    // showed.
                    default:
                        break;

                }
            }else {
                // State 1 is set by onFileDownloadStatusWaiting, so a game marked waiting before
                // any record exists shows "等待" with a visible bar at 0.
                if (gamesParcel.getState()==1){
                    ((ViewHolder) holder).progress.setProgress(0);//进度
                    ((ViewHolder) holder).gameDown.setText("等待");

                    ((ViewHolder) holder).rlytDown.setBackgroundResource(0);

                    ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).progress
                            .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                }else {
                    ((ViewHolder) holder).gameDown.setText("下载");
                    ((ViewHolder) holder).progress.setProgress(0);
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.icon_down);


                    ((ViewHolder) holder).progress.setVisibility(View.GONE);
                    ((ViewHolder) holder).progress
                            .setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                }
            }

            ((ViewHolder) holder).rlytDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // findPlugin runs on every click, before any state check.
                    PluginUtils.findPlugin(context, downloadUrlCallback, gamesParcel);
                    // The record is read again at click time, so it reflects downloads started or
                    // finished after the row was bound.
                    final DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(gamesParcel.getId());
                    //当点击时 如果当前不是等待状态
                    if (gamesParcel.getState()!=1){
                        // While the game's state is 1 the click does nothing beyond the plugin
                        // lookup. Otherwise a missing record leads to GameUtils.getDownUrl with a
                        // null third argument, and an existing record is handed to
                        // GameUtils.onDownloadButtonClick.
                        if (downloadFileInfo==null){
                            GameUtils.getDownUrl(context, downloadUrlCallback, null, gamesParcel, false);
                        }else {

                            GameUtils.onDownloadButtonClick(context, downloadUrlCallback, downloadFileInfo, gamesParcel);
                        }

                    }

                }
            });



            // A tap on the row outside the download button opens GameDetailActivity with the
            // game's id and name as the game_id and game_title extras.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("game_id", gamesParcel.getId());
                    intent.putExtra("game_title", gamesParcel.getName());
                    context.startActivity(intent);
                }
            });
        }

    }


    /**
     * Rebinds every row whose game matches appId, adding one for the header; a match at index 2
     * refreshes position 3. Any exception, such as one from a game with a null id, is caught and
     * ignored, and the remaining rows are not checked.
     */
    public void updateShow(String appId){

        try {

            for (int i = 0; i < datas.size(); i++) {
                if(datas.get(i).getId().equals(appId)){
                    notifyItemChanged(i+1);
                }
            }
        }catch (Exception e){

        }


    }
    @Override
    public void onFileDownloadStatusWaiting(String appId) {
        // Marks matching games as state 1 and refreshes them; unlike the progress callbacks it
        // does not check ids, so games not yet bound are marked too.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if(datas.get(i).getId().equals(appId)){
                    datas.get(i).setState(1);
                    updateShow(appId);
                }
            }
        }

    }

    @Override
    public void onFileDownloadPrepared(DownloadFileInfo downFileInfo) {
        if (datas != null && datas.size() > 0) {
            if (downFileInfo != null) {
                for (int i = 0; i < datas.size(); i++) {
                    // A prepared download resets the game's state to 0, so a later bind draws the
                    // row from the record or the plain download button.
                    if(datas.get(i).getId().equals(downFileInfo.getmId())){//游戏id
                        datas.get(i).setState(0);
                        updateShow(downFileInfo.getmId());
                    }
                }
            }
        }


    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, int downloadSpeed, long remainingTime) {
        // Progress events only refresh the row and change no state, since binding reads progress
        // straight from FileDownloader; rows are refreshed only for a non-null id that this list
        // has bound.
        if (downloadFileInfo!=null&&downloadFileInfo.getmId()!=null){
            if (ids.contains(downloadFileInfo.getmId())){
                updateShow(downloadFileInfo.getmId());

            }
        }

    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        // Same filter as the progress callback: a non-null record id that this list has already
        // bound.
        if (downloadFileInfo!=null&&downloadFileInfo.getmId()!=null){
            if (ids.contains(downloadFileInfo.getmId())){
                updateShow(downloadFileInfo.getmId());
            }
        }
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        if (downloadFileInfo!=null&&downloadFileInfo.getmId()!=null){
            if (ids.contains(downloadFileInfo.getmId())){
                updateShow(downloadFileInfo.getmId());
            }
        }
    }

    @Override
    public void onFileDownloadStatusFailed(String appId, DownloadFileInfo downloadFileInfo, final FileDownloadFailStatus failStatus) {
        // A failure sets matching games back to state 0, so the no-record path shows the download
        // button and clicks act again, then refreshes them.
        if (ids.contains(appId)){
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if(datas.get(i).getId().equals(appId)){
                        datas.get(i).setState(0);
                    }
                }
            }
            updateShow(appId);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.game_icon)
        RoundImageView gameIcon;
        @Bind(R.id.icon_layout)
        RelativeLayout iconLayout;
        @Bind(R.id.game_name)
        TextView gameName;
        @Bind(R.id.game_emulator_type)
        TextView gameEmulatorType;
        @Bind(R.id.game_type)
        TextView gameType;
        @Bind(R.id.game_size)
        TextView gameSize;
        @Bind(R.id.progress)
        ProgressBar progress;
        @Bind(R.id.game_down)
        TextView gameDown;
        @Bind(R.id.rlyt_down)
        RelativeLayout rlytDown;
        @Bind(R.id.layout)
        RelativeLayout layout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Looks up its text view directly rather than through binding, so tv_content must exist in
     * item_view_load_more.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public final TextView mTextView;

        public FooterViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv_content);
        }
    }
    /**
     * Has no fields; the header layout is only inflated and later tagged.
     */
    public class ViewHolderCategory extends RecyclerView.ViewHolder {


        public ViewHolderCategory(View v) {
            super(v);
        }
    }
}
