/*
 * Binds GameFragment's four view fields to views looked up by id in the given source, and clears
 * them again on unbind. bind must run before the fragment uses those fields. A missing id makes
 * findRequiredView fail, with the quoted field name in the message.
 */
package com.quatalio.emulator.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;

public class GameFragment$$ViewBinder<T extends com.quatalio.emulator.ui.fragment.GameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tx_title, "field 'tx_title'");
    target.tx_title = finder.castView(view, R.id.tx_title, "field 'tx_title'");
    view = finder.findRequiredView(source, R.id.tx_goFind, "field 'tx_goFind'");
    target.tx_goFind = finder.castView(view, R.id.tx_goFind, "field 'tx_goFind'");
    view = finder.findRequiredView(source, R.id.search_result_empty, "field 'empyView'");
    target.empyView = finder.castView(view, R.id.search_result_empty, "field 'empyView'");
    view = finder.findRequiredView(source, R.id.rv_plagGames, "field 'rvGames'");
    target.rvGames = finder.castView(view, R.id.rv_plagGames, "field 'rvGames'");
  }

  /**
   * Nulls each field bound above, so the fragment keeps no view references once it is unbound.
   */
  @Override public void unbind(T target) {
    target.tx_title = null;
    target.tx_goFind = null;
    target.empyView = null;
    target.rvGames = null;
  }
}
