/*
 * Connects the fragment's view fields to its inflated layout. bind looks up each layout id through
 * the supplied finder, casts the view to the field's type, stores it on the target, and sends
 * clicks on the search view to the target's onViewClicked. unbind sets the same fourteen fields
 * back to null, so the fields are only usable between a bind and the matching unbind.
 */
package com.quatalio.emulator.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatalio.emulator.R;

public class FindFramgent$$ViewBinder<T extends FindFramgent> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs one lookup per field in a fixed sequence, reusing the local view variable. The
   * description strings only label the field or method in the finder's error message when a
   * required id is absent or the view has an unexpected type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The search view backs both a field and a click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = finder.castView(view, R.id.search, "field 'ivSearch'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap normally opens the
    // search screen once. It captures the final target, so it always calls back into the fragment
    // instance that was bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The remaining thirteen ids are bound as plain fields with no listeners. Each lookup fails at
    // once if the layout lacks the id, instead of leaving a null field behind.
    view = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.top = finder.castView(view, R.id.top, "field 'top'");
    view = finder.findRequiredView(source, R.id.homepage_rv, "field 'homepageRv'");
    target.homepageRv = finder.castView(view, R.id.homepage_rv, "field 'homepageRv'");
    view = finder.findRequiredView(source, R.id.rv_type, "field 'rvType'");
    target.rvType = finder.castView(view, R.id.rv_type, "field 'rvType'");
    view = finder.findRequiredView(source, R.id.rv_time, "field 'rvTime'");
    target.rvTime = finder.castView(view, R.id.rv_time, "field 'rvTime'");
    view = finder.findRequiredView(source, R.id.rv_platform, "field 'rvPlatform'");
    target.rvPlatform = finder.castView(view, R.id.rv_platform, "field 'rvPlatform'");
    view = finder.findRequiredView(source, R.id.rlyt_sticky_header_view, "field 'stickyHeaderView'");
    target.stickyHeaderView = finder.castView(view, R.id.rlyt_sticky_header_view, "field 'stickyHeaderView'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tv_category'");
    target.tv_category = finder.castView(view, R.id.tv_category, "field 'tv_category'");
    view = finder.findRequiredView(source, R.id.llyt_rv_category, "field 'llyt_rv_category'");
    target.llyt_rv_category = finder.castView(view, R.id.llyt_rv_category, "field 'llyt_rv_category'");
    view = finder.findRequiredView(source, R.id.llyt_category_summary, "field 'llytCategorySummary'");
    target.llytCategorySummary = finder.castView(view, R.id.llyt_category_summary, "field 'llytCategorySummary'");
    view = finder.findRequiredView(source, R.id.llyt_error_empty, "field 'llytErrorEmpty'");
    target.llytErrorEmpty = finder.castView(view, R.id.llyt_error_empty, "field 'llytErrorEmpty'");
    view = finder.findRequiredView(source, R.id.tv_error_empty_1, "field 'tvErrorEmpty1'");
    target.tvErrorEmpty1 = finder.castView(view, R.id.tv_error_empty_1, "field 'tvErrorEmpty1'");
    view = finder.findRequiredView(source, R.id.tv_error_empty_2, "field 'tvErrorEmpty2'");
    target.tvErrorEmpty2 = finder.castView(view, R.id.tv_error_empty_2, "field 'tvErrorEmpty2'");
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh'");
    target.tvRefresh = finder.castView(view, R.id.tv_refresh, "field 'tvRefresh'");
  }

  /**
   * Clears each of the fourteen fields that bind assigned, so the fragment stops referencing a
   * torn-down view hierarchy. Reading any of them afterwards yields null.
   */
  @Override public void unbind(T target) {
    target.ivSearch = null;
    target.top = null;
    target.homepageRv = null;
    target.rvType = null;
    target.rvTime = null;
    target.rvPlatform = null;
    target.stickyHeaderView = null;
    target.tv_category = null;
    target.llyt_rv_category = null;
    target.llytCategorySummary = null;
    target.llytErrorEmpty = null;
    target.tvErrorEmpty1 = null;
    target.tvErrorEmpty2 = null;
    target.tvRefresh = null;
  }
}
