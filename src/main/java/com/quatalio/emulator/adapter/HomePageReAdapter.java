/*
 * Feeds a RecyclerView home page with a banner header at position 0, then the floor titles and
 * game rows that setDatas flattens into datas, so adapter position p reads datas index p - 1. A
 * game row shows either a horizontal strip of games or one game with a download button. That
 * button's label, icon and bar come from FileDownloader's stored record or, lacking one, from the
 * game's state field. Download callbacks update state and call updateShow to rebind rows carrying
 * that id.
 */
package com.quatalio.emulator.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IViewHolder;
import com.bumptech.glide.Glide;
import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.contans.FileDownloadFailStatus;
import com.brarano.listener.OnFileDownloadStatusListener;
import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.HomePageParcel;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.ui.GameDetailActivity;
import com.quatalio.emulator.ui.WebviewActivity;
import com.quatalio.emulator.utils.AppUtils;
import com.quatalio.emulator.utils.DownloadUrlCallback;
import com.quatalio.emulator.utils.FileSizeUtil;
import com.quatalio.emulator.utils.GameUtils;
import com.quatalio.emulator.utils.GlideImageLoader;
import com.quatalio.emulator.utils.NetUtils;
import com.quatalio.emulator.utils.PluginUtils;
import com.quatalio.emulator.widget.HorizontalListView;
import com.quatalio.emulator.widget.RoundImageView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomePageReAdapter extends RecyclerView.Adapter<IViewHolder> implements OnFileDownloadStatusListener {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * head or floor title as a game row.
     */
    private static final int ITEM_HEAD = 3;
    private static final int ITEM_FLOOR_TITLE = 4;
    private static final int ITEM_FLOOR_GAME = 5;

    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private DownloadUrlCallback downloadUrlCallback;
    /**
     * Ids of single-game rows bound so far; the downloading, paused and failed callbacks refresh
     * only games in this set. Only onBindViewHolder adds to it and only the constructor clears it,
     * so ids from earlier data sets stay after setDatas.
     */
    private Set<String> ids = new HashSet<>();
    /**
     * Banner image urls rebuilt by setDatas in the same order as slideEntities, so a banner index
     * selects the matching slide in bannerOnclick.
     */
    private List<String> slide_urls = new ArrayList<>();
    /**
     * Rows after the header: a title copy for each floor, followed by that floor's game rows.
     */
    private List<GameInfoParcel> datas = new ArrayList<>();
    private List<HomePageParcel.SlideEntity> slideEntities = new ArrayList<>();

    public HomePageReAdapter(Context context) {
        this.context = context;
        ids.clear();
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    /**
     * Stores the callback handed to PluginUtils and GameUtils when a download button is clicked,
     * and returns this so the call can be chained after the constructor.
     */
    public HomePageReAdapter setAddAdapterCallback(DownloadUrlCallback downloadUrlCallback) {
        this.downloadUrlCallback = downloadUrlCallback;
        return this;
    }

    /**
     * A null entity is ignored, leaving the old rows and skipping the refresh. Each floor first
     * adds a new entry marked as title, carrying the floor's id, title and show_type. Example:
     * floor A with show_type 1 and floor B with show_type 2 and three games give datas [titleA, A,
     * titleB, g1, g2, g3], which is seven adapter rows with the header.
     */
    public void setDatas(HomePageParcel.HomePageEntity datas) {
        if (datas != null) {
            this.datas.clear();
            this.slide_urls.clear();
            List<GameInfoParcel> recommend_list = datas.getRecommend_list();
            if (recommend_list != null) {
                for (int i = 0; i < recommend_list.size(); i++) {
                    List<GameInfoParcel> list = recommend_list.get(i).getList();
                    GameInfoParcel infoParcel = new GameInfoParcel();
                    infoParcel.setId(recommend_list.get(i).getId());
                    infoParcel.setTitle(recommend_list.get(i).getTitle());
                    infoParcel.setShow_type(recommend_list.get(i).getShow_type());
                    infoParcel.setIs_Title(true);
                    this.datas.add(infoParcel);
                    // A show_type 1 floor is added whole, so that its own getList() later fills
                    // the horizontal strip of one row.
                    if (recommend_list.get(i).getShow_type() == 1) {
                        this.datas.add(recommend_list.get(i));
                    } else {
                        for (GameInfoParcel game : list) {
                            // The floor's show_type is stamped on each game because
                            // onBindViewHolder branches on the row's own show_type.
                            game.setShow_type(recommend_list.get(i).getShow_type());
                            this.datas.add(game);
                        }
                    }
                }
            }
            // The slide list replaces slideEntities as it is; a null list leaves slide_urls empty.
            this.slideEntities = datas.getSlide_list();
            if (this.slideEntities != null) {
                for (HomePageParcel.SlideEntity slideEntity : this.slideEntities) {
                    this.slide_urls.add(slideEntity.getImg());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Position 0 is always the header; any other position reads the is_Title flag of
     * datas[position - 1]. In the setDatas example, positions 1 and 3 hold the title copies.
     */
    @Override
    public int getItemViewType(final int position) {
        return position == 0 ? ITEM_HEAD : (datas.get(position - 1).is_Title() == true ? ITEM_FLOOR_TITLE :
                ITEM_FLOOR_GAME);
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder viewHolder = null;
        View view = null;
        if (viewType == ITEM_HEAD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpter_header, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == ITEM_FLOOR_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptert_recommend_floor_title_item,
                    parent, false);
            viewHolder = new itemTitleViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_game_info_item, parent, false);
            viewHolder = new itemGameViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final IViewHolder holder, final int position) {
        // The banner is given slide_urls and restarted every time the header is bound, which
        // includes each notifyDataSetChanged from setDatas.
        if (holder instanceof ViewHolder) {
            Log.e("isInitBanner", position + "");
            ((ViewHolder) holder).banner.setIndicatorGravity(6);
            ((ViewHolder) holder).banner.setImages(slide_urls).setImageLoader(new GlideImageLoader()).start();
            ((ViewHolder) holder).banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The banner's own index is passed on; since slide_urls and slideEntities
                    // share their order, it selects the clicked slide.
                    bannerOnclick(position);
                }
            });

        } else if (holder instanceof itemTitleViewHolder) {
            ((itemTitleViewHolder) holder).title_name.setText(datas.get(position - 1).getTitle());
        } else if (holder instanceof itemGameViewHolder) {

            // A new strip adapter is made and attached on every game-row bind, before the
            // show_type check, so single-game rows get one too while their strip stays hidden.
            HomeHorizontalAdapter adapter = new HomeHorizontalAdapter(context);
            ((itemGameViewHolder) holder).horizontalListView.setAdapter(adapter);
            // Held final so the click listeners below keep the entry bound to this row.
            final GameInfoParcel resourceInfo = datas.get(position - 1);
            // Show type 1 is a strip row: the single-game layout is hidden, the entry's nested
            // list fills the strip and the text fields are cleared. A show_type other than 1 or 2
            // takes neither branch and only receives the row click further down.
            if (datas.get(position - 1).getShow_type() == 1) {
                ((itemGameViewHolder) holder).layout.setVisibility(View.GONE);
                ((itemGameViewHolder) holder).horizontalListView.setVisibility(View.VISIBLE);
                adapter.setData(datas.get(position - 1).getList());
                ((itemGameViewHolder) holder).game_emulator_type.setText("");
                ((itemGameViewHolder) holder).game_type.setText("");
                ((itemGameViewHolder) holder).game_size.setText("");
                ((itemGameViewHolder) holder).horizontalListView.setOnItemClickListener(new AdapterView
                        .OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int stripPosition, long id) {
                        Intent intent = new Intent(context, GameDetailActivity.class);
                        // position is the outer row position captured at bind, and stripPosition is
                        // the index inside the strip.
                        intent.putExtra("game_id", datas.get(position - 1).getList().get(stripPosition)
                                .getId());
                        intent.putExtra("game_title", datas.get(position - 1).getList().get
                                (stripPosition).getName());
                        context.startActivity(intent);
                    }
                });
            } else if (datas.get(position - 1).getShow_type() == 2) {
                ((itemGameViewHolder) holder).layout.setVisibility(View.VISIBLE);
                ((itemGameViewHolder) holder).horizontalListView.setVisibility(View.GONE);
                ((itemGameViewHolder) holder).game_name.setText(resourceInfo.getName());
                ((itemGameViewHolder) holder).game_emulator_type.setText(resourceInfo.getPlatform_info().getName());
                ((itemGameViewHolder) holder).game_type.setText(resourceInfo.getCat().getName());
                ((itemGameViewHolder) holder).game_size.setText(FileSizeUtil.FormatFileSize(resourceInfo.getSize()));
                // Glide shows the small icon while loading and on failure, and the corners are
                // then rounded by 14 dp converted to pixels.
                Glide.with(context).load(resourceInfo.getM_logo()).placeholder(R.drawable.icon_small).error
                        (R.drawable.icon_small).into(((itemGameViewHolder) holder).game_icon);
                (((itemGameViewHolder) holder).game_icon).setRectAdius(AppUtils.dpToPx(14));
                // Recorded so the download callbacks can tell that this game is on screen.
                ids.add(resourceInfo.getId());

                // A stored download record takes precedence over the game's state field; null
                // means FileDownloader holds no task for this id.
                final DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(resourceInfo.getId());
                if (downloadFileInfo != null) {
                    long downedSize = downloadFileInfo.getmDownloadedSize();
                    long totalSize = downloadFileInfo.getmFileSize();
                    int progress;

                    //根据下载状态更新按钮和进度条
                    switch (downloadFileInfo.getmStatus()) {
                        // Each handled status sets the label, button background, bar visibility
                        // and bar drawable. Statuses not listed fall to default and leave the
                        // recycled views as a previous bind set them.
                        case 0:
                            ((itemGameViewHolder) holder).progress.setProgress(0);
                            ((itemGameViewHolder) holder).game_down_text.setText("下载");
                            ((itemGameViewHolder) holder).rl_down.setBackgroundResource(R.drawable.icon_down);
                            ((itemGameViewHolder) holder).progress.setVisibility(View.GONE);
                            ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                    (context, R.drawable.gmanager_progressbar));
                            break;
                        // Progress is the downloaded share as a whole percent, truncated by the
                        // int cast: 3 MB of 8 MB gives 0.375 * 100 = 37.5, shown as 37. Statuses
                        // 1, 2, 3 and 5 all compute it this way.
                        case 1:
                            ((itemGameViewHolder) holder).progress.setProgress((int) ((double) downedSize /
                                    (double) totalSize * 100));
                            ((itemGameViewHolder) holder).game_down_text.setText("等待");
                            ((itemGameViewHolder) holder).rl_down.setBackgroundResource(0);
                            ((itemGameViewHolder) holder).progress.setVisibility(View.VISIBLE);
                            ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                    (context, R.drawable.gmanager_pause_progressbar));
                            break;
                        // Status 2 shows the bar with an empty label and the normal drawable,
                        // while statuses 1, 3 and 5 use the pause-style drawable.
                        case 2:
                            ((itemGameViewHolder) holder).progress.setProgress((int) ((double) downedSize /
                                    (double) totalSize * 100));
                            ((itemGameViewHolder) holder).game_down_text.setText("");
                            ((itemGameViewHolder) holder).rl_down.setBackgroundResource(0);
                            ((itemGameViewHolder) holder).progress.setVisibility(View.VISIBLE);
                            ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                    (context, R.drawable.gmanager_progressbar));
                            break;
                        case 3:
                            ((itemGameViewHolder) holder).progress.setProgress((int) ((double) downedSize /
                                    (double) totalSize * 100));
                            ((itemGameViewHolder) holder).game_down_text.setText("暂停");
                            ((itemGameViewHolder) holder).rl_down.setBackgroundResource(0);
                            ((itemGameViewHolder) holder).progress.setVisibility(View.VISIBLE);
                            ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                    (context, R.drawable.gmanager_pause_progressbar));
                            break;
                        case 4:
                            // The platform name is compared in lower case, so PSP or NDS in any
                            // casing shows the extracting label instead of the start label.
                            if ("psp".equals(resourceInfo.getPlatform_info().getName().toLowerCase()) || "nds".equals
                                    (resourceInfo.getPlatform_info().getName().toLowerCase())) {
                                ((itemGameViewHolder) holder).game_down_text.setText("解压中...");
                            } else {
                                ((itemGameViewHolder) holder).game_down_text.setText("启动");
                            }
                            ((itemGameViewHolder) holder).progress.setProgress(0);
                            ((itemGameViewHolder) holder).rl_down.setBackgroundResource(R.drawable.ic_start);
                            ((itemGameViewHolder) holder).progress.setVisibility(View.GONE);
                            ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                    (context, R.drawable.gmanager_progressbar));
                            break;
                        case 5:
                            progress = (int) ((double) downedSize / (double) totalSize * 100);
                            ((itemGameViewHolder) holder).game_down_text.setText("暂停");
                            ((itemGameViewHolder) holder).rl_down.setBackgroundResource(0);
                            ((itemGameViewHolder) holder).progress.setProgress(progress);
                            ((itemGameViewHolder) holder).progress.setVisibility(View.VISIBLE);
                            ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                    (context, R.drawable.gmanager_pause_progressbar));
                            break;
                        // Statuses 11 and 12 both hide the bar and show the start icon; they
                        // differ only in the label.
                        case 11:
                            ((itemGameViewHolder) holder).progress.setProgress(0);
                            ((itemGameViewHolder) holder).game_down_text.setText("启动");
                            ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                    (context, R.drawable.gmanager_progressbar));
                            ((itemGameViewHolder) holder).progress.setVisibility(View.GONE);
                            ((itemGameViewHolder) holder).rl_down.setBackgroundResource(R.drawable.ic_start);
                            break;
                        case 12:
                            ((itemGameViewHolder) holder).progress.setProgress(0);
                            ((itemGameViewHolder) holder).game_down_text.setText("解压");
                            ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                    (context, R.drawable.gmanager_progressbar));
                            ((itemGameViewHolder) holder).progress.setVisibility(View.GONE);
                            ((itemGameViewHolder) holder).rl_down.setBackgroundResource(R.drawable.ic_start);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Without a record, state 1, which onFileDownloadStatusWaiting sets, shows the
                    // waiting label over an empty bar; any other state shows the plain download
                    // button.
                    if (resourceInfo.getState() == 1) {
                        ((itemGameViewHolder) holder).progress.setProgress(0);
                        ((itemGameViewHolder) holder).game_down_text.setText("等待");
                        ((itemGameViewHolder) holder).rl_down.setBackgroundResource(0);
                        ((itemGameViewHolder) holder).progress.setVisibility(View.VISIBLE);
                        ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable(context,
                                R.drawable.gmanager_pause_progressbar));
                    } else {
                        ((itemGameViewHolder) holder).game_down_text.setText("下载");
                        ((itemGameViewHolder) holder).progress.setProgress(0);
                        ((itemGameViewHolder) holder).rl_down.setBackgroundResource(R.drawable.icon_down);
                        ((itemGameViewHolder) holder).progress.setVisibility(View.GONE);
                        ((itemGameViewHolder) holder).progress.setProgressDrawable(ContextCompat.getDrawable
                                (context, R.drawable.gmanager_progressbar));
                    }
                }
                ((itemGameViewHolder) holder).rl_down.setOnClickListener(new View.OnClickListener() {
                    // The plugin lookup runs on every click. After it, a waiting game (state 1)
                    // does nothing more. Otherwise, a game with no record at bind time asks
                    // GameUtils for a download url, and one with a record goes to
                    // onDownloadButtonClick. The record is the one captured at bind, so a new task
                    // only reaches this listener once the row is rebound, as updateShow does.
                    @Override
                    public void onClick(View v) {
                        //查询插件
                        PluginUtils.findPlugin(context, downloadUrlCallback, resourceInfo);

                        FileDownloader.getDownloadFile(resourceInfo.getId());
                        if (resourceInfo.getState() != 1) {
                            if (downloadFileInfo == null) {
                                GameUtils.getDownUrl(context, downloadUrlCallback, null, resourceInfo,
                                        false);
                            } else {
                                GameUtils.onDownloadButtonClick(context, downloadUrlCallback,
                                        downloadFileInfo, resourceInfo);
                            }
                        }
                    }
                });
            }
            ((itemGameViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("game_id", resourceInfo.getId());
                    intent.putExtra("game_title", resourceInfo.getName());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * An index at or beyond the slide count is ignored. Jump type 1 opens the game page for the
     * jump's id, type 2 hands the jump to WebviewActivity, and any type other than 1 to 3 does
     * nothing. The type 3 download starts only when NetUtils.isNet reports a connection, and it
     * writes into DirConstant.AD_APP_DIR.
     */
    public void bannerOnclick(int position) {
        if (position < slideEntities.size()) {
            HomePageParcel.SlideEntity slideEntity = slideEntities.get(position);
            if (slideEntity.getJump().getType() == 1) {
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("game_id", slideEntity.getJump().getId());
                intent.putExtra("game_title", slideEntity.getName());
                context.startActivity(intent);
            } else if (slideEntity.getJump().getType() == 2) {//web连接
                WebviewActivity.startActivity(context, slideEntity.getJump());
            } else if (slideEntity.getJump().getType() == 3) {//应用下载
                if (NetUtils.isNet(context)) {
                    FileDownloader.start(slideEntity.getJump().getUrl(), slideEntity.getJump().getUrl(), 0, DirConstant
                            .AD_APP_DIR, "", "ad_app");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // datas is never reassigned, so the count is its size plus the header row; with no data
        // the single banner row still shows.
        return datas != null ? datas.size() + 1 : 0;
    }

    /**
     * Header holder; it finds the banner by id itself instead of through ButterKnife.
     */
    public static class ViewHolder extends IViewHolder {
        public Banner banner;

        public ViewHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);

        }
    }

    //列表项
    public static class itemGameViewHolder extends IViewHolder {
        @Bind(R.id.hlvCustomList)
        HorizontalListView horizontalListView;
        @Bind(R.id.layout)
        RelativeLayout layout;
        @Bind(R.id.progress)
        ProgressBar progress;
        @Bind(R.id.game_down)
        TextView game_down_text;
        @Bind(R.id.rl_down)
        RelativeLayout rl_down;
        @Bind(R.id.game_name)
        TextView game_name;
        @Bind(R.id.game_emulator_type)
        TextView game_emulator_type;
        @Bind(R.id.game_type)
        TextView game_type;
        @Bind(R.id.game_size)
        TextView game_size;
        @Bind(R.id.game_icon)
        RoundImageView game_icon;

        public itemGameViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the @Bind fields here through the generated ViewBinder for this
            // class.
            ButterKnife.bind(this, itemView);
        }

    }

    public static class itemTitleViewHolder extends IViewHolder {
        @Bind(R.id.floor_name)
        TextView title_name;

        public itemTitleViewHolder(View itemView) {
            // ButterKnife fills title_name here through the generated ViewBinder for this class.
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public long getItemId(int position) {
        // The item id is the position itself, not anything from the game.
        return position;
    }

    /**
     * Rebinds every row whose game id matches, adding one for the header, so a game listed in two
     * floors is refreshed in both. An exception during the scan, such as from a null id, is
     * swallowed and the rows after it are not refreshed.
     */
    public void updateShow(String id) {
        try {
            for (int i = 0; i < datas.size(); i++) {
                if (id.equals(datas.get(i).getId())) {
                    notifyItemChanged(i + 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 任务等待中
     */
    @Override
    public void onFileDownloadStatusWaiting(String appId) {
        // Marks each matching game as waiting (state 1), which the no-record branch of
        // onBindViewHolder shows as the waiting label, then refreshes it; the ids set is not
        // consulted here.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getId() != null && datas.get(i).getId().equals(appId)) {
                    datas.get(i).setState(1);
                    updateShow(appId);
                }
            }
        }
    }

    /**
     * 任务刚开始
     */
    @Override
    public void onFileDownloadPrepared(DownloadFileInfo downFileInfo) {
        // Resets state to 0 so a row without a record no longer shows waiting; TextUtils.equals
        // lets a null id compare without throwing.
        if (datas != null && datas.size() > 0 && downFileInfo != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (TextUtils.equals(datas.get(i).getId(), downFileInfo.getmId())) {
                    datas.get(i).setState(0);
                    updateShow(downFileInfo.getmId());

                }
            }

        }
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, int downloadSpeed, long remainingTime) {
        // Only refreshes the row; the rebind reads the live FileDownloader record, so progress
        // comes from there rather than from datas.
        if (downloadFileInfo != null && downloadFileInfo.getmId() != null && ids.contains(downloadFileInfo.getmId())) {
            updateShow(downloadFileInfo.getmId());
        }
    }

    /**
     * 任务暂停了
     */
    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        //防止插件更新显示
        if (downloadFileInfo != null && downloadFileInfo.getmId() != null && ids.contains(downloadFileInfo.getmId())
                && !"plug_in".equals(downloadFileInfo.getResourceType())) {
            updateShow(downloadFileInfo.getmId());
        }
    }

    /**
     * 任务完成了
     */
    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusFailed(String appId, DownloadFileInfo downloadFileInfo, FileDownloadFailStatus failStatus) {
        // Only games in ids are handled: their state goes back to 0, and the row is then refreshed
        // by the record's id rather than by appId.
        if (ids.contains(appId)) {
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.equals(datas.get(i).getId(), appId)) {
                        datas.get(i).setState(0);

                    }
                }

            }
            updateShow(downloadFileInfo.getmId());
        }
    }
}
