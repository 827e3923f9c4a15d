package com.quatalio.emulator.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;
import com.quatalio.emulator.widget.RoundImageView;

/**
 * Binds the ViewHolder fields to views from the item layout. Every ID must exist in
 * R.layout.item_search with a matching view type.
 */
public class SearchResultAdapter$ViewHolder$$ViewBinder<T extends SearchResultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the ID is missing. castView throws if the view is not of the
    // field's declared type. The string names the field in that error.
    view = (View) finder.findRequiredView(source, R.id.game_icon, "field 'gameIcon'");
    target.gameIcon = (RoundImageView) finder.castView(view, R.id.game_icon, "field 'gameIcon'");
    view = (View) finder.findRequiredView(source, R.id.game_name, "field 'gameName'");
    target.gameName = (TextView) finder.castView(view, R.id.game_name, "field 'gameName'");
    view = (View) finder.findRequiredView(source, R.id.game_emulator_type, "field 'gameEmulatorType'");
    target.gameEmulatorType = (TextView) finder.castView(view, R.id.game_emulator_type, "field 'gameEmulatorType'");
    view = (View) finder.findRequiredView(source, R.id.game_type, "field 'gameType'");
    target.gameType = (TextView) finder.castView(view, R.id.game_type, "field 'gameType'");
    view = (View) finder.findRequiredView(source, R.id.game_size, "field 'gameSize'");
    target.gameSize = (TextView) finder.castView(view, R.id.game_size, "field 'gameSize'");
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    view = (View) finder.findRequiredView(source, R.id.game_down, "field 'gameDown'");
    target.gameDown = (TextView) finder.castView(view, R.id.game_down, "field 'gameDown'");
    view = (View) finder.findRequiredView(source, R.id.rl_down, "field 'rlDown'");
    target.rlDown = (RelativeLayout) finder.castView(view, R.id.rl_down, "field 'rlDown'");
  }

  /**
   * Clears the field references so the holder no longer holds on to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.gameIcon = null;
    target.gameName = null;
    target.gameEmulatorType = null;
    target.gameType = null;
    target.gameSize = null;
    target.progress = null;
    target.gameDown = null;
    target.rlDown = null;
  }
}
