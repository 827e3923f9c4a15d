/*
 * Connects RecommendFragment's five view fields to views looked up by id in the source, and wires
 * two click handlers: the search bar calls jump_search and the load_failure view calls
 * getAgainData. Each lookup uses findRequiredView, so a missing id fails with the quoted
 * description.
 */
package com.quatalio.emulator.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatalio.emulator.R;

public class RecommendFragment$$ViewBinder<T extends com.quatalio.emulator.ui.fragment.RecommendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_re, "field 'jump_search' and method 'jump_search'");
    target.jump_search = finder.castView(view, R.id.search_re, "field 'jump_search'");
    // A debounced listener, so rapid repeated taps on the search bar produce a single jump_search
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump_search();
      }
    });
    view = finder.findRequiredView(source, R.id.homepage_rv, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.homepage_rv, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.recommend_search_value, "field 'recommend_search_value'");
    target.recommend_search_value = finder.castView(view, R.id.recommend_search_value, "field 'recommend_search_value'");
    view = finder.findRequiredView(source, R.id.llyt_failure, "field 'llyt_failure'");
    target.llyt_failure = finder.castView(view, R.id.llyt_failure, "field 'llyt_failure'");
    view = finder.findRequiredView(source, R.id.search_update_again, "field 'search_update_again'");
    target.search_update_again = finder.castView(view, R.id.search_update_again, "field 'search_update_again'");
    // load_failure is looked up only to attach its click listener and is not stored.
    // RecommendFragment reaches it through llyt_failure.findViewById instead.
    view = finder.findRequiredView(source, R.id.load_failure, "method 'getAgainData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getAgainData();
      }
    });
  }

  /**
   * Nulls the five fields; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.jump_search = null;
    target.mRecyclerView = null;
    target.recommend_search_value = null;
    target.llyt_failure = null;
    target.search_update_again = null;
  }
}
