/*
 * Connects GameDetailActivity's layout to its view fields and its click handler. bind looks up
 * each required view id in source through the ButterKnife Finder, casts the view to the field's
 * declared type and stores it on the target. Four of those views also get a click listener that
 * forwards to the target's single onViewClicked method. unbind clears the same fields again, so it
 * only makes sense after bind has run, and bind must run before anything on the target reads these
 * fields.
 */
package com.quatalio.emulator.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatalio.emulator.R;
import com.quatalio.emulator.widget.RoundImageView;
import com.universalvideoview.UniversalVideoView;

/**
 * The binder writes the activity's fields directly, so every bound field in GameDetailActivity has
 * to stay non-private and this class has to stay in the same package; the type parameter lets it
 * accept GameDetailActivity or a subclass.
 */
public class GameDetailActivity$$ViewBinder<T extends GameDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs findRequiredView with castView. The first throws if the id is absent from
   * source, and the second throws if the view is not of the field's type. The quoted description
   * names the field, and the method where there is one, so the error points at the right member.
   * Lookups run in a fixed order and stop at the first exception, which leaves the later fields
   * unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flyt_content, "field 'flytContent'");
    target.flytContent = finder.castView(view, R.id.flyt_content, "field 'flytContent'");
    // The description also names onViewClicked because this view gets a click listener right
    // below.
    view = finder.findRequiredView(source, R.id.search_update_again, "field 'searchUpdateAgain' and method 'onViewClicked'");
    target.searchUpdateAgain = finder.castView(view, R.id.search_update_again, "field 'searchUpdateAgain'");
    // DebouncingOnClickListener ignores further clicks until a runnable it posts to the main
    // thread enables it again. doClick passes the clicked view on, and onViewClicked tells the
    // four buttons apart only by that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.load_failure, "field 'loadFailure'");
    target.loadFailure = finder.castView(view, R.id.load_failure, "field 'loadFailure'");
    view = finder.findRequiredView(source, R.id.llyt_failure, "field 'llytFailure'");
    target.llytFailure = finder.castView(view, R.id.llyt_failure, "field 'llytFailure'");
    view = finder.findRequiredView(source, R.id.infoOperating, "field 'infoOperating'");
    target.infoOperating = finder.castView(view, R.id.infoOperating, "field 'infoOperating'");
    view = finder.findRequiredView(source, R.id.search_load, "field 'searchLoad'");
    target.searchLoad = finder.castView(view, R.id.search_load, "field 'searchLoad'");
    view = finder.findRequiredView(source, R.id.llyt_loading, "field 'llytLoading'");
    target.llytLoading = finder.castView(view, R.id.llyt_loading, "field 'llytLoading'");
    view = finder.findRequiredView(source, R.id.falure_or_loading, "field 'falureOrLoading'");
    target.falureOrLoading = finder.castView(view, R.id.falure_or_loading, "field 'falureOrLoading'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.iv_video_play, "field 'ivVideoPlay'");
    target.ivVideoPlay = finder.castView(view, R.id.iv_video_play, "field 'ivVideoPlay'");
    view = finder.findRequiredView(source, R.id.iv_default_video_pic, "field 'ivDefaultVideoPic'");
    target.ivDefaultVideoPic = finder.castView(view, R.id.iv_default_video_pic, "field 'ivDefaultVideoPic'");
    view = finder.findRequiredView(source, R.id.rlyt_video, "field 'rlytVideo'");
    target.rlytVideo = finder.castView(view, R.id.rlyt_video, "field 'rlytVideo'");
    view = finder.findRequiredView(source, R.id.rlyt_top_img, "field 'rlytTopImg'");
    target.rlytTopImg = finder.castView(view, R.id.rlyt_top_img, "field 'rlytTopImg'");
    view = finder.findRequiredView(source, R.id.game_icon, "field 'gameIcon'");
    target.gameIcon = finder.castView(view, R.id.game_icon, "field 'gameIcon'");
    view = finder.findRequiredView(source, R.id.tv_game_rating, "field 'tvGameRating'");
    target.tvGameRating = finder.castView(view, R.id.tv_game_rating, "field 'tvGameRating'");
    view = finder.findRequiredView(source, R.id.tv_game_name, "field 'tvGameName'");
    target.tvGameName = finder.castView(view, R.id.tv_game_name, "field 'tvGameName'");
    view = finder.findRequiredView(source, R.id.tv_game_platform, "field 'tvGamePlatform'");
    target.tvGamePlatform = finder.castView(view, R.id.tv_game_platform, "field 'tvGamePlatform'");
    view = finder.findRequiredView(source, R.id.tv_game_type, "field 'tvGameType'");
    target.tvGameType = finder.castView(view, R.id.tv_game_type, "field 'tvGameType'");
    view = finder.findRequiredView(source, R.id.tv_game_size, "field 'tvGameSize'");
    target.tvGameSize = finder.castView(view, R.id.tv_game_size, "field 'tvGameSize'");
    view = finder.findRequiredView(source, R.id.llyt_top_info, "field 'llytTopInfo'");
    target.llytTopInfo = finder.castView(view, R.id.llyt_top_info, "field 'llytTopInfo'");
    view = finder.findRequiredView(source, R.id.llyt_top_total_info, "field 'llytTopTotalInfo'");
    target.llytTopTotalInfo = finder.castView(view, R.id.llyt_top_total_info, "field 'llytTopTotalInfo'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.tv_game_dowm, "field 'tvGameDowm'");
    target.tvGameDowm = finder.castView(view, R.id.tv_game_dowm, "field 'tvGameDowm'");
    // The download button follows the same path, and onViewClicked reads the game's download
    // record before it decides what to do.
    view = finder.findRequiredView(source, R.id.rlyt_game_down, "field 'rlytGameDown' and method 'onViewClicked'");
    target.rlytGameDown = finder.castView(view, R.id.rlyt_game_down, "field 'rlytGameDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // back and search share this listener path as well, so all four click routes end in the one
    // onViewClicked switch.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_type, "field 'titleType'");
    target.titleType = finder.castView(view, R.id.title_type, "field 'titleType'");
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onViewClicked'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_layout, "field 'navLayout'");
    target.navLayout = finder.castView(view, R.id.nav_layout, "field 'navLayout'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.iv_top_img, "field 'ivTopImg'");
    target.ivTopImg = finder.castView(view, R.id.iv_top_img, "field 'ivTopImg'");
    // The spelling rlytbottomDown, with a lowercase b, must match the activity field exactly. The
    // activity hides and shows this bar around every load, so it is bound even though no click is
    // attached.
    view = finder.findRequiredView(source, R.id.rlyt_bottom_down, "field 'rlytbottomDown'");
    target.rlytbottomDown = finder.castView(view, R.id.rlyt_bottom_down, "field 'rlytbottomDown'");
  }

  /**
   * Sets to null every field that bind assigned, in the same order. The click listeners attached
   * in bind are not removed, and only the activity's references are dropped. Activity code that
   * runs after this sees null fields, and only the case-2 branch of updateDownloadBtn checks three
   * of them for null.
   */
  @Override public void unbind(T target) {
    target.flytContent = null;
    target.searchUpdateAgain = null;
    target.loadFailure = null;
    target.llytFailure = null;
    target.infoOperating = null;
    target.searchLoad = null;
    target.llytLoading = null;
    target.falureOrLoading = null;
    target.videoView = null;
    target.ivVideoPlay = null;
    target.ivDefaultVideoPic = null;
    target.rlytVideo = null;
    target.rlytTopImg = null;
    target.gameIcon = null;
    target.tvGameRating = null;
    target.tvGameName = null;
    target.tvGamePlatform = null;
    target.tvGameType = null;
    target.tvGameSize = null;
    target.llytTopInfo = null;
    target.llytTopTotalInfo = null;
    target.progress = null;
    target.tvGameDowm = null;
    target.rlytGameDown = null;
    target.back = null;
    target.titleType = null;
    target.search = null;
    target.navLayout = null;
    target.ratingBar = null;
    target.ivTopImg = null;
    target.rlytbottomDown = null;
  }
}
