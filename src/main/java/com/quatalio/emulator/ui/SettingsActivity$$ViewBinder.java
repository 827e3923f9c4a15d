/*
 * Fills the view fields of a SettingsActivity from a view source and wires its back button. bind
 * looks up each required view by id, casts it into the matching field, and gives the back view a
 * debounced click listener that calls onBack; unbind nulls the four fields again.
 */
package com.quatalio.emulator.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatalio.emulator.R;

public class SettingsActivity$$ViewBinder<T extends com.quatalio.emulator.ui.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the target member in the error ButterKnife raises when the id
    // is absent from the source.
    view = finder.findRequiredView(source, R.id.title_type, "field 'txTitle'");
    target.txTitle = finder.castView(view, R.id.title_type, "field 'txTitle'");
    view = finder.findRequiredView(source, R.id.chb_deleteDownloaded, "field 'chb_deleteDownloaded'");
    target.chb_deleteDownloaded = finder.castView(view, R.id.chb_deleteDownloaded, "field 'chb_deleteDownloaded'");
    view = finder.findRequiredView(source, R.id.chb_notify, "field 'chb_notify'");
    target.chb_notify = finder.castView(view, R.id.chb_notify, "field 'chb_notify'");
    view = finder.findRequiredView(source, R.id.chb_wifi, "field 'chb_wifi'");
    target.chb_wifi = finder.castView(view, R.id.chb_wifi, "field 'chb_wifi'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a rapid double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the back view.
   */
  @Override public void unbind(T target) {
    target.txTitle = null;
    target.chb_deleteDownloaded = null;
    target.chb_notify = null;
    target.chb_wifi = null;
  }
}
