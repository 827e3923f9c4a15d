/*
 * Binds the eight view fields of a search-result row holder to the views in the row layout, and
 * clears them again on unbind. For each field, bind looks the view up by resource id and then
 * casts it to the field's declared type. The quoted field description is what the library puts in
 * its error message when a view is missing or has the wrong type.
 */
package com.quatalio.emulator.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;

public class SearchResultAdapter$ViewHolder$$ViewBinder<T extends SearchResultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here rather than
   * leaving a field null. The source is the row view handed in by the holder's ButterKnife.bind
   * call.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_icon, "field 'gameIcon'");
    target.gameIcon = finder.castView(view, R.id.game_icon, "field 'gameIcon'");
    view = finder.findRequiredView(source, R.id.game_name, "field 'gameName'");
    target.gameName = finder.castView(view, R.id.game_name, "field 'gameName'");
    view = finder.findRequiredView(source, R.id.game_emulator_type, "field 'gameEmulatorType'");
    target.gameEmulatorType = finder.castView(view, R.id.game_emulator_type, "field 'gameEmulatorType'");
    view = finder.findRequiredView(source, R.id.game_type, "field 'gameType'");
    target.gameType = finder.castView(view, R.id.game_type, "field 'gameType'");
    view = finder.findRequiredView(source, R.id.game_size, "field 'gameSize'");
    target.gameSize = finder.castView(view, R.id.game_size, "field 'gameSize'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.game_down, "field 'gameDown'");
    target.gameDown = finder.castView(view, R.id.game_down, "field 'gameDown'");
    view = finder.findRequiredView(source, R.id.rl_down, "field 'rlDown'");
    target.rlDown = finder.castView(view, R.id.rl_down, "field 'rlDown'");
  }

  /**
   * Sets every bound field back to null, so the holder no longer references the row's views after
   * unbinding.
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
