/*
 * Shows games as search-result rows in a RecyclerView and keeps each row's download button in step
 * with a file downloader. setData replaces the backing list, and onBindViewHolder fills a row from
 * its game and from the downloader's record for that game id. The download status callbacks either
 * change a game's state or ask for a full redraw through updateShow. Every bound id is collected
 * in ids, which the progress, pause and failure callbacks use to skip games this adapter has not
 * bound. Clicking a row opens the game detail screen, and clicking its button goes to the plugin
 * and download helpers.
 */
package com.quatalio.emulator.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> implements OnFileDownloadStatusListener {

    private Context context;
    /**
     * Passed unchanged to the plugin and download helpers on each button click; it stays null
     * until setAddAdapterCallback is called.
     */
    private DownloadUrlCallback downloadUrlCallback;

    /**
     * The adapter's own list; setData copies into it instead of keeping the caller's list.
     */
    private List<GameInfoParcel> dataList = new ArrayList<>();

    /**
     * Ids of bound games, one entry per distinct id because it is a set; onBindViewHolder adds to
     * it and the download callbacks test membership.
     */
    private Set<String> ids =new HashSet<>();

    public SearchResultAdapter(Context context) {
        this.context = context;
        ids.clear();

    }

    /**
     * Null and empty input both leave the adapter with no rows. Otherwise the contents are copied,
     * so later changes to the caller's list are not seen until setData runs again. Either way the
     * whole list is redrawn.
     */
    public void setData(List<GameInfoParcel> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        } else {
            this.dataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public SearchResultAdapter setAddAdapterCallback(DownloadUrlCallback callback) {
        downloadUrlCallback = callback;
        return this;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GameInfoParcel gamesParcel = dataList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("game_id", gamesParcel.getId());
                intent.putExtra("game_title",gamesParcel.getName());
                context.startActivity(intent);
            }
        });
        // Placeholder and error use the same small icon, so a row shows an image while the logo
        // loads or when it fails.
        Glide.with(context).load(gamesParcel.getM_logo())
                .placeholder(R.drawable.icon_small)
                .error(R.drawable.icon_small)
                .into(holder.gameIcon);
        holder.gameIcon.setRectAdius(AppUtils.dpToPx(14));
        holder.gameName.setText(gamesParcel.getName());
        holder.gameEmulatorType.setText(gamesParcel.getPlatform_info().getName());
        holder.gameType.setText(gamesParcel.getCat().getName());
        holder.gameSize.setText(FileSizeUtil.FormatFileSize(gamesParcel.getSize()));
        // Registers the id so later downloader callbacks for this game trigger a redraw.
        ids.add(gamesParcel.getId());

        final DownloadFileInfo downloadFileInfo ;
        // A non-null record means the downloader knows this game, and its status decides the
        // button; without one, the game's own state decides.
        downloadFileInfo=FileDownloader.getDownloadFile(gamesParcel.getId());
        if (downloadFileInfo != null){
            long completeSize = downloadFileInfo.getmDownloadedSize();
            long totalSize = downloadFileInfo.getmFileSize();
            // Fraction done, scaled to 0..100 for the progress bar below: 25 MB downloaded of 100
            // MB gives 0.25 and progress 25.
            double percent = (double)completeSize/(double)totalSize;
            // status codes reported by the downloader
            switch (downloadFileInfo.getmStatus()){
                case 0:
                    holder.progress.setProgress(0);
                    holder.gameDown.setText("下载");
                    holder.rlDown.setBackgroundResource(R.drawable.icon_down);
                    holder.progress.setVisibility(View.GONE);
                    // The drawable is reset even though the bar is hidden, so a recycled row that
                    // last showed the pause drawable goes back to the normal one.
                    holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_progressbar));
                    break;
                case 1:
                    holder.gameDown.setText("等待");
                    holder.rlDown.setBackgroundResource(0);
                    holder.progress.setProgress((int)(percent*100));
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_pause_progressbar));
                    break;
                case 2:
                    holder.gameDown.setText("");
                    holder.rlDown.setBackgroundResource(0);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setProgress((int)(percent*100));
                    holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_progressbar));
                    break;
                case 3:
                    holder.gameDown.setText("暂停");
                    holder.rlDown.setBackgroundResource(0);
                    holder.progress.setProgress((int)(percent*100));
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_pause_progressbar));
                    break;
                case 4:
                    // The platform name is lowercased, so psp or nds match in any case and get
                    // their own label. For every other platform this case sets the same label and
                    // views as code 11.
                    if ("psp".equals(gamesParcel.getPlatform_info().getName().toLowerCase()) || "nds".equals( gamesParcel.getPlatform_info().getName().toLowerCase())){
                        holder.gameDown.setText("解压中...");
                    }else {
                        holder.gameDown.setText("启动");
                    }
                    holder.progress.setProgress(0);
                    holder.rlDown.setBackgroundResource(R.drawable.ic_start);
                    holder.progress.setVisibility(View.GONE);
                    holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_progressbar));
                    break;
                case 5:
                    holder.gameDown.setText("暂停");
                    holder.rlDown.setBackgroundResource(0);
                    holder.progress.setProgress((int)(percent*100));
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_pause_progressbar));
                    break;
                case 11:
                    holder.progress.setProgress(0);
                    holder.gameDown.setText("启动");
                    holder.rlDown.setBackgroundResource(R.drawable.ic_start);
                    holder.progress.setVisibility(View.GONE);
                    holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_progressbar));
                    break;
                case 12:
                    holder.gameDown.setText("解压");
                    holder.progress.setProgress(0);
                    holder.rlDown.setBackgroundResource(R.drawable.ic_start);
                    holder.progress.setVisibility(View.GONE);
                    holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_progressbar));
                    break;
            }

        }else {
            // Without a downloader record, state 1 (set by onFileDownloadStatusWaiting) shows a
            // visible bar at 0, and any other state shows the plain download button.
            if (gamesParcel.getState() == 1){
                holder.progress.setProgress(0);
                holder.gameDown.setText("等待");
                holder.rlDown.setBackgroundResource(0);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_progressbar));
            }else {
                holder.gameDown.setText("下载");
                holder.progress.setProgress(0);
                holder.rlDown.setBackgroundResource(R.drawable.icon_down);
                holder.progress.setVisibility(View.GONE);
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.gmanager_progressbar));
            }
        }
        // The listener captures downloadFileInfo as it was read at bind time, so the branch below
        // follows the status from the last bind, not the status at click time.
        holder.rlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The plugin lookup runs on every click, before the state check and whatever its
                // outcome.
                PluginUtils.findPlugin(context, downloadUrlCallback, gamesParcel);
                FileDownloader.getDownloadFile(gamesParcel.getId());
                // In state 1 a click starts nothing more. Otherwise, with no record the download
                // URL is fetched first, and with a record the button helper is given that record.
                if (gamesParcel.getState() != 1){
                    if (downloadFileInfo == null){
                        //未下载
                        GameUtils.getDownUrl(context,downloadUrlCallback,null,gamesParcel,false);
                    }else {
                        GameUtils.onDownloadButtonClick(context,downloadUrlCallback,downloadFileInfo,gamesParcel);
                    }
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("game_id", gamesParcel.getId());
                intent.putExtra("game_title",gamesParcel.getName());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Views are injected in the constructor, so every field is set before onBindViewHolder uses
     * the holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.game_icon)
        RoundImageView gameIcon;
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
        @Bind(R.id.rl_down)
        RelativeLayout rlDown;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onFileDownloadStatusWaiting(String id) {
        // Sets each matching game to state 1, so the next bind shows the waiting bar even before
        // the downloader has a record. id is dereferenced here, so a null id would throw.
        if (dataList != null && dataList.size() >0){
            for (int i = 0;i < dataList.size(); i++){
                if (id.equals(dataList.get(i).getId())){
                    dataList.get(i).setState(1);
                    updateShow();
                }
            }
        }
    }

    @Override
    public void onFileDownloadPrepared(DownloadFileInfo downFileInfo) {
        // Sets the matching game's state back to 0 once the file is prepared. TextUtils.equals
        // accepts a null on either side.
        if (dataList != null && dataList.size() >0 && downFileInfo != null){
            for (int i = 0 ;i < dataList.size(); i++){
                if (TextUtils.equals(dataList.get(i).getId(), downFileInfo.getmId())){
                    dataList.get(i).setState(0);
                    updateShow();
                }
            }
        }
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, int downloadSpeed, long remainingTime) {
        // Progress is stored in the downloader's record, so a redraw is enough: onBindViewHolder
        // reads the new sizes again. Ids of games never bound are ignored.
        if (downloadFileInfo != null) {
            //有进度
            if (downloadFileInfo.getmId() != null){
                if (ids.contains(downloadFileInfo.getmId())){
                    updateShow();
                }
            }

        }
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        // Handled the same way as progress: only a redraw for a bound id, and the next bind picks
        // up the paused status from the record.
        if (downloadFileInfo != null) {
            if (downloadFileInfo.getmId() != null){
                if (ids.contains(downloadFileInfo.getmId())){
                    updateShow();
                }
            }

        }
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusFailed(String id, DownloadFileInfo downloadFileInfo, FileDownloadFailStatus failStatus) {
        // Only bound games are handled. Their state goes back to 0, so a bind without a downloader
        // record shows the plain download button, and one redraw follows the loop.
        if (ids.contains(id)){
            if (dataList != null && dataList.size() >0){
                for (int i = 0; i < dataList.size(); i++){
                    if (TextUtils.equals(dataList.get(i).getId(), id)){
                        dataList.get(i).setState(0);
                    }
                }
            }
            updateShow();
        }
    }

    /**
     * Any exception from notifyDataSetChanged is caught and dropped, so the download callbacks can
     * call this without handling errors themselves.
     */
    public void updateShow() {
        try{
            notifyDataSetChanged();
        }catch (Exception e){

        }
    }
}
