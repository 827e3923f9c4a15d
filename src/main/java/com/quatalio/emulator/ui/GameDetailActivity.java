/*
 * Shows one game's detail screen. initViews reads the game id from the intent, and getDetailData
 * fetches the detail; loadSuccess then fills the header, installs the detail fragment and sets
 * either an image or a video cover, while loadFailure shows the retry panel. Scroll positions from
 * the fragment reach processStickyTranslateY through a StickyScrollCallBack, which moves the
 * header, swaps the title and fades the navigation bar against navh, computed in loadSuccess. The
 * download button mirrors FileDownloader's record for the game through updateDownloadBtn, which
 * each download-status callback and each matching EventBus MessageEvent calls again, but only once
 * gameInfoParcel has been set by a successful load.
 */
package com.quatalio.emulator.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.contans.FileDownloadFailStatus;
import com.brarano.listener.OnFileDownloadStatusListener;
import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.GameDetailParcel;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.MessageEvent;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.ui.fragment.GameDetailFragment;
import com.quatalio.emulator.utils.AppUtils;
import com.quatalio.emulator.utils.DownloadUrlCallback;
import com.quatalio.emulator.utils.FileManager;
import com.quatalio.emulator.utils.FileSizeUtil;
import com.quatalio.emulator.utils.GameUtils;
import com.quatalio.emulator.utils.GetVideoPicTask;
import com.quatalio.emulator.utils.GlideRoundTransform;
import com.quatalio.emulator.utils.NetUtils;
import com.quatalio.emulator.utils.PluginUtils;
import com.quatalio.emulator.widget.RoundImageView;
import com.quatalio.emulator.widget.StickyScrollCallBack;
import com.universalvideoview.UniversalVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself with FileDownloader and EventBus in initViews and removes both registrations in
 * onDestroy. It also passes itself to GameUtils and PluginUtils both as the context and as the
 * DownloadUrlCallback.
 */
public class GameDetailActivity extends BaseActivity implements OnFileDownloadStatusListener, DownloadUrlCallback {


    /**
     * Holds the failure and loading panels. loadSuccess hides it, and loadFailure and the retry
     * click show it again.
     */
    @Bind(R.id.falure_or_loading)
    LinearLayout falureOrLoading;
    private FragmentManager fragmentManager;
    private GameDetailFragment gameDetailFragment;

    private StickyScrollCallBack scrollListener;

    protected static final String TAG = "GameDetailActivity";
    /**
     * Stays true until loadSuccess sees an empty cover URL. While it is false, scrolling never
     * changes the nav background alpha, which loadSuccess left at 255.
     */
    private boolean hasTopImg = true;

    @Bind(R.id.flyt_content)
    FrameLayout flytContent;
    @Bind(R.id.search_update_again)
    TextView searchUpdateAgain;
    @Bind(R.id.load_failure)
    LinearLayout loadFailure;
    @Bind(R.id.llyt_failure)
    LinearLayout llytFailure;
    @Bind(R.id.infoOperating)
    ProgressBar infoOperating;
    @Bind(R.id.search_load)
    LinearLayout searchLoad;
    @Bind(R.id.llyt_loading)
    LinearLayout llytLoading;

    /**
     * Starts as the intent's game_title extra, which is null when that extra is missing, and is
     * replaced by the fetched name. The nav title shows it once the header has scrolled past navh.
     */
    private String gameTitle = "";
    @Bind(R.id.videoView)
    UniversalVideoView videoView;
    @Bind(R.id.iv_video_play)
    ImageView ivVideoPlay;
    @Bind(R.id.iv_default_video_pic)
    ImageView ivDefaultVideoPic;
    @Bind(R.id.rlyt_video)
    RelativeLayout rlytVideo;
    @Bind(R.id.rlyt_top_img)
    RelativeLayout rlytTopImg;
    @Bind(R.id.game_icon)
    RoundImageView gameIcon;
    @Bind(R.id.tv_game_rating)
    TextView tvGameRating;
    @Bind(R.id.tv_game_name)
    TextView tvGameName;
    @Bind(R.id.tv_game_platform)
    TextView tvGamePlatform;
    @Bind(R.id.tv_game_type)
    TextView tvGameType;
    @Bind(R.id.tv_game_size)
    TextView tvGameSize;
    @Bind(R.id.llyt_top_info)
    LinearLayout llytTopInfo;
    @Bind(R.id.llyt_top_total_info)
    LinearLayout llytTopTotalInfo;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.tv_game_dowm)
    TextView tvGameDowm;
    @Bind(R.id.rlyt_game_down)
    RelativeLayout rlytGameDown;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.title_type)
    TextView titleType;
    @Bind(R.id.search)
    ImageView search;
    @Bind(R.id.nav_layout)
    RelativeLayout navLayout;
    @Bind(R.id.ratingBar)
    RatingBar ratingBar;
    @Bind(R.id.iv_top_img)
    ImageView ivTopImg;
    @Bind(R.id.rlyt_bottom_down)
    RelativeLayout rlytbottomDown;
    /**
     * Both values are static and each loadSuccess overwrites them, so they hold the heights from
     * the most recent detail screen that loaded.
     */
    public static int STICKY_HEIGHT1;
    public static int STICKY_HEIGHT2;

    private String gameId;
    private GameInfoParcel gameInfoParcel;


    /**
     * Cover URL set in loadSuccess. showVideoDefaultImg also extracts its still frame from this
     * URL, so the URL must be assigned before that method runs.
     */
    private String topImgUrl = "";

    @Override
    public int getLayoutResID() {
        return R.layout.activity_gamedetail;
    }

    @Override
    public void initViews() {
        // This pairs with the unregister in onDestroy. findEvent can receive events from here on
        // but ignores them until gameInfoParcel exists.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // getStringExtra returns null for a missing extra, and gameId is then passed to
            // getDetailData unchanged.
            gameId = getIntent().getStringExtra("game_id");
            gameTitle = getIntent().getStringExtra("game_title");
        }
        FileDownloader.registerDownloadStatusListener(this);
        titleType.setText("详情");
        search.setVisibility(View.VISIBLE);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0, which sizes the header block at its
        // natural height without waiting for a layout pass. loadSuccess later reads
        // llytTopInfo.getMeasuredHeight() from this measurement to compute STICKY_HEIGHT2.
        llytTopTotalInfo = (LinearLayout) findViewById(R.id.llyt_top_total_info);
        llytTopTotalInfo.measure(0, 0);
        gameIcon.setRectAdius(AppUtils.dpToPx(14));
        // Manual play button, used when Wi-Fi auto-play was skipped or scrolling paused the video.
        // It starts playback and hides the play icon and the still frame together.
        ivVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                ivVideoPlay.setVisibility(View.GONE);
                ivDefaultVideoPic.setVisibility(View.GONE);
            }
        });
        // This is the first fetch; the retry branch of onViewClicked calls the same method again
        // with the same gameId.
        getDetailData(gameId);
    }

    /**
     * Offset applied last. It starts at 0, which onResume treats as the header being fully in
     * view.
     */
    private int lastProcessStickyTranslateY = 0;

    /**
     * Takes the fragment's scroll value unchanged as the header's vertical translation. When
     * -translateY is greater than navh, the header counts as scrolled away. Offsets from 0 down to
     * -navh fade the nav background, and positive offsets only move the header.
     */
    private void processStickyTranslateY(int translateY) {
        // Integer.MIN_VALUE is skipped as a marker value. An offset equal to the last one also
        // returns early, so repeated scroll reports do not restart the video or reset the alpha
        // again.
        if (translateY == Integer.MIN_VALUE) {
            return;
        }
        if (translateY == lastProcessStickyTranslateY) {
            return;
        }
        lastProcessStickyTranslateY = translateY;
        llytTopTotalInfo.setTranslationY(translateY);
        // Past the header the video is hidden. If it was playing it is paused, and the play icon
        // and still frame come back, so playback stops once the header leaves view.
        if (-translateY > navh) {
            titleType.setText(gameTitle);
            if (hasTopImg) {
                navLayout.getBackground().setAlpha(255);
            }

            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }

            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                ivVideoPlay.setVisibility(View.VISIBLE);
                ivDefaultVideoPic.setVisibility(View.VISIBLE);
                showVideoDefaultImg();
            }
        } else if (translateY <= 0) {
            titleType.setText("详情");
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
            }
            // When the header comes back into view, the video restarts only on Wi-Fi. Otherwise
            // the still frame and the play icon wait for a manual start.
            if (videoView != null && !videoView.isPlaying()) {
                if (NetUtils.isWifi(mActivity)) {
                    videoView.start();
                    ivVideoPlay.setVisibility(View.GONE);
                    ivDefaultVideoPic.setVisibility(View.GONE);
                } else {
                    ivVideoPlay.setVisibility(View.VISIBLE);
                    ivDefaultVideoPic.setVisibility(View.VISIBLE);
                    showVideoDefaultImg();
                }

            }
            // navh is 0 until loadSuccess computes it, and it is also 0 or less when the header is
            // no taller than the toolbar allowance. This branch avoids dividing by it in those
            // cases.
            if (navh <= 0) {
                if (hasTopImg) {
                    navLayout.getBackground().setAlpha(0);
                }
            } else {
                // Worked example: with navh 470 and translateY -235, dis = 59925 / 470 = 127 after
                // integer truncation, which gives a half-transparent bar. An offset of 0 gives 0
                // and -470 gives 255. Here -translateY lies between 0 and navh, so dis stays
                // within 0..255 whenever navh is positive.
                int dis = (-translateY * 255) / (navh);
                if (dis <= 255) {
                    if (dis >= 0) {
                        if (hasTopImg) {
                            navLayout.getBackground().setAlpha(dis);
                        }
                    } else {
                        if (hasTopImg) {
                            navLayout.getBackground().setAlpha(0);
                        }
                    }
                } else {
                    if (hasTopImg) {
                        navLayout.getBackground().setAlpha(255);
                    }
                }
            }
        }

    }

    /**
     * Hides the header and the bottom bar while the request runs. The request runs on the io
     * scheduler, and its result is delivered on the main thread, where the views can be touched.
     * Both a response code other than 200 and an error end in loadFailure, and the subscription is
     * handed to addSubscrebe.
     */
    private void getDetailData(String id) {

        llytTopTotalInfo.setVisibility(View.GONE);
        rlytbottomDown.setVisibility(View.GONE);
        Subscription rxSubscription = EmulatorApi.getInstance().getGameDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GameDetailParcel>() {
                    @Override
                    public void onNext(GameDetailParcel data) {

                        if (data.getCode() == 200) {
                            loadSuccess(data);

                        } else {
                            loadFailure();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        Log.e("onCompleted: ", "onCompleted");

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadFailure();
                        Log.e("onError: ", e.toString());
                    }
                });
        addSubscrebe(rxSubscription);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in initViews before the activity is torn down.
        FileDownloader.unregisterDownloadStatusListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume uses the same Wi-Fi rule as the first load, unless the header is scrolled away.
        if (videoView != null && !videoView.isPlaying() && -lastProcessStickyTranslateY <= navh) {
            if (NetUtils.isWifi(mActivity)) {
                videoView.start();
                ivVideoPlay.setVisibility(View.GONE);
                ivDefaultVideoPic.setVisibility(View.GONE);
            } else {
                ivVideoPlay.setVisibility(View.VISIBLE);
                ivDefaultVideoPic.setVisibility(View.VISIBLE);
                showVideoDefaultImg();
            }

        }
    }


    /**
     * Caches the extracted frame so later pauses reuse it instead of running the task again.
     * isGetingVideoPic keeps a second task from starting while the flag is set.
     */
    private byte[] videoPicByte;

    private boolean isGetingVideoPic = false;

    /**
     * Shows a still frame over the paused video. The first call starts GetVideoPicTask on
     * topImgUrl, and its callback stores the bytes and loads them only on success. Calls made
     * while the task runs, or after it failed, take the else branch with videoPicByte still null,
     * because nothing in this class clears the flag.
     */
    private void showVideoDefaultImg() {
        if (videoPicByte == null && !isGetingVideoPic) {
            isGetingVideoPic = true;
            new GetVideoPicTask(mActivity, topImgUrl, new GetVideoPicTask.OnPostExecuteCallBack() {
                @Override
                public void onParsed(boolean isSuccess, byte[] bytes) {
                    // The finishing check and the surrounding catch keep a late task result from
                    // failing while the activity is closing.
                    if (isSuccess && !isFinishing()) {
                        try {
                            videoPicByte = bytes;
                            Glide.with(mActivity).load(bytes).placeholder(R.drawable.bg_video_default).into(ivDefaultVideoPic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }).execute();
        } else {
            Glide.with(mActivity).load(videoPicByte).placeholder(R.drawable.bg_video_default).into(ivDefaultVideoPic);
        }
    }

    /**
     * Scroll distance at which the header counts as scrolled away. It is set in loadSuccess and is
     * 0 before the first successful load.
     */
    public int navh;

    public void loadSuccess(GameDetailParcel data) {
        gameDetailFragment = GameDetailFragment.getInstance(data);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flyt_content, gameDetailFragment);
        transaction.commit();

        // The callback always reports page 0 and forwards each scroll position directly to
        // processStickyTranslateY.
        scrollListener = new StickyScrollCallBack() {
            @Override
            public int getCurrentViewpagerItem() {
                return 0;
            }

            @Override
            public void onScrollChanged(int scrollY) {
                processStickyTranslateY(scrollY);

            }
        };
        gameDetailFragment.setScrollCallBack(scrollListener);

        gameTitle = data.getData().getInfo().getName();
        tvGameName.setText(gameTitle);
        tvGamePlatform.setText(data.getData().getInfo().getPlatform_info().getName());
        tvGameType.setText(data.getData().getInfo().getCat().getName());
        tvGameSize.setText(FileSizeUtil.FormatFileSize(data.getData().getInfo().getSize()));
        Glide.with(mActivity).load(data.getData().getInfo().getM_logo()).placeholder(R.drawable.icon_small).error(R.drawable.icon_small).transform(new GlideRoundTransform(mActivity, 5)).into(gameIcon);

        // The score text is shown unchanged and halved for the rating bar: "8.6" displays as 8.6
        // and sets 4.3 stars. An empty score shows "0" and sets 0 stars.
        float score;
        if (TextUtils.isEmpty(data.getData().getInfo().getScore())) {
            tvGameRating.setText("0");
            score = 0;
        } else {
            tvGameRating.setText(data.getData().getInfo().getScore());
            score = Float.valueOf(data.getData().getInfo().getScore()) / 2;
        }
        ratingBar.setRating(score);
        topImgUrl = data.getData().getInfo().getM_cover();
        // An empty cover URL means there is no header media. The header then shrinks to toolbar
        // height, and the nav bar is opaque from the start.
        hasTopImg = TextUtils.isEmpty(topImgUrl) ? false : true;
        int topImgheight;
        if (hasTopImg) {
            topImgheight = (int) getResources().getDimension(R.dimen.game_detail_top_img_height);
        } else {
            topImgheight = (int) getResources().getDimension(R.dimen.tool_bar_height);
        }
        if (hasTopImg) {
            // mutate() gives this view its own copy of the drawable state, so the alpha set here
            // and while scrolling does not change other views that use the same background
            // resource.
            navLayout.getBackground().mutate().setAlpha(0);

            // FileManager.isPicture decides whether the same URL is treated as an image or a
            // video. Only the video branch sets up the VideoView, and it auto-starts only on
            // Wi-Fi.
            if (FileManager.isPicture(topImgUrl)) {
                Glide.with(mActivity).load(topImgUrl).placeholder(R.drawable.image_bg).into(ivTopImg);
                rlytVideo.setVisibility(View.GONE);
                ivTopImg.setVisibility(View.VISIBLE);
            } else {
                rlytVideo.setVisibility(View.VISIBLE);
                ivTopImg.setVisibility(View.GONE);
                initVideoview();
                videoView.setVideoPath(topImgUrl);
                videoView.requestFocus();
                if (NetUtils.isWifi(mActivity)) {
                    videoView.start();
                    ivVideoPlay.setVisibility(View.GONE);
                    ivDefaultVideoPic.setVisibility(View.GONE);
                } else {
                    ivVideoPlay.setVisibility(View.VISIBLE);
                    ivDefaultVideoPic.setVisibility(View.VISIBLE);
                    showVideoDefaultImg();
                }
            }

        } else {
            navLayout.getBackground().mutate().setAlpha(255);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topImgheight);
        rlytTopImg.setLayoutParams(params);
        rlytTopImg.requestLayout();
        // STICKY_HEIGHT1 adds the header height, 20dp and the info-block dimension. STICKY_HEIGHT2
        // uses the info block's measured height from initViews instead.
        STICKY_HEIGHT1 = topImgheight + AppUtils.dpToPx(20)
                + (int) getResources().getDimension(R.dimen.game_detail_top_info_height);

        STICKY_HEIGHT2 = llytTopInfo.getMeasuredHeight() + topImgheight;

        // Example: a 600px top image with a 150px toolbar gives navh = 600 + 20 - 150 = 470.
        navh = topImgheight + 20 - (int) getResources().getDimension(R.dimen.tool_bar_height);
        // From this assignment on, the download callbacks, findEvent and the download click act on
        // this game.
        gameInfoParcel = data.getData().getInfo();
        updateDownloadBtn(gameInfoParcel);
        llytTopTotalInfo.setVisibility(View.VISIBLE);
        rlytbottomDown.setVisibility(View.VISIBLE);
        falureOrLoading.setVisibility(View.GONE);


    }


    /**
     * Swaps the loading panel for the failure panel. The header stays hidden, as getDetailData
     * left it.
     */
    public void loadFailure() {
        rlytbottomDown.setVisibility(View.GONE);
        llytFailure.setVisibility(View.VISIBLE);
        llytLoading.setVisibility(View.GONE);
        falureOrLoading.setVisibility(View.VISIBLE);

    }

    /***
     * 更新下载按钮状态
     * @param resourceInfo 游戏信息
     */
    private void updateDownloadBtn(final GameInfoParcel resourceInfo) {

        // A local download record takes precedence over resourceInfo's state, which is consulted
        // only when no record exists. Each branch sets the label, background, progress visibility
        // and progress drawable together, so a new case should set all four.
        DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(resourceInfo.getId());

        if (downloadFileInfo != null) { //有下载记录
            long downloaded = downloadFileInfo.getmDownloadedSize();//已经下载的文件大小
            long total = downloadFileInfo.getmFileSize();//文件总大小

            // Progress is computed in doubles: 30 of 120 bytes gives 0.25 * 100 = 25. When total
            // is 0, 0.0 / 0.0 is NaN, and the int cast turns it into 0.
            double downloadedDouble = downloaded;
            double totalDouble = total;
            // Only statuses 0 to 5, 11 and 12 change the button; any other status leaves it
            // exactly as it was.
            switch (downloadFileInfo.getmStatus()) {
                case 0:
                    progress.setProgress(0);
                    tvGameDowm.setText("下载");
                    rlytGameDown.setBackgroundResource(R.drawable.bg_detail_down_btn);
                    progress.setVisibility(View.GONE);
                    progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_progressbar));
                    break;
                case 1:
                    tvGameDowm.setText("等待");
                    rlytGameDown.setBackgroundResource(0);
                    progress.setProgress((int) ((downloadedDouble / totalDouble) * 100));
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_pause_progressbar));
                    break;
                case 2:
                    // Only this case checks the views for null, so a progress update that arrives
                    // after the fields were cleared does nothing here instead of failing.
                    if (tvGameDowm != null && rlytGameDown != null && progress != null) {
                        tvGameDowm.setText("");
                        rlytGameDown.setBackgroundResource(0);
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress((int) ((downloadedDouble / totalDouble) * 100));
                        progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_progressbar));
                    }
                    break;
                case 3:
                case 5:
                    tvGameDowm.setText("暂停");
                    rlytGameDown.setBackgroundResource(0);
                    progress.setProgress((int) ((downloadedDouble / totalDouble) * 100));
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_pause_progressbar));
                    break;
                case 4:
                    // The platform name is compared in lowercase, so "PSP" and "NDS" also get the
                    // "解压中..." label instead of "启动".
                    if ("psp".equals(resourceInfo.getPlatform_info().getName().toLowerCase())
                            || "nds".equals(resourceInfo.getPlatform_info().getName().toLowerCase())) {
                        tvGameDowm.setText("解压中...");
                    } else {
                        tvGameDowm.setText("启动");
                    }
                    progress.setProgress(0);
                    rlytGameDown.setBackgroundResource(R.drawable.bg_detail_start_btn);
                    progress.setVisibility(View.GONE);
                    progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_progressbar));
                    break;
                case 11:
                    tvGameDowm.setText("启动");
                    progress.setProgress(0);
                    rlytGameDown.setBackgroundResource(R.drawable.bg_detail_start_btn);
                    progress.setVisibility(View.GONE);
                    progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_progressbar));
                    break;
                case 12:
                    tvGameDowm.setText("解压");
                    progress.setProgress(0);
                    rlytGameDown.setBackgroundResource(R.drawable.bg_detail_start_btn);
                    progress.setVisibility(View.GONE);
                    progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_progressbar));
                    break;
                default:
                    break;
            }
        } else {
            // With no record, state 1, which onFileDownloadStatusWaiting sets, shows the waiting
            // label over an empty visible progress bar. Any other state shows the plain download
            // button.
            if (resourceInfo.getState() == 1) {
                progress.setProgress(0);
                tvGameDowm.setText("等待");
                rlytGameDown.setBackgroundResource(0);
                progress.setVisibility(View.VISIBLE);
                progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_progressbar));
            } else {
                tvGameDowm.setText("下载");
                progress.setProgress(0);
                rlytGameDown.setBackgroundResource(R.drawable.bg_detail_down_btn);
                progress.setVisibility(View.GONE);
                progress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.gmanager_progressbar));
            }
        }

    }

    /**
     * Only logs player events, and scale changes are ignored. Playback itself is controlled
     * elsewhere in this class.
     */
    private void initVideoview() {

        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) { // Video pause
                Log.d(TAG, "onPause UniversalVideoView callback");
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) { // Video start/continue play
                Log.d(TAG, "onStart UniversalVideoView callback");
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading
                Log.d(TAG, "onBufferingStart UniversalVideoView callback");
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {// steam end loading
                Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
            }
        });
    }

    /**
     * Handles the four ids that the binder attaches listeners to; the annotation lists the same
     * ids.
     */
    @OnClick({R.id.back, R.id.search, R.id.rlyt_game_down, R.id.search_update_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                Intent searchIntent = new Intent(mActivity, SearchActivity.class);
                searchIntent.putExtra("search_value", "");
                startActivity(searchIntent);
                break;
            case R.id.rlyt_game_down:
                // The record is read before findPlugin runs. While state is 1, the click stops
                // after findPlugin, so no download action starts while the game is waiting.
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(gameInfoParcel.getId());
                PluginUtils.findPlugin(this, this, gameInfoParcel);
                if (gameInfoParcel.getState() == 1) {
                    break;
                }
                // With no record, GameUtils is asked for a download URL and given this activity as
                // the callback. With an existing record, GameUtils acts on that record instead.
                if (downloadFileInfo == null) {
                    GameUtils.getDownUrl(this, this, null, gameInfoParcel, false);
                } else {
                    GameUtils.onDownloadButtonClick(this, this, downloadFileInfo, gameInfoParcel);
                }
                break;
            // Resets the panels to the loading state and then fetches the same gameId again.
            case R.id.search_update_again:
                rlytbottomDown.setVisibility(View.GONE);
                llytFailure.setVisibility(View.GONE);
                llytLoading.setVisibility(View.VISIBLE);
                falureOrLoading.setVisibility(View.VISIBLE);
                getDetailData(gameId);
                break;
        }
    }


    /**
     * This callback carries only an id, so state 1 is stored on the parcel, and updateDownloadBtn
     * can show waiting before any record exists.
     */
    @Override
    public void onFileDownloadStatusWaiting(String id) {
        if (gameInfoParcel != null) {
            if (id.equals(gameInfoParcel.getId())) {
                gameInfoParcel.setState(1);
                updateDownloadBtn(gameInfoParcel);
            }
        }
    }

    /**
     * Prepared and failed both reset the state to 0, which lets the record, or the plain download
     * button, decide the display again.
     */
    @Override
    public void onFileDownloadPrepared(DownloadFileInfo downloadFileInfo) {
        if (gameInfoParcel != null) {
            if (gameInfoParcel.getId().equals(downloadFileInfo.getmId())) {
                gameInfoParcel.setState(0);
                updateDownloadBtn(gameInfoParcel);
            }
        }
    }

    /**
     * Progress, pause and completion events only redraw the button. updateDownloadBtn reads the
     * record from FileDownloader again rather than using the info passed in.
     */
    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, int downloadSpeed, long remainingTime) {
        if (gameInfoParcel != null) {
            if (gameInfoParcel.getId().equals(downloadFileInfo.getmId())) {
                updateDownloadBtn(gameInfoParcel);
            }
        }
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        if (gameInfoParcel != null) {
            if (gameInfoParcel.getId().equals(downloadFileInfo.getmId())) {
                updateDownloadBtn(gameInfoParcel);
            }
        }
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        if (gameInfoParcel != null) {
            if (gameInfoParcel.getId().equals(downloadFileInfo.getmId())) {
                updateDownloadBtn(gameInfoParcel);
            }
        }
    }

    @Override
    public void onFileDownloadStatusFailed(String id, DownloadFileInfo downloadFileInfo, FileDownloadFailStatus failReason) {
        if (gameInfoParcel != null) {
            if (gameInfoParcel.getId().equals(id)) {
                gameInfoParcel.setState(0);
                updateDownloadBtn(gameInfoParcel);
            }
        }
    }


    /**
     * Collects subscriptions started through the DownloadUrlCallback into this activity's own
     * addSubscrebe.
     */
    @Override
    public void addAdapterSubscrebe(Subscription subscription) {
        addSubscrebe(subscription);
    }


    /**
     * Delivered on the main thread because it touches views. Events are ignored before the first
     * successful load and when the id belongs to another game.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findEvent(MessageEvent messageEvent) {
        if (gameInfoParcel != null && messageEvent.getId().equals(gameInfoParcel.getId())) {
            updateDownloadBtn(gameInfoParcel);
        }
    }

}
