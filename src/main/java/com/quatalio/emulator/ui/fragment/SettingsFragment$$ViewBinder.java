/*
 * Wires the settings layout to SettingsFragment: bind looks up each required view in the source,
 * stores two text views on the target and routes four row clicks to the target's methods. unbind
 * clears the two stored text views.
 */
package com.quatalio.emulator.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatalio.emulator.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is absent, so every id
    // listed here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.tx_versionName, "field 'tx_versionName'");
    target.tx_versionName = finder.castView(view, R.id.tx_versionName, "field 'tx_versionName'");
    view = finder.findRequiredView(source, R.id.tx_hasUpdate, "field 'tx_hasUpdate'");
    target.tx_hasUpdate = finder.castView(view, R.id.tx_hasUpdate, "field 'tx_hasUpdate'");
    view = finder.findRequiredView(source, R.id.rl_about, "method 'toAbout'");
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so a
    // fast double tap reaches toAbout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAbout(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_settings, "method 'toSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSettings(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'toFeedBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFeedBack(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_update, "method 'toUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUpdate(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two field references are cleared; the click listeners stay set on their views.
    target.tx_versionName = null;
    target.tx_hasUpdate = null;
  }
}
