/*
 * Shows a list of downloadable games in a RecyclerView and keeps each row's download button in
 * step with the file downloader. Each DownloadFileInfo in the list carries a JSON resource string,
 * which onBindViewHolder parses into a GameInfoParcel. The row then reads the downloader's current
 * record for that game to pick its label, icon and progress. Download status callbacks either mark
 * a cached parcel as waiting or not and redraw everything, or redraw a single row. Clicking a row
 * opens the game detail screen, the button starts or steers a download, and a long press goes to
 * an optional listener.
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
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.ui.GameDetailActivity;
import com.quatalio.emulator.utils.AppUtils;
import com.quatalio.emulator.utils.DownloadUrlCallback;
import com.quatalio.emulator.utils.FileSizeUtil;
import com.quatalio.emulator.utils.GameUtils;
import com.quatalio.emulator.utils.PluginUtils;
import com.quatalio.emulator.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnFileDownloadStatusListener {

    /**
     * Holds one row's views. The fields are package-private so the generated binder can assign
     * them, and the class is inner, so each holder is tied to an adapter instance.
     */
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
            // Fills every @Bind field from view, and must run before onBindViewHolder touches any
            // of them.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The rows in display order. After construction this is the caller's own list, so updateData
     * clears and refills that list in place.
     */
    private List<DownloadFileInfo> datas = new ArrayList<>();
    /**
     * Game ids of every row bound so far. They are added in onBindViewHolder and emptied only in
     * the constructor, and the downloading, paused, completed and failed callbacks ignore any id
     * that is not here.
     */
    private Set<String> ids = new HashSet<>();
    /**
     * Keyed by the row's DownloadFileInfo id. Every bind overwrites the entry with a newly parsed
     * parcel that keeps the old one's state, and status callbacks change state on that parcel.
     */
    private Map<String, GameInfoParcel> mapGameInfo = new HashMap<>();
    /**
     * Optional target for long presses. It stays null until setOnItemClickListener is called, and
     * the long-click handler checks for that.
     */
    private OnItemClickListener mListener;
    /**
     * Used for Glide, for drawables and for starting the detail activity.
     */
    private Context context;
    /**
     * Handed unchanged to PluginUtils and GameUtils when the row button is clicked. It stays null
     * unless setAddAdapterCallback is called.
     */
    private DownloadUrlCallback downloadUrlCallback;


    public PlayGameAdapter(List<DownloadFileInfo> gameList, Context context) {
        ids.clear();
        mapGameInfo.clear();
        this.context = context;
        datas = gameList;
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public PlayGameAdapter setAddAdapterCallback(DownloadUrlCallback downloadUrlCallback) {
        this.downloadUrlCallback = downloadUrlCallback;
        return this;
    }

    /**
     * A null or empty list is ignored and the current rows remain. Otherwise the cached parcels
     * are dropped, which loses any waiting state the callbacks set, and the rows are replaced.
     * Nothing is notified, so the caller must refresh, for example with updateShow.
     */
    public PlayGameAdapter updateData(List<DownloadFileInfo> datas) {
        if (datas == null || datas.isEmpty()) {
            return this;
        }
        mapGameInfo.clear();
        this.datas.clear();
        this.datas.addAll(datas);
        return this;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public boolean isEmpty() {
        return datas.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. Every
        // position uses this one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The JSON is parsed again on every bind, keeping the state a status callback gave the
        // cached parcel. The result is cached so that status callbacks can reach it.
        final GameInfoParcel gamesParcel = DirConstant.gson.fromJson(datas.get(position).getResourceInfo(), GameInfoParcel.class);
        // Keyed by the DownloadFileInfo id, which is the key that onFileDownloadStatusWaiting and
        // onFileDownloadPrepared look up. put returns the parcel cached by an earlier bind, if
        // there was one.
        GameInfoParcel bound = mapGameInfo.put(datas.get(position).getmId(), gamesParcel);
        if (bound != null) {
            gamesParcel.setState(bound.getState());
        }

        ((ViewHolder) holder).gameName.setText(gamesParcel.getName());
        ((ViewHolder) holder).gameEmulatorType.setText(gamesParcel.getPlatform_info().getName());
        ((ViewHolder) holder).gameType.setText(gamesParcel.getCat().getName());
        ((ViewHolder) holder).gameSize.setText(FileSizeUtil.FormatFileSize(gamesParcel.getSize()));
        // The same small icon serves as the placeholder while loading and as the fallback when the
        // logo fails to load.
        Glide.with(context).load(gamesParcel.getM_logo()).placeholder(R.drawable.icon_small).error(R.drawable.icon_small).into(((ViewHolder) holder).gameIcon);
        //设置圆角
        ((ViewHolder) holder).gameIcon.setRectAdius(AppUtils.dpToPx(14));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("game_id", gamesParcel.getId());
                intent.putExtra("game_title", gamesParcel.getTitle());
                context.startActivity(intent);
            }
        });

        // Recorded so the status callbacks accept this game. The parcel's game id is also the key
        // used to ask FileDownloader for its record.
        ids.add(gamesParcel.getId());

        // A null result means the downloader has no record for this game; the else branch then
        // uses the parcel's cached state instead.
        DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(gamesParcel.getId());
        if (downloadFileInfo != null) {
            long downloaded = downloadFileInfo.getmDownloadedSize();
            long total = downloadFileInfo.getmFileSize();

            // The status picks the button label, background and progress style. Progress is the
            // downloaded share as a whole percent, truncated by the int cast: 512 of 2048 bytes
            // gives 25, and 999 of 1000 gives 99.
            switch (downloadFileInfo.getmStatus()) {
                // 未下载
                case 0:
                    ((ViewHolder) holder).progress.setProgress(0);
                    ((ViewHolder) holder).gameDown.setText("下载");
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.icon_down);
                    ((ViewHolder) holder).progress.setVisibility(View.GONE);
                    ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                    break;
                // 等待下载
                case 1:
                    ((ViewHolder) holder).gameDown.setText("等待");
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(0);
                    ((ViewHolder) holder).progress.setProgress((int) ((double) downloaded / total * 100.0));
                    ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_pause_progressbar));
                    break;
                // 正在下载
                case 2:
                    ((ViewHolder) holder).gameDown.setText("");
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(0);
                    ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).progress.setProgress((int) ((double) downloaded / total * 100.0));
                    ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                    break;
                // 暂停中
                case 3:
                    ((ViewHolder) holder).gameDown.setText("暂停");
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(0);
                    ((ViewHolder) holder).progress.setProgress((int) ((double) downloaded / total * 100.0));
                    ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_pause_progressbar));
                    break;
                // 下载完成
                case 4:
                    // The platform name is lowercased before comparing, so PSP and Nds both take
                    // the first label. Any other platform gets the start label.
                    if ("psp".equals(gamesParcel.getPlatform_info().getName().toLowerCase()) || "nds".equals(gamesParcel.getPlatform_info().getName().toLowerCase())) {
                        ((ViewHolder) holder).gameDown.setText("解压中...");
                    } else {
                        ((ViewHolder) holder).gameDown.setText("启动");
                    }
                    ((ViewHolder) holder).progress.setProgress(0);
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.ic_start);
                    ((ViewHolder) holder).progress.setVisibility(View.GONE);
                    ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                    break;
                // Drawn exactly like status 3, with the paused label and pause-style progress.
                case 5:
                    ((ViewHolder) holder).gameDown.setText("暂停");
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(0);
                    ((ViewHolder) holder).progress.setProgress((int) ((double) downloaded / total * 100.0));
                    ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_pause_progressbar));
                    break;
                // Finished-style row: start background, hidden progress and the start label.
                case 11:
                    ((ViewHolder) holder).gameDown.setText("启动");
                    ((ViewHolder) holder).progress.setProgress(0);
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.ic_start);
                    ((ViewHolder) holder).progress.setVisibility(View.GONE);
                    ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                    break;
                // The same finished-style row as status 11, but with a different label.
                case 12:
                    ((ViewHolder) holder).gameDown.setText("解压");
                    ((ViewHolder) holder).progress.setProgress(0);
                    ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.ic_start);
                    ((ViewHolder) holder).progress.setVisibility(View.GONE);
                    ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
                    break;
                // Any other status leaves the button views as the recycled holder last showed
                // them.
                default:
                    break;
            }
        } else {
            // State 1 comes from onFileDownloadStatusWaiting and is carried over by the state copy
            // above. A queued game therefore shows the waiting label with empty but visible
            // progress; otherwise the plain download button is shown.
            if (gamesParcel.getState() == 1) {
                ((ViewHolder) holder).progress.setProgress(0);
                ((ViewHolder) holder).gameDown.setText("等待");
                ((ViewHolder) holder).rlytDown.setBackgroundResource(0);
                ((ViewHolder) holder).progress.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
            } else {
                ((ViewHolder) holder).gameDown.setText("下载");
                ((ViewHolder) holder).progress.setProgress(0);
                ((ViewHolder) holder).rlytDown.setBackgroundResource(R.drawable.icon_down);
                ((ViewHolder) holder).progress.setVisibility(View.GONE);
                ((ViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.gmanager_progressbar));
            }
        }


        ((ViewHolder) holder).rlytDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plugin lookup runs on every click, before the state check. When the parcel
                // is not in state 1, a game with no downloader record starts by requesting a
                // download URL, and a game with a record is handed to onDownloadButtonClick along
                // with that record. While the game is waiting, the click does nothing more.
                PluginUtils.findPlugin(context, downloadUrlCallback, gamesParcel);
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(gamesParcel.getId());
                if (gamesParcel.getState() != 1) {
                    if (downloadFileInfo == null) {
                        GameUtils.getDownUrl(context, downloadUrlCallback, null, gamesParcel, false);
                    } else {
                        GameUtils.onDownloadButtonClick(context, downloadUrlCallback, downloadFileInfo, gamesParcel);
                    }
                }
            }
        });

        //游戏详情页面跳转
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens GameDetailActivity with the game's id and title as the game_id and
                // game_title extras.
                Intent it = new Intent();
                it.putExtra("game_id", gamesParcel.getId());
                it.putExtra("game_title", gamesParcel.getTitle());
                it.setClass(context, GameDetailActivity.class);
                context.startActivity(it);

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    // Uses the position captured when this row was bound to pick the
                    // DownloadFileInfo handed to the listener.
                    mListener.onItemClick(datas.get(position));
                }
                // Consumed, so the release does not also fire the click that opens details.
                return true;
            }
        });
    }


    /**
     * Redraws every row. Exceptions from notifyDataSetChanged are dropped and that refresh is
     * skipped; one example is the IllegalStateException RecyclerView throws when notified during
     * layout or scrolling.
     */
    public void updateShow() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }


    /**
     * Receives the DownloadFileInfo of a long-pressed row.
     */
    public interface OnItemClickListener {
        void onItemClick(DownloadFileInfo downloadFileInfo);
    }

    @Override
    public void onFileDownloadStatusWaiting(String appId) {
        // Marks the cached parcel for appId as waiting (state 1) and redraws all rows; the next
        // bind copies that state into the freshly parsed parcel. Nothing changes if no row with
        // that DownloadFileInfo id has been bound since the last updateData.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                GameInfoParcel gameInfoParcel = mapGameInfo.get(appId);
                if (gameInfoParcel != null) {
                    gameInfoParcel.setState(1);
                    updateShow();
                }
            }
        }

    }

    @Override
    public void onFileDownloadPrepared(DownloadFileInfo downFileInfo) {
        // Resets the cached parcel for this id to state 0 and redraws. Rows without a cached
        // parcel are left alone.
        if (datas != null && datas.size() > 0 && downFileInfo != null) {
            for (int i = 0; i < datas.size(); i++) {
                GameInfoParcel gameInfoParcel = mapGameInfo.get(downFileInfo.getmId());
                if (gameInfoParcel != null) {
                    gameInfoParcel.setState(0);
                    updateShow();
                }
            }
        }
    }


    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo fileInfo, int downloadSpeed, long remainingTime) {
        // Only games bound by this adapter are handled. The row is found with indexOf, so the
        // match depends on how DownloadFileInfo compares equal, and only that row is redrawn.
        if (fileInfo != null && fileInfo.getmId() != null && ids.contains(fileInfo.getmId())) {
            notifyItemChanged(datas.indexOf(fileInfo));
        }
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo fileInfo) {
        if (fileInfo != null && fileInfo.getmId() != null && ids.contains(fileInfo.getmId())) {
            notifyItemChanged(datas.indexOf(fileInfo));
        }
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo fileInfo) {
        // Single-row redraw; the next bind reads the completed status from the downloader.
        if (fileInfo != null && fileInfo.getmId() != null && ids.contains(fileInfo.getmId())) {
            notifyItemChanged(datas.indexOf(fileInfo));
        }
    }

    @Override
    public void onFileDownloadStatusFailed(String mId, DownloadFileInfo fileInfo, FileDownloadFailStatus failStatus) {
        // Failures for games never bound here are ignored. Otherwise the cached parcel leaves the
        // waiting state and the list is redrawn.
        if (!ids.contains(mId)) {
            return;
        }
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                GameInfoParcel gameInfoParcel = mapGameInfo.get(mId);
                if (gameInfoParcel != null) {
                    gameInfoParcel.setState(0);
                    updateShow();
                }
            }
        }
        this.updateShow();
    }

    /**
     * Replaces any previous listener. Passing null stops long-press callbacks, since the handler
     * checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
